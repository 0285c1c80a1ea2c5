/*
 * Binds each AutoPermission to one row of permission_item_layout in a BaseQuickAdapter list,
 * showing its icon, its title and an on/off state image. A bottom divider is controlled by one
 * flag that is fixed at construction.
 */
package com.test.rommatch.adapters;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.test.rommatch.R;
import com.test.rommatch.entity.AutoPermission;

import java.util.List;

public class PermissionListAdapter extends BaseQuickAdapter<AutoPermission, BaseViewHolder> {

    private boolean showBottomLine;

    public PermissionListAdapter(@Nullable List<AutoPermission> data, boolean showBottomLine) {
        super(R.layout.permission_item_layout, data);
        this.showBottomLine = showBottomLine;
    }

    @Override
    protected void convert(BaseViewHolder helper, AutoPermission item) {
        // The state image is ic_permission_open only when isStateOn() is true; any other state
        // shows ic_permission_open_btn.
        helper.setImageResource(R.id.permission_item_layout_icon, item.getIconRes())
                .setText(R.id.permission_item_layout_title, item.getTitle())
                .setImageResource(R.id.permission_item_state, item.isStateOn() ? R.mipmap.ic_permission_open : R.mipmap.ic_permission_open_btn)
                .setGone(R.id.permission_item_bottom_line, showBottomLine);
    }
}
