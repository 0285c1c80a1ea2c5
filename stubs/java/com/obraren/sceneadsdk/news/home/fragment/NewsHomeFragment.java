package com.obraren.sceneadsdk.news.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

// Stand-in for the SceneAdSdk news home page (shrunk names b/a): a plain stand-in, an androidx
// Fragment whose page is a TextView with the class's simple name. b and a only store their flags.
public class NewsHomeFragment extends Fragment {
    private boolean b;
    private boolean a;

    public NewsHomeFragment() {
    }

    public void b(boolean value) {
        b = value;
    }

    public void a(boolean value) {
        a = value;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setText(getClass().getSimpleName());
        return text;
    }
}
