/*
 * Shows in-call menu entries as rows of icon and label in a RecyclerView, built from a list the
 * caller replaces with setItems. Tapping an icon toggles a highlighted state for entries with id
 * 0, 2 or 4. The on/off flag is stored as a view tag on the icon, keyed by the resource id that
 * keyIdMap gives for the entry id. After that, the entry and its icon go to the
 * OnMenuItemClickListener. Entries with id 3 or 5 are tinted gray when bound.
 */
package com.obraren.callshow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.callshow.R;
import com.obraren.callshow.bean.InCallMenuBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InCallMenuAdapter extends RecyclerView.Adapter<InCallMenuAdapter.MenuViewHolder> {
    private Context context;
    private List<InCallMenuBean> items = new ArrayList<>();
    /**
     * Maps the digits 0 to 9 to view ids. The ids are used only as tag keys, so each menu entry id
     * gets its own tag slot on the icon.
     */
    private HashMap<Integer, Integer> keyIdMap;

    private OnMenuItemClickListener listener;

    public InCallMenuAdapter(Context context) {
        this.context = context;
        keyIdMap = new HashMap<>();
        keyIdMap.put(0, R.id.key_zero);
        keyIdMap.put(1, R.id.key_one);
        keyIdMap.put(2, R.id.key_two);
        keyIdMap.put(3, R.id.key_three);
        keyIdMap.put(4, R.id.key_four);
        keyIdMap.put(5, R.id.key_five);
        keyIdMap.put(6, R.id.key_six);
        keyIdMap.put(7, R.id.key_seven);
        keyIdMap.put(8, R.id.key_eight);
        keyIdMap.put(9, R.id.key_nine);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the parent's layout params apply while
        // RecyclerView does the attaching.
        return new MenuViewHolder(LayoutInflater.from(context).inflate(R.layout.item_incal_menu, parent, false));
    }

    public void setItems(List<InCallMenuBean> items) {
        // Copies the given entries into the adapter's own list and redraws every row.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        holder.bind(items.get(position));
    }


    /**
     * Returns null for a null index and also for any index outside 0 to 9, since the map has no
     * entry for those.
     */
    public Integer getKeyId(Integer index) {
        if (index == null) {
            return null;
        } else {
            return keyIdMap.get(index);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameView;
        /**
         * The entry bound last. The click listener is set only once, in the constructor, and reads
         * this field, so a recycled holder acts on its current entry.
         */
        private InCallMenuBean menuBean;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.incallIconIv);
            nameView = itemView.findViewById(R.id.incallNameTv);

            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // 菜单 0、2、4 在选中与未选中之间切换，状态存于图标的 tag 中
                    switch (menuBean.getId()) {
                        case 2:
                            // A missing tag counts as off. The first tap therefore stores true and
                            // gives icon and label the highlight color, and the next tap stores
                            // false and restores white. Example: entry 2 tapped twice goes off,
                            // on, off.
                            if (iconView.getTag(getKeyId(menuBean.getId())) != null && (boolean) iconView.getTag(getKeyId(menuBean.getId()))) {
                                iconView.setTag(getKeyId(menuBean.getId()), false);
                                iconView.setColorFilter(Color.WHITE);
                                nameView.setTextColor(Color.WHITE);
                            } else {
                                iconView.setTag(getKeyId(menuBean.getId()), true);
                                int now = 0xFFCA57FF;
                                iconView.setColorFilter(now);
                                nameView.setTextColor(now);
                            }
                            break;
                        case 4:
                            // Same toggle as case 2, kept under entry 4's own tag key.
                            if (iconView.getTag(getKeyId(menuBean.getId())) != null && (boolean) iconView.getTag(getKeyId(menuBean.getId()))) {
                                iconView.setTag(getKeyId(menuBean.getId()), false);
                                iconView.setColorFilter(Color.WHITE);
                                nameView.setTextColor(Color.WHITE);
                            } else {
                                iconView.setTag(getKeyId(menuBean.getId()), true);
                                int now = 0xFFCA57FF;
                                iconView.setColorFilter(now);
                                nameView.setTextColor(now);
                            }
                            break;
                        case 0:
                            // Same toggle again, under entry 0's key. The case has no break, so it
                            // carries on into default, which only breaks.
                            if (iconView.getTag(getKeyId(menuBean.getId())) != null && (boolean) iconView.getTag(getKeyId(menuBean.getId()))) {
                                iconView.setTag(getKeyId(menuBean.getId()), false);
                                iconView.setColorFilter(Color.WHITE);
                                nameView.setTextColor(Color.WHITE);
                            } else {
                                iconView.setTag(getKeyId(menuBean.getId()), true);
                                int now = 0xFFCA57FF;
                                iconView.setColorFilter(now);
                                nameView.setTextColor(now);
                            }
                        default:
                            break;
                    }

                    // The listener runs after any toggle, for every entry id, so for ids 0, 2 and
                    // 4 it can read the new flag from the icon it receives.
                    if (listener != null) {
                        listener.onMenuItemClick(menuBean, iconView);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

        }

        public void bind(InCallMenuBean menuBean) {
            this.menuBean = menuBean;
            iconView.setImageResource(menuBean.getIconRes());
            nameView.setText(menuBean.getName());
            // Only ids 3 and 5 get a tint here; bind sets no color for the other ids.
            if (menuBean.getId() == 3 || menuBean.getId() == 5) {
                iconView.setColorFilter(context.getResources().getColor(R.color.qmui_config_color_gray_4));
                nameView.setTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_4));
            }
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(InCallMenuBean menuBean, View view);
    }

}
