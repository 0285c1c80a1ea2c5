/*
 * Pages a ViewPager over a list of fragments that the caller replaces as a whole with
 * setFragments. getItemPosition always returns POSITION_NONE, so every notifyDataSetChanged makes
 * the pager drop its pages and re-create them from the current list. setPrimaryItem records the
 * page on screen in primaryFragment when that page is a BaseFragment. saveState returns null and
 * restoreState does nothing, so no page state is kept when the pager saves and restores.
 */
package com.obraren.callshow.adapter;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.obraren.callshow.base.base.BaseFragment;

import java.util.ArrayList;

public class FragmentAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Null whenever the current page is not a BaseFragment, so callers must check it before use.
     */
    public BaseFragment primaryFragment;
    private FragmentTransaction transaction;

    public FragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        // One transaction is started here, and destroyItem queues each removal on it.
        transaction = fragmentManager.beginTransaction();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments != null)
            return fragments.get(position);

        return null;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Example: a plain Fragment on screen sets this to null rather than keeping the previous
        // page.
        primaryFragment = object instanceof BaseFragment ? (BaseFragment) object : null;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Any exception raised while the pager finishes its pending fragment changes is caught and
        // dropped.
        try {
            super.finishUpdate(container);
        } catch (Exception e) {
        }
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages reaching here must be BaseFragment instances for this cast to succeed.
        transaction.remove((BaseFragment) object);
    }

    public ArrayList<Fragment> getFragments() {
        return fragments;
    }

    public void setFragments(ArrayList<Fragment> newFragments) {
        // Copies the references into the adapter's own list, so later edits to the caller's list
        // do not change the pages until setFragments is called again.
        fragments.clear();
        fragments.addAll(newFragments);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


}
