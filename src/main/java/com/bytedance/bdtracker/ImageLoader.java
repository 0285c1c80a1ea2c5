package com.bytedance.bdtracker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

import com.bumptech.glide.Glide;

/**
 * The app's image loading: hands out the loader and owns the image cache on disk.
 */
public class ImageLoader {

    /**
     * One instance, created with the class and shared by every caller.
     */
    private static final ImageLoader instance = new ImageLoader();

    /**
     * One loader for the whole app; both loadImage methods go through it.
     */
    private final GlideImageLoader loader = new GlideImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public GlideImageLoader getLoader() {
        return loader;
    }

    /**
     * Loads the image at url; placeholderColor fills the view while it loads and when it fails.
     */
    public static void loadImage(Context context, ImageView imageView, String url, @ColorInt int placeholderColor) {
        // One drawable serves as both placeholder and error, so a failed load leaves the colour
        // showing.
        ColorDrawable placeholder = new ColorDrawable(placeholderColor);
        DisplayImageOptions options = new DisplayImageOptions.DisplayOptionsBuilder()
                .url(url)
                .placeholder(placeholder)
                .error(placeholder)
                .build();
        getInstance().getLoader().load(imageView, options, context);
    }

    /**
     * Loads the image at url, with nothing shown while it loads.
     */
    public static void loadImage(ImageView imageView, String url, Context context) {
        getInstance().getLoader().load(imageView, url, context);
    }

    /**
     * Path of the folder the loaded images are cached in.
     */
    public String getCacheDir(Context context) {
        // Glide's default disk cache folder inside the app's cache directory.
        return Glide.getPhotoCacheDir(context).getAbsolutePath();
    }

    /**
     * Deletes the cached images on disk. Must run off the main thread.
     */
    public void clearCache(Context context) {
        // Only the disk cache; images held in memory stay until Glide's memory cache is cleared.
        Glide.get(context).clearDiskCache();
    }
}
