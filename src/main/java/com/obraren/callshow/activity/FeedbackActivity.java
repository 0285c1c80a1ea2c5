/*
 * Collects feedback text, an optional contact and picked pictures, and posts them to the feedback
 * endpoint. initData sets up the length counter, a four-column picture grid seeded with the add
 * tile, and the submit button. The add tile calls onAddClick, which opens the system picker;
 * onActivityResult adds the chosen Uri to the adapter. submit checks the text, turns picture Uris
 * into file paths and chains uploadImages into sendFeedback. The reply lands in onFeedbackResult,
 * which toasts and then closes the screen or leaves it open.
 */
package com.obraren.callshow.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Optional;
import com.annimon.stream.function.ToBooleanFunction;
import com.blankj.utilcode.util.UriUtils;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.StatusBarUtil;
import com.bytedance.bdtracker.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.callshow.R;
import com.obraren.callshow.adapter.PictureAdapter;
import com.obraren.callshow.base.base.BaseActivity;
import com.obraren.callshow.base.base.BaseModel;
import com.obraren.callshow.util.RequestUtil;
import com.obraren.callshow.view.CommonActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 反馈: a text, an optional contact and up to seven pictures. The pictures go up first through
 * RequestUtil.uploadImages; their urls are then sent with the text.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, PictureAdapter.AddClickListener {

    /**
     * Request code that onActivityResult matches to single out the image picker's answer.
     */
    private static final int REQUEST_PICK_PICTURE = 1;
    /**
     * Used as the counter's denominator; nothing in this class trims the text to it.
     */
    private static final int MAX_LENGTH = 200;

    /**
     * These views are read in initData and submit without being looked up in this class, so they
     * have to be set before initData runs.
     */
    CommonActionBar mActionBar;
    TextView mTvLength;
    EditText mEdtContent;
    EditText mEdtContact;
    RecyclerView mRcyPic;
    TextView mTvSubmit;

    private PictureAdapter pictureAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarStyle(this, true);
        mActionBar.setTitle("反馈");
        mActionBar.setBackButtonOnClickListener(this);

        // Starts at 0/200 because the watcher only fires on a change.
        mTvLength.setText("0/" + MAX_LENGTH);
        mEdtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts every character, spaces included, while submit trims them, so five spaces
                // show 5/200 yet are rejected as empty.
                mTvLength.setText(s.length() + "/" + MAX_LENGTH);
            }
        });

        // The adapter shows its last entry as the "add" tile, so a first null entry stands for it
        // and every picked picture goes in before it.
        mRcyPic.setLayoutManager(new GridLayoutManager(this, 4));
        pictureAdapter = new PictureAdapter(this);
        pictureAdapter.setListener(this);
        pictureAdapter.addPicture(null);
        mRcyPic.setAdapter(pictureAdapter);

        mTvSubmit.setOnClickListener(this);
        AnalyticsTracker.trackPageView("反馈", "");
    }

    @Override
    public void onAddClick() {
        // ACTION_PICK with an image type asks a gallery app for one picture; its answer comes back
        // through onActivityResult under REQUEST_PICK_PICTURE.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing Intent or an Intent without a Uri is ignored, so the add
        // tile stays the only null entry.
        if (requestCode == REQUEST_PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            pictureAdapter.addPicture(data.getData());
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_submit) {
            // The submit click is tracked even when submit returns early on empty text.
            submit();
            AnalyticsTracker.trackAppClick("反馈", "提交", "");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void submit() {
        // Trimmed, so input made only of whitespace counts as empty.
        String content = mEdtContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("请输入反馈内容");
            return;
        }
        String contact = mEdtContact.getText().toString().trim();
        List<String> paths = new ArrayList<>();
        for (Uri uri : pictureAdapter.getPictures()) {
            // The null entry is the "add" tile.
            if (uri == null) {
                continue;
            }
            // A Uri that can't be turned into a file is dropped without notice, so the feedback
            // may go with fewer pictures than the grid shows.
            File file = UriUtils.uri2File(uri);
            if (file != null) {
                paths.add(file.getAbsolutePath());
            }
        }
        // Hidden only in onFeedbackResult, after both the upload and the post have answered.
        showLoading();
        // With no pictures uploadImages answers empty at once, and the text goes alone.
        RequestUtil.uploadImages(paths, urls -> sendFeedback(content, contact, urls.orElse(new ArrayList<>())));
    }

    private void sendFeedback(String content, String contact, List<String> imageUrls) {
        // The contact is sent even when empty; imgUrls is an empty list when the upload gave no
        // result.
        RequestUtil.postRequest("/callshow-account/api/sys/feedback", BaseModel.class, map -> {
            map.put("content", content);
            map.put("contact", contact);
            map.put("imgUrls", imageUrls);
        }, this::onFeedbackResult);
    }

    private void onFeedbackResult(Optional<BaseModel> result) {
        hideLoadingDelayed();
        // An empty result (no reply) or a reply whose isFailure is true counts as a failure.
        boolean failed = result.isEmpty() || result.mapToBoolean((ToBooleanFunction<BaseModel>) BaseModel::isFailure).orElse(false);
        if (failed) {
            // On failure the screen stays open with the text in place, so the user can submit
            // again.
            ToastUtils.showShort("提交失败");
        } else {
            ToastUtils.showShort("提交成功");
            finish();
        }
    }
}
