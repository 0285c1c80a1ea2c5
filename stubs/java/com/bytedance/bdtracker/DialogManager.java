package com.bytedance.bdtracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

// Stand-in for the SceneAdSdk dialog manager (flattened into bdtracker): a plain stand-in, no
// SDK service behind it. show() uses a plain AlertDialog; the listener gets (title, content) as
// (tag, descriptor).
public class DialogManager {

    public static Builder builder() {
        return new Builder();
    }

    public static void show(Context context, Config config) {
        // Over other apps a window needs the "display over other apps" permission, as on a phone.
        if (!(context instanceof Activity) && Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            return;
        }
        final DialogBuilder.DialogClickListener listener = config.listener;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(config.title)
                .setMessage(config.content);
        if (listener != null) {
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onClick(config.title, config.content));
            builder.setOnDismissListener(dialog -> listener.onDismiss(config.title, config.content));
        }
        AlertDialog dialog = builder.create();
        // A non-Activity context (the app passes its Application) has no window token of its own.
        if (!(context instanceof Activity) && dialog.getWindow() != null) {
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        }
        dialog.show();
    }

    /** No web pages are registered with the stand-in, so the message goes nowhere. */
    public static void notifyWebPage(String page, String message) {
    }

    /** Opens an http(s) url with ACTION_VIEW; anything else (e.g. an SDK redirect JSON) is ignored. */
    public static void openRedirect(Context context, String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri == null || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static class Builder {
        private String title;
        private String content;
        private DialogBuilder.DialogClickListener listener;

        /** The stand-in has a single plain style. */
        public Builder defaultStyle() {
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setClickListener(DialogBuilder.DialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Config build() {
            return new Config(title, content, listener);
        }
    }

    /** What build() produces and show() displays. */
    public static class Config {
        final String title;
        final String content;
        final DialogBuilder.DialogClickListener listener;

        Config(String title, String content, DialogBuilder.DialogClickListener listener) {
            this.title = title;
            this.content = content;
            this.listener = listener;
        }
    }
}
