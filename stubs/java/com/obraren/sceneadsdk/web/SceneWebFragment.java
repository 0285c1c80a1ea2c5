package com.obraren.sceneadsdk.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

// Stand-in for the SceneAdSdk web page: a plain stand-in, an androidx Fragment that loads nothing;
// its page is a TextView showing the url (or the class's simple name while no url is set).
public class SceneWebFragment extends Fragment {
    private String url;
    private TextView text;

    public static SceneWebFragment newInstance() {
        return new SceneWebFragment();
    }

    /** May be called before the fragment is added; the page shows the latest url. */
    public void setUrl(String url) {
        this.url = url;
        if (text != null) {
            text.setText(label());
        }
    }

    private String label() {
        return url != null ? url : getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        text = new TextView(inflater.getContext());
        text.setText(label());
        return text;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        text = null;
    }
}
