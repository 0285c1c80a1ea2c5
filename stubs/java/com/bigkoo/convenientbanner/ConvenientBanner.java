// Stand-in for ConvenientBanner 2.x as MineFragment uses it: a paging banner whose pages are
// inflated from a CBViewHolderCreator's layout and bound through its Holder; it can loop, turn pages
// on a timer, report page clicks (OnItemClickListener, with the data position) and show a dot
// indicator at the bottom.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.Collections;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign { ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL }

    private static final int[] ALIGN_RULES = {ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL};
    private static final int LOOP_MIDDLE = Integer.MAX_VALUE / 2;
    private static final long TURN_DELAY = 5000;

    private final RecyclerView pager;
    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final PageAdapter adapter = new PageAdapter();
    private final LinearLayout indicator;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            pager.smoothScrollToPosition((currentItem() + 1) % adapter.getItemCount());
            postDelayed(this, TURN_DELAY);
        }
    };
    private CBViewHolderCreator<T> creator;
    private List<T> data = Collections.emptyList();
    private OnItemClickListener onItemClick;
    private boolean canLoop = true;
    private boolean turning;
    private int[] indicatorIds;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        pager.setAdapter(adapter);
        snapHelper.attachToRecyclerView(pager);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    selectDot(currentItem() % data.size());
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.setMargins(dp(10), dp(10), dp(10), dp(10));
        addView(indicator, lp);
    }

    /** Pages are made by the creator and bound to data, which the caller may refill. */
    public ConvenientBanner<T> setPages(CBViewHolderCreator<T> creator, List<T> data) {
        this.creator = creator;
        this.data = data;
        notifyDataSetChanged();
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        onItemClick = listener;
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        for (PageIndicatorAlign each : PageIndicatorAlign.values()) {
            lp.addRule(ALIGN_RULES[each.ordinal()], each == align ? TRUE : 0);
        }
        indicator.setLayoutParams(lp);
        return this;
    }

    /** Ids are {unfocused, focused} drawables, one dot per page. */
    public ConvenientBanner<T> setPageIndicator(int[] indicatorIds) {
        this.indicatorIds = indicatorIds;
        buildDots();
        return this;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        notifyDataSetChanged();
    }

    /** Rebinds the pages and dots and goes back to the first page. */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPosition(looping() ? LOOP_MIDDLE - LOOP_MIDDLE % data.size() : 0);
        buildDots();
    }

    public void startTurning() {
        removeCallbacks(turn);
        turning = true;
        postDelayed(turn, TURN_DELAY);
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turn);
    }

    // A touch holds the timer; it restarts from the full delay when the finger lifts.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (turning) {
            int action = ev.getActionMasked();
            removeCallbacks(turn);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                postDelayed(turn, TURN_DELAY);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean looping() {
        return canLoop && data.size() > 1;
    }

    private int currentItem() {
        View page = snapHelper.findSnapView(layoutManager);
        return page == null ? 0 : layoutManager.getPosition(page);
    }

    private void buildDots() {
        indicator.removeAllViews();
        if (indicatorIds == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(dp(5), 0, dp(5), 0);
            indicator.addView(dot);
        }
        selectDot(0);
    }

    private void selectDot(int selected) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(indicatorIds[i == selected ? 1 : 0]);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private class PageAdapter extends RecyclerView.Adapter<Holder<T>> {

        @Override
        public Holder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
            return creator.createHolder(LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false));
        }

        @Override
        public void onBindViewHolder(Holder<T> holder, int position) {
            int dataPosition = position % data.size();
            holder.updateUI(data.get(dataPosition));
            holder.itemView.setOnClickListener(v -> {
                if (onItemClick != null) {
                    onItemClick.onItemClick(dataPosition);
                }
            });
        }

        @Override
        public int getItemCount() {
            return looping() ? Integer.MAX_VALUE : data.size();
        }
    }
}
