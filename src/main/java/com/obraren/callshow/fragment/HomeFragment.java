package com.obraren.callshow.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obraren.callshow.R;
import com.obraren.callshow.activity.MainActivity;
import com.obraren.callshow.adapter.FragmentAdapter;
import com.obraren.callshow.base.base.BaseFragment;

import java.util.ArrayList;

/**
 * The home tab: the recommended feed ("首页-推荐", full-screen videos under a translucent tab bar)
 * and the category lists ("首页-分类") in a pager switched by two titles on top. A double tap on
 * the home tab refreshes the page shown; back goes to that page first.
 */
public class HomeFragment extends BaseFragment {

    private ViewPager mViewPager;
    private TextView mTabRecommend;
    private TextView mTabCategory;
    private FragmentAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initData(Bundle arguments) {
        mViewPager = findView(R.id.home_viewpager);
        mTabRecommend = findView(R.id.home_tab_recommend);
        mTabCategory = findView(R.id.home_tab_category);

        // A child fragment manager, so the two pages live and die with this fragment.
        adapter = new FragmentAdapter(getChildFragmentManager());
        ArrayList<Fragment> pages = new ArrayList<>();
        pages.add(new RecommendShowFragment());
        // Page order matches the titles: 0 is recommended and 1 is category.
        pages.add(new ThemeListPageFragment());
        adapter.setFragments(pages);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageShown(position);
            }
        });
        mTabRecommend.setOnClickListener(v -> mViewPager.setCurrentItem(0));
        mTabCategory.setOnClickListener(v -> mViewPager.setCurrentItem(1));
        // ViewPager never calls onPageSelected for the first page, so the titles and tab-bar state
        // are set here by hand.
        onPageShown(0);
    }

    private void onPageShown(int position) {
        // Both titles are set on every call, so exactly one shows as selected.
        mTabRecommend.setTextColor(position == 0 ? Color.WHITE : 0xFF6E5399);
        mTabCategory.setTextColor(position == 1 ? Color.WHITE : 0xFF6E5399);
        // Only the feed lies under the translucent tab bar.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setFirstPageActive(position == 0);
        }
    }

    /**
     * The home tab was tapped twice: the page shown scrolls back and refreshes.
     */
    public void onTabDoubleClick() {
        // The adapter is null before initData, and it may not hold a current page yet. Either way
        // the tap does nothing.
        BaseFragment page = adapter != null ? adapter.primaryFragment : null;
        if (page != null) {
            page.onRetry();
        }
    }

    @Override
    public boolean onKey(int keyCode, KeyEvent event) {
        BaseFragment page = adapter != null ? adapter.primaryFragment : null;
        // Returns false when no page is current, so the key falls through to default handling.
        return page != null && page.onKey(keyCode, event);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The main pager tells this fragment only; the page shown follows it.
        if (adapter != null && adapter.primaryFragment != null) {
            adapter.primaryFragment.setUserVisibleHint(isVisibleToUser);
        }
    }
}
