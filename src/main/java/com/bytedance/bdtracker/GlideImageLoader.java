package com.bytedance.bdtracker;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images into image views through Glide; the loader {@link ImageLoader#getLoader()} hands
 * out. Loads run in the background and end on the main thread; a view that gets a new load drops
 * the one it had.
 */
public class GlideImageLoader {

    /**
     * Loads what the options name, with their placeholder, error drawable and size.
     */
    public void load(ImageView imageView, DisplayImageOptions options, Context context) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(options.getPlaceholder())
                .error(options.getError());
        // A size is applied only when both sides were given; otherwise the view's size is used.
        if (options.getWidth() > 0 && options.getHeight() > 0) {
            requestOptions = requestOptions.override(options.getWidth(), options.getHeight());
        }
        // Glide.with ties the load to the context's lifecycle; an activity that is already
        // destroyed makes this throw.
        Glide.with(context)
                .load(options.getSource())
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Loads the image at url, with nothing shown while it loads.
     */
    public void load(ImageView imageView, String url, Context context) {
        // Same lifecycle rule as above, with no placeholder or error drawable.
        Glide.with(context)
                .load(url)
                .into(imageView);
    }
}
