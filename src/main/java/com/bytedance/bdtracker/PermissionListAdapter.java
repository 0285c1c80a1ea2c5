/*
 * Backs an expandable list with two parallel lists passed to setData: groupNames supplies one
 * header per entry, and groupDatas holds that group's permission rows at the same index. Group and
 * row views are reused through convertView and refilled on each bind. Row taps go to the listener,
 * which is read only when a tap happens, so it can be set before or after the data.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obraren.callshow.R;
import com.obraren.callshow.bean.PermissionItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The fix tool's permission list: groups ("未开启", "已开启") of permission rows, each row 60dp
 * high; a tap on a row goes to the click listener.
 */
public class PermissionListAdapter extends BaseExpandableListAdapter {

    /**
     * Height of a group header, in dp (see item_fix_tool_group).
     */
    private static final int GROUP_HEIGHT_DP = 40;

    private final Context context;
    /**
     * Both lists start empty, so the list shows nothing until setData. getChildrenCount indexes
     * groupDatas by group position, so groupDatas needs an entry for every group name or it throws
     * IndexOutOfBoundsException.
     */
    private List<String> groupNames = new ArrayList<>();
    private List<List<PermissionItemInfo>> groupDatas = new ArrayList<>();
    private OnPermissionClickListener onPermissionClickListener;

    public PermissionListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The caller's lists are kept, not copied; changes made to them later appear only after
     * another notifyDataSetChanged.
     */
    public void setData(List<String> groupNames, List<List<PermissionItemInfo>> groupDatas) {
        this.groupNames = groupNames;
        this.groupDatas = groupDatas;
        notifyDataSetChanged();
    }

    public void setOnPermissionClickListener(OnPermissionClickListener listener) {
        this.onPermissionClickListener = listener;
    }

    /**
     * Height in px the list takes besides its rows above the first group's last row: the first
     * group's header.
     */
    public int getExtraHeight() {
        return DensityUtil.dp2px(context, GROUP_HEIGHT_DP);
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupDatas.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public PermissionItemInfo getChild(int groupPosition, int childPosition) {
        return groupDatas.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false: an id names whatever
        // sits at that position now.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A header is inflated only when there is no view to reuse; attachToRoot is false because
        // the list attaches the view itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fix_tool_group, parent, false);
        }
        TextView nameTv = convertView.findViewById(R.id.fix_group_name_tv);
        nameTv.setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fix_tool_permission, parent, false);
        }
        PermissionItemInfo info = getChild(groupPosition, childPosition);
        ImageView iconIv = convertView.findViewById(R.id.fix_permission_icon_iv);
        TextView nameTv = convertView.findViewById(R.id.fix_permission_name_tv);
        TextView stateTv = convertView.findViewById(R.id.fix_permission_state_tv);
        iconIv.setImageResource(info.getResId());
        nameTv.setText(info.getName());
        // Both the label and the selected flag come from isGranted, so a granted row shows "已开启"
        // and is selected, and any other row shows "去开启" and is not.
        stateTv.setText(info.isGranted() ? "已开启" : "去开启");
        stateTv.setSelected(info.isGranted());
        // The listener is set again on every bind and captures this bind's item, so a reused row
        // reports the permission it shows now rather than its previous one. The null check runs at
        // tap time.
        convertView.setOnClickListener(v -> {
            if (onPermissionClickListener != null) {
                onPermissionClickListener.onPermissionClick(info);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true keeps rows selectable.
        return true;
    }

    public interface OnPermissionClickListener {
        void onPermissionClick(PermissionItemInfo permissionInfo);
    }
}
