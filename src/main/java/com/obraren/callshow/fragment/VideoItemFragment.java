/*
 * Fragment for a single video item whose only state is a ThemeData read back from saved instance
 * state; initData does nothing.
 */
package com.obraren.callshow.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.obraren.callshow.R;
import com.obraren.callshow.base.base.BaseFragment;
import com.obraren.callshow.base.bean.ThemeData;

public class VideoItemFragment extends BaseFragment {

    public VideoItemFragment() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh creation there is no saved state and themeData stays null; otherwise it is
        // read under the "data1" key.
        if (savedInstanceState != null) {
            themeData = (ThemeData) savedInstanceState.get("data1");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_item;
    }

    private ThemeData themeData;

}
