/*
 * Offers an app update using versionName, apkSize, des and downloadUrl from the dialog's
 * arguments, which the caller must set before it is shown. The update button starts the download
 * through AppInfoUtil.downloadApk when a URL is present. Both buttons record a click and dismiss.
 */
package com.obraren.callshow.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.bdtracker.AppInfoUtil;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.obraren.callshow.R;
import com.obraren.callshow.base.base.BaseDialog;

/**
 * 检查版本更新弹窗
 */
public class CheckUpdateDialog extends BaseDialog {
    private ImageView ivClose;
    private TextView tvVersion;
    private TextView tvApkSize;
    private TextView tvDes;
    private TextView btnUpdate;
    /**
     * Set in initView; when it is null or empty, the update button only tracks and dismisses.
     */
    private String downloadUrl;

    public CheckUpdateDialog(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_check_update;
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.iv_close) {
            AnalyticsTracker.trackDialogClick("首页", 1, "关闭");
            dismiss();
        } else if (viewId == R.id.btn_update) {
            AnalyticsTracker.trackDialogClick("首页", 1, "立即更新");
            if (!TextUtils.isEmpty(downloadUrl)) {
                // Passes the app name string from resources together with the URL.
                AppInfoUtil.downloadApk(downloadUrl,getResources().getString(R.string.app_name), getContext());
            }
            dismiss();
        }
    }

    @Override
    public void initView(View view) {
        ivClose = view.findViewById(R.id.iv_close);
        tvVersion = view.findViewById(R.id.tv_version);
        tvApkSize = view.findViewById(R.id.tv_apk_size);
        tvDes = view.findViewById(R.id.tv_des);
        btnUpdate = view.findViewById(R.id.btn_update);

        Bundle arguments = getArguments();
        if (arguments != null) {
            String versionName =arguments.getString("versionName");
            // A missing key reads as 0.0. The float is printed as it is, so 12.5 shows as 12.5
            // followed by M.
            float apkSize = arguments.getFloat("apkSize");
            String des = arguments.getString("des");
            downloadUrl = arguments.getString("downloadUrl");

            tvVersion.setText(versionName);
            tvApkSize.setText("大约消耗："+apkSize+"M");
            tvDes.setText(des);
        }

        bindClickListener(R.id.iv_close);
        bindClickListener(R.id.btn_update);
    }


}
