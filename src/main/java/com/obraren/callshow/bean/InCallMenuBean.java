package com.obraren.callshow.bean;

/**
 * One entry of the in-call menu grid: its id (0 to 9), icon resource and label.
 */
public class InCallMenuBean {

    /**
     * One of 0 to 9, per the class comment. The icon and label only change how the entry looks.
     */
    private int id;
    private int iconRes;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
