/*
 * Manages a collapsible padding view that sits above a pager inside this scroll view, and decides
 * when touches belong to itself or to its children. On the first measure it finds the pager and
 * padding views, and on every measure it sets the pager height to the scroll view's own measured
 * height. setPaddingTopHeight grows the padding with a 150 ms animation, or applies zero or less
 * at once. While padding is showing, taps and small downward drags reach the children and larger
 * moves are intercepted. Once the scroll offset reaches the padding height, checkScrollTop
 * collapses the padding, calls onTop and stops checking until setPaddingTopHeight is called again.
 */
package com.obraren.callshow.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.RequiresApi;

import com.obraren.callshow.R;

public class MainTabScrollView extends ScrollView {

    /**
     * Gates checkScrollTop: it is cleared after the top is reached and set again by every
     * setPaddingTopHeight call.
     */
    private boolean enabled = true;

    /**
     * Target padding height in pixels; it is written when an animation starts, not when it ends,
     * so touch checks use the target height.
     */
    private int paddingTopHeight;
    private View viewPager;
    private View paddingView;

    /**
     * Y of the last down event or small move, used as the base for the drag distance when
     * intercepting.
     */
    private float touchDownY;
    /**
     * Pixels a touch may move before it counts as a scroll, read from ViewConfiguration; it stays
     * zero until a constructor calls initTouchSlop.
     */
    private int touchSlop = 0;

    private ScrollTopListener listener;

    public MainTabScrollView(Context context) {
        super(context);
        initTouchSlop();
    }

    public MainTabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public MainTabScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MainTabScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initTouchSlop();
    }

    private void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Views are looked up only once; both ids must exist among the children, because
        // paddingView is used right away.
        if (viewPager == null) {
            viewPager = this.findViewById(R.id.theme_list_viewpager);
            paddingView = this.findViewById(R.id.theme_list_padding);

            // Returning false leaves padding touches unconsumed, so they pass on to normal
            // dispatch.
            paddingView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
        // Runs on every measure, so the pager fills one scroll-view height; for example, a 1800 px
        // scroll view gives a 1800 px pager.
        setViewHeight(viewPager, getMeasuredHeight());
    }

    private void setViewHeight(View view, int height) {
        if (view != null) {
            // The view must already have layout params; only the height is replaced.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The superclass performs the scrolling; its return value is dropped.
        super.onTouchEvent(ev);


        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                // On release with any scroll offset, the padding animates down to zero.
                if (getScrollY() > 0) {
                    animatePaddingTop(0);
                }
                break;
        }



        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Custom interception applies only while padding is showing; otherwise checkScrollTop
        // makes the decision.
        if (this.paddingTopHeight > 0) {
            final int action = ev.getAction();
            final float currentY = ev.getY();

            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // The down event is passed to onTouchEvent so the superclass records the start
                    // point, but it is not intercepted, so children still receive it.
                    if (true) {
                        touchDownY = currentY;
                        onTouchEvent(ev);
                        return false;
                    }
                case MotionEvent.ACTION_UP:
                    // A release below the padding is left to the children; one inside it falls
                    // through to checkScrollTop.
                    if (ev.getY() > this.paddingTopHeight) {
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // small downward drags are left to the children
                    float dY = currentY - touchDownY;
                    // With a slop of 24, a 10 px downward move resets the base and stays with the
                    // children, while a 30 px move or any upward move returns true and the scroll
                    // view takes the gesture.
                    if (dY >= 0 && dY <= touchSlop) {
                        touchDownY = currentY;

                        return false;
                    }

                    return true;
                default:
                    break;
            }
        }
        return checkScrollTop(getScrollY());
    }

    /**
     * Positive heights animate from the current target; zero or negative heights are applied at
     * once.
     */
    public void setPaddingTopHeight(int paddingTopHeight) {
        enabled = true;
        if (paddingTopHeight > 0) {
            animatePaddingTop(paddingTopHeight);
        } else {
            this.paddingTopHeight = paddingTopHeight;
            setViewHeight(paddingView, paddingTopHeight);
        }
    }

    private void animatePaddingTop(int height) {
        // Because the field is set before the animation runs, a second call during an animation
        // starts from the old target rather than from the height on screen.
        final int oldValue = this.paddingTopHeight;
        this.paddingTopHeight = height;

        ValueAnimator valueAnimator = ValueAnimator.ofInt(oldValue, height);
        valueAnimator.addUpdateListener(this::onPaddingAnimationUpdate);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });

        valueAnimator.setDuration(150);
        valueAnimator.start();
    }

    private void onPaddingAnimationUpdate(ValueAnimator animation) {
        // Each frame sizes only the padding view; paddingTopHeight already holds the final value.
        int height = (int) animation.getAnimatedValue();
        setViewHeight(paddingView, height);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Every scroll change re-runs the top check; its result is not used here.
        checkScrollTop(t);
    }

    // once scrolled past the top padding, collapse it and notify the listener
    private boolean checkScrollTop(int scrollY) {
        if (!enabled) {
            return false;
        }

        // With padding 300, a scrollY of 299 returns true and the gesture is intercepted, while
        // 300 collapses the padding; once the padding is 0, every scrollY matches, so only the
        // enabled flag stops repeat calls.
        if (scrollY >= this.paddingTopHeight) {

            // Calling setPaddingTopHeight, here or from the listener, sets enabled back to true,
            // so checking is turned off after both.
            setPaddingTopHeight(0);

            if (listener!=null){
                listener.onTop();
            }
            enabled = false;
            return false;
        }

        return true;
    }

    public void setListener(ScrollTopListener listener) {
        this.listener = listener;
    }

    /**
     * Callback run when the scroll view passes its padding, at most once per enable cycle.
     */
    public interface ScrollTopListener {

        void onTop();
    }
}
