package com.bytedance.bdtracker;

import android.view.ViewGroup;

/**
 * Plain stand-in for the scene ad SDK's ad worker parameters (shrunk name {@code dal}), written
 * from this app's calls: the view group an ad would be rendered into, or null.
 */
public class AdContainer {
    private ViewGroup container;

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setParent(ViewGroup parent) {
        setContainer(parent);
    }
}
