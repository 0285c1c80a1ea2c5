/*
 * Load-more footer whose layout is the app's empty layout, while the loading, failed and end state
 * views are found by ids from the com.test.rommatch resource class.
 */
package com.bytedance.bdtracker;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.obraren.callshow.R;

public class LoadMoreEmptyStyle extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.layout_empty;
    }

    @Override
    protected int getLoadingViewId() {
        return com.test.rommatch.R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return com.test.rommatch.R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return com.test.rommatch.R.id.load_more_load_end_view;
    }
}
