package com.obraren.sceneadsdk.sign_fuli.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

// Stand-in for the SceneAdSdk sign-in (fuli) page: a plain stand-in, an androidx Fragment whose
// page is a TextView with the class's simple name.
public class SceneSdkSignFragment extends Fragment {
    public static SceneSdkSignFragment newInstance() {
        return new SceneSdkSignFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setText(getClass().getSimpleName());
        return text;
    }
}
