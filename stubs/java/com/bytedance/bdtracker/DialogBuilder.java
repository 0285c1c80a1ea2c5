package com.bytedance.bdtracker;

// Stand-in for the SceneAdSdk dialog builder (flattened into bdtracker): a plain stand-in that only
// holds the click listener type DialogManager reports to.
public class DialogBuilder {
    public interface DialogClickListener {
        void onClick(String tag, String descriptor);

        void onDismiss(String tag, String descriptor);
    }
}
