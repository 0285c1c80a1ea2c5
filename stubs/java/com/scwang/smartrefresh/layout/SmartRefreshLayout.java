/*
 * Starts a refresh or load-more only when a drag is released, showing a header above content that
 * never moves and no footer; the library moves the content with the finger.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout): wraps one content view; a pull down
// at its top starts a refresh, a pull up at its bottom starts load-more.
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private final int touchSlop;
    private final int threshold;
    private ClassicsHeader header;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true, loadMoreEnabled = true, refreshing, loading;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (64 * getResources().getDisplayMetrics().density);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** The header is hidden until a pull or refresh shows it over the content. */
    public void setRefreshHeader(ClassicsHeader newHeader) {
        removeView(header);
        header = newHeader;
        header.setVisibility(GONE);
        addView(header);
    }

    public void setEnableRefresh(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void finishRefresh() {
        refreshing = false;
        showHeader(false, false, false);
    }

    public void finishLoadMore() {
        // No footer exists, so load-more has no visible loading or end state, unlike the library.
        loading = false;
    }

    public void autoRefresh() {
        if (!refreshing && !loading) {
            startRefresh();
        }
    }

    private void startRefresh() {
        refreshing = true;
        showHeader(true, true, false);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void showHeader(boolean show, boolean refreshingState, boolean pulledEnough) {
        if (header != null) {
            header.setVisibility(show ? VISIBLE : GONE);
            header.showState(refreshingState, pulledEnough);
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean canPullDown() {
        View content = content();
        return refreshEnabled && !refreshing && !loading && content != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View content = content();
        return loadMoreEnabled && loadMoreListener != null && !refreshing && !loading && content != null
                && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return dy > touchSlop && canPullDown() || dy < -touchSlop && canPullUp();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return !refreshing && !loading;
            case MotionEvent.ACTION_MOVE:
                if (dy > touchSlop && canPullDown()) {
                    showHeader(true, false, dy > threshold);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dy > threshold && canPullDown()) {
                    startRefresh();
                } else if (dy < -touchSlop && canPullUp()) {
                    loading = true;
                    loadMoreListener.onLoadMore(this);
                } else if (!refreshing) {
                    showHeader(false, false, false);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing) {
                    showHeader(false, false, false);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(width, child == header ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child, header included, is laid out at the top-left with no pull offset, so
            // the content stays still during a drag.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }
}
