/*
 * Holds picked picture URIs as a grid of at most eight tiles. A null entry in the list is drawn as
 * an add tile, and every other entry as a picture with a delete button. New pictures are inserted
 * just before the last visible tile, so a trailing null entry stays at the end. Delete taps remove
 * from the same list and redraw everything, while add taps go to the optional AddClickListener.
 * addPicture, getItemCount and getItemViewType all read this one shared list.
 */
package com.obraren.callshow.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.GlideImageLoader;
import com.bytedance.bdtracker.ImageLoader;
import com.bytedance.bdtracker.DisplayImageOptions;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.callshow.R;

import java.util.LinkedList;
import java.util.List;

public class PictureAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Backing list for every tile; grid position i is index i here.
     */
    private List<Uri> pictures = new LinkedList<>();

    private AddClickListener listener;

    public PictureAdapter(Context context) {
        this.context = context;
    }

    /**
     * Example: the list [null] gets A at index 0, giving [A, null]; then B goes to index 1, giving
     * [A, B, null]. On an empty list the URI is simply appended.
     */
    public void addPicture(Uri path) {
        if (pictures.isEmpty()) {
            pictures.add(path);
        } else {
            pictures.add(getItemCount() - 1, path);
        }
        // Full refresh, because an insertion shifts every later tile.
        notifyDataSetChanged();
    }

    public List<Uri> getPictures() {
        // Returns the backing list itself, including any null entry and any entries past the
        // eighth.
        return pictures;
    }

    public void setListener(AddClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // The view type comes from getItemViewType, so a null entry gets the add layout.
        if (viewType == TYPE_ADD) {
            View view = LayoutInflater.from(context).inflate(R.layout.add_picture_item, viewGroup, false);
            return new AddViewHolder(view);
        } else {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.picture_item, viewGroup, false);
            return new PictureViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder refViewHolder, final int position) {
        if (refViewHolder instanceof PictureViewHolder) {
            PictureViewHolder viewHolder = (PictureViewHolder) refViewHolder;
            DisplayImageOptions options = new DisplayImageOptions.DisplayOptionsBuilder()
                    .uri(pictures.get(position))
                    .build();
            GlideImageLoader loader = ImageLoader.getInstance().getLoader();
            loader.load(viewHolder.picView, options, this.context.getApplicationContext());

            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Removes the index this tile was bound with. The full refresh that follows
                    // rebinds every tile, so the captured indexes match the list again.
                    pictures.remove(position);
                    notifyDataSetChanged();

                    AnalyticsTracker.trackAppClick("反馈", "删除图片", "");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            // Any holder that is not a PictureViewHolder is treated as the add tile.
            AddViewHolder viewHolder = (AddViewHolder) refViewHolder;
            viewHolder.addIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (null != listener) {
                        listener.onAddClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Caps the grid at eight tiles even when the list holds more entries.
        return pictures.size() < 8 ? pictures.size() : 8;
    }

    /**
     * The two values only need to differ from each other; onCreateViewHolder compares against
     * TYPE_ADD alone.
     */
    private static final int TYPE_ADD = 4;
    private static final int TYPE_PIC = 2;

    @Override
    public int getItemViewType(int position) {
        // The null stand-in is the "add" tile; once eight pictures are counted it falls past the
        // last slot and every slot is a picture.
        if (pictures.get(position) == null) {
            return TYPE_ADD;
        } else {
            return TYPE_PIC;
        }
    }

    static class PictureViewHolder extends RecyclerView.ViewHolder {

        ImageView picView;
        ImageView deleteView;

        public PictureViewHolder(@NonNull View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.iv_pic);
            deleteView = itemView.findViewById(R.id.iv_delete);
        }
    }

    static class AddViewHolder extends RecyclerView.ViewHolder {

        ImageView addIcon;

        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
            addIcon = itemView.findViewById(R.id.iv_add_pic);
        }
    }


    public interface AddClickListener {
        /**
         * Called when the add tile is tapped; the adapter itself adds nothing on this tap.
         */
        void onAddClick();
    }

}
