/*
 * URL string helpers: inserting a value into the first () placeholder and reading one query
 * parameter by name.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

public class UrlUtils {

    /**
     * 填充占位符
     *
     * @param url         地址
     * @param param 填充到占位符中的值
     * @return 填充后的地址
     */
    public static String fillPlaceholder(String url, Object param) {
        // Example: the url call() with the String x gives call('x'), while a number goes in
        // unquoted, so 5 gives call(5). An empty url, a null param or no () returns the url
        // unchanged.
        if (!TextUtils.isEmpty(url) && param != null) {
            int placeholderIndexStart = url.indexOf("()");
            if (-1 != placeholderIndexStart) {
                if (param instanceof String) {
                    param = "'" + param + "'";
                }
                url = url.substring(0, placeholderIndexStart + 1) + param + url.substring(placeholderIndexStart + 1);
            }
        }
        return url;
    }

    /**
     * Splits the text after the first ? on & and returns the raw text after key= in the first pair
     * that starts with it; for example, a=1&b=2 with b gives 2. Returns null otherwise.
     */
    public static String getQueryParam(String url, String param) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(param)) {
            int paramStart = url.indexOf("?");
            if (paramStart != -1) {
                String queryStr = url.substring(paramStart + 1);
                if (!TextUtils.isEmpty(queryStr)) {
                    String[] paramArr = queryStr.split("&");
                    for (String temp : paramArr) {
                        if (temp.startsWith(param + "=")) {
                            return temp.substring(param.length() + 1);
                        }
                    }
                }
            }
        }
        return null;
    }

}
