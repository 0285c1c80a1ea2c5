package com.obraren.callshow.bean;

import com.obraren.callshow.base.base.BaseModel;
import com.obraren.callshow.base.bean.ThemeData;

/**
 * Single theme response, in the same item shape as the theme lists.
 */
public class ThemeDetailData extends BaseModel {

    /**
     * Null when the response has no data. It uses the same ThemeData type as list items.
     */
    private ThemeData data;

    public ThemeData getData() {
        return data;
    }
}
