/*
 * Gson-mapped style values for the category tab UI, with accessors for each value. Each field is
 * bound to the JSON key in its @SerializedName, so renaming a field keeps the key, while editing
 * the annotation string changes which key is read.
 */
package com.bytedance.bdtracker;

import com.google.gson.annotations.SerializedName;

public class TabStyle {
    /**
     * Colors are held as int and sizes as float; a missing key leaves 0, 0f or false.
     */
    @SerializedName("categoryTitleColor")
    private int categoryTitleColor;
    @SerializedName("categoryTitleSize")
    private float categoryTitleSize;
    /**
     * The only field with a non-zero default. When the JSON lacks background, Gson keeps -1
     * because the class has a no-argument constructor that runs this initializer.
     */
    @SerializedName("background")
    private int background = -1;
    @SerializedName("tabIndicatorColor")
    private int tabIndicatorColor;
    @SerializedName("tabIndicatorHeight")
    private float tabIndicatorHeight;
    @SerializedName("tabIndicatorCornerRadius")
    private float tabIndicatorCornerRadius;
    /**
     * Selected and unselected tab title colors are separate keys, and both default to 0 when
     * absent.
     */
    @SerializedName("tabTitleTextSelectColor")
    private int tabTitleTextSelectColor;
    @SerializedName("tabTitleTextNotSelectColor")
    private int tabTitleTextNotSelectColor;
    @SerializedName("autoHeight")
    private boolean autoHeight;

    public int getCategoryTitleColor() {
        return categoryTitleColor;
    }

    public void setCategoryTitleColor(int categoryTitleColor) {
        this.categoryTitleColor = categoryTitleColor;
    }

    public float getCategoryTitleSize() {
        return categoryTitleSize;
    }

    public void setCategoryTitleSize(float categoryTitleSize) {
        this.categoryTitleSize = categoryTitleSize;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public int getTabIndicatorColor() {
        return tabIndicatorColor;
    }

    public void setTabIndicatorColor(int indicatorColor) {
        this.tabIndicatorColor = indicatorColor;
    }

    public float getTabIndicatorHeight() {
        return tabIndicatorHeight;
    }

    public void setTabIndicatorHeight(float indicatorHeight) {
        this.tabIndicatorHeight = indicatorHeight;
    }

    public float getTabIndicatorCornerRadius() {
        return tabIndicatorCornerRadius;
    }

    public void setTabIndicatorCornerRadius(float tabIndicatorCornerRadius) {
        this.tabIndicatorCornerRadius = tabIndicatorCornerRadius;
    }

    public int getTabTitleTextSelectColor() {
        return tabTitleTextSelectColor;
    }

    public void setTabTitleTextSelectColor(int tabTitleTextSelectColor) {
        this.tabTitleTextSelectColor = tabTitleTextSelectColor;
    }

    public int getTabTitleTextNotSelectColor() {
        return tabTitleTextNotSelectColor;
    }

    public void setTabTitleTextNotSelectColor(int tabTitleTextNotSelectColor) {
        this.tabTitleTextNotSelectColor = tabTitleTextNotSelectColor;
    }

    public void setAutoHeight(boolean autoHeight) {
        this.autoHeight = autoHeight;
    }
}
