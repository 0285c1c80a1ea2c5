/*
 * Settings row that inflates setting_item_switch_view into itself, holding a title, a description,
 * a content text, an icon, a right arrow and a Switch. initAttributes applies the XML attributes
 * once for texts, sizes, colors and which parts are visible, and the setters change them later.
 * The title and content colors are remembered so setEnabled can restore them after showing the
 * disabled color. Any click listener is wrapped: a click on the row first flips the switch, then
 * calls the listener, then reports the click to Sensors Data analytics.
 */
package com.obraren.callshow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.DensityUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.callshow.R;
import com.obraren.callshow.base.view.Switch;

public class SettingItemSwitchView extends RelativeLayout {

    private TextView titleView;
    private TextView desView;
    private TextView contentView;
    private ImageView iconView;
    private ImageView rightArrowView;
    private Switch switchButton;

    /**
     * Defaults stay in use until attributes override them; sizes are in sp. setEnabled(true)
     * reapplies titleColor and contentColor.
     */
    private int titleColor = Color.parseColor("#ffffff");
    private int titleSize = 14;
    private int desColor = Color.parseColor("#909090");
    private int desSize = 13;
    private int contentColor = Color.parseColor("#00acff");
    private int contentSize = 14;


    /**
     * Both shorter constructors chain here, so initAttributes runs once per instance.
     */
    public SettingItemSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public SettingItemSwitchView(Context context) {
        this(context, null);
    }

