/*
 * Wraps one page of theme results: a list of ThemeData entries plus a hasNext flag that says
 * whether another page can be requested.
 */
package com.obraren.callshow.bean;

import com.obraren.callshow.base.base.BaseModel;
import com.obraren.callshow.base.bean.ThemeData;

import java.util.List;

public class ThemeListData extends BaseModel
{

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private boolean hasNext;
        private List<ThemeData> list;

        public boolean isHasNext()
        {
            return hasNext;
        }


        public List<ThemeData> getList()
        {
            return list;
        }
    }

}
