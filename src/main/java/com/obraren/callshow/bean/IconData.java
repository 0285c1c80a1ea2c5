/*
 * Holds a response whose payload carries a list of tab entries. Each entry has a name, a type,
 * icons and font colors for before and after selection, two transparency values and a redirect
 * target. The outer model wraps Data, Data wraps the list, and each IconInfo can render its
 * redirect as JSON text. The icon and color field names here are the same keys MainTab maps with
 * SerializedName, so the same tab JSON fits either type.
 */
package com.obraren.callshow.bean;

import com.google.gson.Gson;
import com.obraren.callshow.base.base.BaseModel;

import java.io.Serializable;
import java.util.List;

public class IconData extends BaseModel
{

    /**
     * Starts as null, and getData hands back this same reference with no copy or default, so
     * callers must handle a missing payload.
     */
    private Data data;

    public Data getData()
    {
        return data;
    }

    public void setData(Data data)
    {
        this.data = data;
    }

    /**
     * Serializable so the list can go through Java serialization; IconInfo and the nested
     * RedirectDto are Serializable too, so the whole tree can be written.
     */
    public static class Data implements Serializable
    {

        /**
         * Entries keep the order they were given; nothing here sorts, copies or drops nulls.
         */
        private List<IconInfo> tabList;

        public List<IconInfo> getTabList()
        {
            return tabList;
        }

        public void setTabList(List<IconInfo> tabList)
        {
            this.tabList = tabList;
        }


    }

    public static class IconInfo implements Serializable
    {

        private String id;
        private String tabName;    /*菜单名称*/
        /**
         * Stored apart from the redirectType inside redirectDto; each is read and written on its
         * own, and nothing here keeps the two in step.
         */
        private int redirectType;
        private RedirectDto redirectDto;
        /**
         * The before icon and font color are the unselected look; afterTabIcon and afterFontColor
         * hold the selected pair.
         */
        private String beforeTabIcon;
        private String beforeFontColor;
        private String afterTabIcon;
        private String afterFontColor;
        private String tabType;
        /**
         * These int icon values sit beside the string icons and are only stored and returned, with
         * no link between the two.
         */
        private int defaultAfterTabIcon;
        private int defaultBeforeTabIcon;
        /**
         * The icon and text transparency values are plain ints with no range check on set.
         */
        private int tabIconTransparent;
        private int tabTextColorTransparent;

        public String getId()
        {
            return id;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public String getTabName()
        {
            return tabName;
        }

        public void setTabName(String tabName)
        {
            this.tabName = tabName;
        }

        public int getRedirectType()
        {
            return redirectType;
        }

        public void setRedirectType(int redirectType)
        {
            this.redirectType = redirectType;
        }

        public int getTabIconTransparent()
        {
            return tabIconTransparent;
        }

        public String getTabType()
        {
            return tabType;
        }

        public void setTabType(String type)
        {
            tabType = type;
        }

        /**
         * Builds a new Gson on every call and serializes redirectDto. A null redirect gives the
         * text null rather than an exception. Gson leaves out null fields by default, so a
         * redirect with type 1, title A and no id becomes JSON holding only redirectType 1 and
         * title A.
         */
        public String getRedirectDtoString()
        {
            return new Gson().toJson(redirectDto);
        }

        public String getBeforeTabIcon()
        {
            return beforeTabIcon;
        }

        public void setBeforeTabIcon(String icon)
        {
            beforeTabIcon = icon;
        }

        public String getAfterTabIcon()
        {
            return afterTabIcon;
        }

        public void setAfterTabIcon(String icon)
        {
            afterTabIcon = icon;
        }

        public int getDefaultBeforeTabIcon()
        {
            return defaultBeforeTabIcon;
        }

        public void setDefaultBeforeTabIcon(int defaultBeforeTabIcon)
        {
            this.defaultBeforeTabIcon = defaultBeforeTabIcon;
        }

        public int getDefaultAfterTabIcon()
        {
            return defaultAfterTabIcon;
        }

        public void setDefaultAfterTabIcon(int defaultAfterTabIcon)
        {
            this.defaultAfterTabIcon = defaultAfterTabIcon;
        }

        public String getBeforeFontColor()
        {
            return beforeFontColor;
        }

        public void setBeforeFontColor(String beforeFontColor)
        {
            this.beforeFontColor = beforeFontColor;
        }

        public String getAfterFontColor()
        {
            return afterFontColor;
        }

        public void setAfterFontColor(String afterFontColor)
        {
            this.afterFontColor = afterFontColor;
        }

        public RedirectDto getRedirectDto()
        {
            return redirectDto;
        }

        public void setRedirectDto(RedirectDto redirectDto)
        {
            this.redirectDto = redirectDto;
        }

        public void setTabIconTransparent(int tabIconTransparent)
        {
            this.tabIconTransparent = tabIconTransparent;
        }

        public int getTabTextColorTransparent()
        {
            return tabTextColorTransparent;
        }

        public void setTabTextColorTransparent(int tabTextColorTransparent)
        {
            this.tabTextColorTransparent = tabTextColorTransparent;
        }
    }

}