    public SettingItemSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener must not be null, since it is called on each click; the switch flips before
        // it runs, so isChecked already shows the new state.
        super.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                boolean checked = switchButton.isChecked();
                switchButton.setChecked(!checked);
                listener.onClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabling restores the remembered colors, and disabling gives the title and content one
        // fixed color; the description color is left as it is.
        if (enabled) {
            titleView.setTextColor(titleColor);
            contentView.setTextColor(contentColor);
        } else {
            titleView.setTextColor(Color.parseColor("#909090"));
            contentView.setTextColor(Color.parseColor("#909090"));
        }
    }

    public void setChecked(boolean isChecked) {
        // Setting the state also shows the switch, even if XML hid it.
        switchButton.setVisibility(VISIBLE);
        switchButton.setChecked(isChecked);
    }

    public boolean isChecked() {
        return switchButton.isChecked();
    }

    public void setTitle(CharSequence title) {
        // Each setter also makes its view visible, whatever the XML set.
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setDes(CharSequence des) {
        desView.setVisibility(VISIBLE);
        desView.setText(des);
    }

    public CharSequence getDes() {
        return desView.getText();
    }

    public void setContent(CharSequence content) {
        contentView.setVisibility(VISIBLE);
        contentView.setText(content);
    }

    /**
     * When isAdd is false the compound drawables are not touched, so a dot from an earlier call
     * stays.
     */
    public void setContentWithRedPoint(CharSequence content, boolean isAdd) {
        contentView.setVisibility(VISIBLE);
        contentView.setText(content);
        //添加小红点
        if (isAdd) {
            contentView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.mine_item_red_point), null, null, null);
            // A 4 dp gap, converted to pixels, between the dot and the text.
            contentView.setCompoundDrawablePadding(DensityUtil.dp2px(getContext(), 4));
        }
    }

    public CharSequence getContent() {
        return contentView.getText();
    }

    public void setIcon(int resId) {
        iconView.setVisibility(VISIBLE);
        iconView.setImageResource(resId);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingItemSwitchView);
        if (ta != null) {

            // Inflating with a null parent and adding at MATCH_PARENT in both directions means the
            // root's own XML layout params are replaced.
            View root = LayoutInflater.from(context).inflate(R.layout.setting_item_switch_view, null);
            addView(root, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            titleView = root.findViewById(R.id.tv_title);
            desView = root.findViewById(R.id.tv_des);
            contentView = root.findViewById(R.id.tv_content);
            iconView = root.findViewById(R.id.iv_icon);
            rightArrowView = root.findViewById(R.id.iv_right_arrow);
            switchButton = root.findViewById(R.id.switch_btn);

            // The same four switch colors are used by every row.
            switchButton.setColors(Color.parseColor("#DAC3D0"), Color.parseColor("#00acff"),
                    Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));

            // Only attributes set in XML are visited; anything missing keeps the inflated layout's
            // defaults.
            for (int i = 0; i < ta.getIndexCount(); i++) {
                int attr = ta.getIndex(i);
                switch (attr) {
                    case R.styleable.SettingItemSwitchView_itemTitle:
                        String title = ta.getString(attr);
                        if (!TextUtils.isEmpty(title)) {
                            titleView.setText(title);
                            titleView.setVisibility(VISIBLE);
                        }
                        break;
                    case R.styleable.SettingItemSwitchView_itemIcon:
                        int iconRes = ta.getResourceId(attr, -1);
                        if (iconRes != -1) {
                            iconView.setVisibility(VISIBLE);
                            iconView.setImageResource(iconRes);
                        }
                        break;
                    case R.styleable.SettingItemSwitchView_itemContent:
                        String content = ta.getString(attr);
                        if (!TextUtils.isEmpty(content)) {
                            contentView.setText(content);
                            contentView.setVisibility(VISIBLE);
                        }
                        break;
                    case R.styleable.SettingItemSwitchView_contentSize:
                        int contentSizeFromAttr = ta.getDimensionPixelSize(attr, -1);
                        if (contentSizeFromAttr != -1) {
                            // Pixel sizes pass through DensityUtil.px2sp before setTextSize, which takes sp.
                            contentSize = DensityUtil.px2sp(context, contentSizeFromAttr);
                            contentView.setTextSize(contentSize);
                        }
                        break;
                    case R.styleable.SettingItemSwitchView_contentColor:
                        // -1 is the int of opaque white, 0xFFFFFFFF, so an attribute of exactly
                        // that color equals the default and is skipped, keeping the earlier color.
                        int contentColorFromAttr = ta.getColor(attr, -1);
                        if (contentColorFromAttr != -1) {
                            contentColor = contentColorFromAttr;
                            contentView.setTextColor(contentColor);
                        }
                        break;
                    case R.styleable.SettingItemSwitchView_itemDes:
                        String des = ta.getString(attr);
                        if (!TextUtils.isEmpty(des)) {
                            desView.setText(des);
                            desView.setVisibility(VISIBLE);
                        }
                        break;
                    case R.styleable.SettingItemSwitchView_desSize:
                        int desSizeFromAttr = ta.getDimensionPixelSize(attr, -1);
                        if (desSizeFromAttr != -1) {
                            desSize = DensityUtil.px2sp(context, desSizeFromAttr);
                            desView.setTextSize(desSize);
                        }
                        break;
                    case R.styleable.SettingItemSwitchView_desColor:
                        int desColorFromAttr = ta.getColor(attr, -1);
                        if (desColorFromAttr != -1) {
                            desColor = desColorFromAttr;
                            desView.setTextColor(desColor);
                        }
                        break;
                    case R.styleable.SettingItemSwitchView_titleSize:
                        int titleSizeFromAttr = ta.getDimensionPixelSize(attr, -1);
                        if (titleSizeFromAttr != -1) {
                            titleSize = DensityUtil.px2sp(context, titleSizeFromAttr);
                            titleView.setTextSize(titleSize);
                        }
                        break;
                    case R.styleable.SettingItemSwitchView_titleColor:
                        int titleColorFromAttr = ta.getColor(attr, -1);
                        if (titleColorFromAttr != -1) {
                            titleColor = titleColorFromAttr;
                            titleView.setTextColor(titleColor);
                        }
                        break;
                    case R.styleable.SettingItemSwitchView_showArrow:
                        boolean showArrow = ta.getBoolean(attr, false);
                        // false hides the arrow, so XML can remove it either way.
                        rightArrowView.setVisibility(showArrow ? VISIBLE : GONE);
                        break;
                    case R.styleable.SettingItemSwitchView_showSwitch:
                        boolean showSwitch = ta.getBoolean(attr, false);
                        switchButton.setVisibility(showSwitch ? VISIBLE : GONE);
                        break;
                    case R.styleable.SettingItemSwitchView_checked:
                        // Sets the state without changing visibility, unlike setChecked.
                        boolean isChecked = ta.getBoolean(attr, false);
                        switchButton.setChecked(isChecked);
                        break;
                }
            }


            ta.recycle();
        }
    }
}
