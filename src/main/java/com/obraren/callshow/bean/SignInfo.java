package com.obraren.callshow.bean;

/**
 * One day cell of the sign-in strip: its label, icon and whether it is signed.
 */
public class SignInfo {

    /**
     * day is label text and is never parsed as a date. select is true once that day is signed.
     */
    private String day;
    private int iconRes;
    private boolean select;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
