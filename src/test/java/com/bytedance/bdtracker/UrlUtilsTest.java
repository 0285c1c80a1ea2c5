/*
 * Checks how UrlUtils reads one query parameter and how it fills an empty call placeholder in a
 * JavaScript URL.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Test
    public void queryParamIsTheFirstMatchAfterTheQuestionMark() {
        String url = "https://h5.example/page?id=7&shownav=0&shownav=1";
        // The first shownav wins. nav does not match the end of shownav, and a URL with no query
        // part gives null.
        assertEquals("0", UrlUtils.getQueryParam(url, "shownav"));
        assertNull(UrlUtils.getQueryParam(url, "nav"));
        assertNull(UrlUtils.getQueryParam("https://h5.example/page", "id"));
    }

    @Test
    public void placeholderQuotesStringsOnly() {
        assertEquals("javascript:onResult('ok')", UrlUtils.fillPlaceholder("javascript:onResult()", "ok"));
        assertEquals("javascript:onResult(3)", UrlUtils.fillPlaceholder("javascript:onResult()", 3));
        // Without an empty pair of brackets, the text comes back unchanged.
        assertEquals("javascript:onResult", UrlUtils.fillPlaceholder("javascript:onResult", "ok"));
    }
}
