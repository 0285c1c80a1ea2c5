package com.bytedance.bdtracker;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.DrawableRes;

/**
 * What to load into an image view and how: the image (a url, a content uri or a drawable
 * resource), the drawables shown while it loads and when it fails, and an optional size to load
 * it at. Built with {@link DisplayOptionsBuilder}.
 */
public class DisplayImageOptions {

    /**
     * url, uri and resource all set this one field, so the last of them called wins.
     */
    private final Object source;
    private final Drawable placeholder;
    private final Drawable error;
    private final int width;
    private final int height;

    /**
     * Reads the builder once; later builder calls do not change an object already built.
     */
    public DisplayImageOptions(DisplayOptionsBuilder builder) {
        this.source = builder.source;
        this.placeholder = builder.placeholder;
        this.error = builder.error;
        this.width = builder.width;
        this.height = builder.height;
    }

    /**
     * The image: a url String, a Uri or a drawable resource id, or null when none was set.
     */
    public Object getSource() {
        return source;
    }

    public Drawable getPlaceholder() {
        return placeholder;
    }

    public Drawable getError() {
        return error;
    }

    /**
     * Width to load the image at, in pixels; 0 when no size was set.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Height to load the image at, in pixels; 0 when no size was set.
     */
    public int getHeight() {
        return height;
    }

    public static class DisplayOptionsBuilder {
        private Object source;
        private Drawable placeholder;
        private Drawable error;
        private int width;
        private int height;

        public DisplayOptionsBuilder url(String url) {
            this.source = url;
            return this;
        }

        public DisplayOptionsBuilder uri(Uri uri) {
            this.source = uri;
            return this;
        }

        public DisplayOptionsBuilder resource(@DrawableRes int resId) {
            // Stored boxed as an Integer, which Glide loads as a resource id.
            this.source = resId;
            return this;
        }

        /**
         * Shown while the image loads.
         */
        public DisplayOptionsBuilder placeholder(Drawable placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        /**
         * Shown when the image cannot be loaded.
         */
        public DisplayOptionsBuilder error(Drawable error) {
            this.error = error;
            return this;
        }

        /**
         * Loads the image at this size in pixels instead of the view's size.
         */
        public DisplayOptionsBuilder size(int width, int height) {
            // Give both sides: GlideImageLoader applies the size only when both are above 0.
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * May be called again to build another object with the same settings.
         */
        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
