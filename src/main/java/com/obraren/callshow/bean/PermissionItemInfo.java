/*
 * Mutable holder for one permission row: an id, a resource id, a name and a granted flag, each
 * read and written through its own getter and setter with no checks.
 */
package com.obraren.callshow.bean;

/**
 * One row of the fix-tool permission list. permissionId -1 is the replace-call-screen entry.
 */
public class PermissionItemInfo {

    private int permissionId;
    private int resId;
    private String name;
    /**
     * Starts false, so a new row reads as not granted until setGranted(true) is called.
     */
    private boolean granted;

    public int getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(int permissionId) {
        this.permissionId = permissionId;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isGranted() {
        return granted;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }
}
