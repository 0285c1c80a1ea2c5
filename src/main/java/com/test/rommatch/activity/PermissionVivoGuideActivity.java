/*
 * Shows a step-by-step guide that tells the user which setting to open for one permission, driven
 * by an id mapped to a label in launchGuide. onCreate fills the texts and icon, then starts a
 * 10-second countdown one second later, which disables the dismiss text until it ends. An
 * animation loop runs at the same time: runGuideAnimation moves a finger and tap marker to a step
 * row and pulses it. fadeGuideView fades the marker, and its end calls runGuideAnimation again
 * until four passes are done. Either button finishes the screen, which first shows the permission
 * name in a toast.
 */
package com.test.rommatch.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.bdtracker.AppInfoUtil;
import com.bytedance.bdtracker.DensityUtil;
import com.bytedance.bdtracker.RomChecker;
import com.bytedance.bdtracker.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.test.rommatch.R;
import com.obraren.callshow.base.view.Switch;

public class PermissionVivoGuideActivity extends AppCompatActivity {

    private static final String TAG = "PermissionVivoGuideActivity";

    private TextView tvStep3;
    private TextView tvPermissionName;
    private TextView tvStep4;
    private TextView tvAppName;
    private ImageView ivAppIcon;
    private TextView tvCountDown;
    private Switch switchBtn;
    private View dashStep1;
    private View dashStep2;
    private View dashStep3;
    private View dashStep4;
    private View animationView;
    private View guideFinger;
    private View clickView;
    private TextView btnSet;

    private AnimatorSet guideAnimatorSet;
    private ObjectAnimator fadeAnimator;
    private CountDownTimer countDownTimer;
    /**
     * Created on the main thread with the activity, so its posts run there; it carries the delayed
     * countdown start and the OPPO task move, and onDestroy clears both.
     */
    private Handler handler = new Handler();

    /**
     * Ids other than 1, 32, 3 and 100 leave tips empty, which showTips ignores, so the layout's
     * own step text stays. NEW_TASK lets a non-Activity context such as a service start the
     * screen.
     */
    public static void launchGuide(int id, Context context) {
        String tips = "";
        switch (id) {
            case 1:
                tips = "悬浮窗";
                break;

            case 32:
                tips = "锁屏显示";
                break;

            case 3:
                tips = "自启动";
                break;

            case 100:
                tips = "后台弹出界面";
                break;
        }
        Intent intent = new Intent(context, PermissionVivoGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", id);
        intent.putExtra("tips", tips);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_permission_vivo_guide);

        // When RomChecker.isOppo() holds, the task is moved to the front 500 ms after creation. onDestroy
        // drops the callback if it has not run yet.
        if (RomChecker.isOppo()) {
            int taskId = getTaskId();
            handler.postDelayed(() -> bringToFront(taskId), 500);
        }
        initViews();
        showTips(getIntent());
    }

    /**
     * Any failure of the task move is swallowed, so the guide just stays where the system placed
     * it.
     */
    private void bringToFront(int taskId) {
        try {
            ActivityManager am = (ActivityManager) this.getSystemService(
                    Context.ACTIVITY_SERVICE);

            if (am != null) {
                am.moveTaskToFront(taskId, 0);
            }
        } catch (Exception e) {
        }
    }

    private void initViews() {
        tvStep3 = findViewById(R.id.tv_step_3);
        tvPermissionName = findViewById(R.id.tv_permission_name);
        tvStep4 = findViewById(R.id.tv_step_4);

        // The same name fills the fourth step line and the mock app row beside the icon.
        String appName = AppInfoUtil.getAppName(this, getPackageName());
        tvStep4.setText(String.format("第四步：打开【%s】", appName));

        tvAppName = findViewById(R.id.tv_app_name);
        tvAppName.setText(appName);

        ivAppIcon = findViewById(R.id.iv_app_icon);
        ivAppIcon.setImageDrawable(AppInfoUtil.getAppIcon(this, getPackageName()));

        switchBtn = findViewById(R.id.switch_btn);
        switchBtn.setColors(Color.parseColor("#cac9c9"), Color.parseColor("#00acff"),
                Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));
        switchBtn.setChecked(true);

        btnSet = findViewById(R.id.btn_set);
        btnSet.setOnClickListener(this::onClick);
        tvCountDown = findViewById(R.id.tv_count_down);
        // Disabled until the countdown's onFinish enables it, so only btnSet can dismiss the guide
        // in the first ten seconds.
        tvCountDown.setEnabled(false);
        tvCountDown.setOnClickListener(this::onClick);


        dashStep1 = findViewById(R.id.dash_step_1);
        dashStep2 = findViewById(R.id.dash_step_2);
        dashStep3 = findViewById(R.id.dash_step_3);
        dashStep4 = findViewById(R.id.dash_step_4);
        animationView = findViewById(R.id.animation_view);
        guideFinger = findViewById(R.id.guide_finger);
        clickView = findViewById(R.id.click_view);

        // The countdown and guide animation start one second after the views are set up; onDestroy
        // drops this post if it has not run yet.
        handler.postDelayed(() -> {
            startCountdownSequence();
        }, 1000);
    }

    private void startCountdownSequence() {
        // 开始整体倒计时
        startCountdown();
    }

    private void startCountdown() {
        // The timer is built once and restarted if this runs again.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(10000, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // millisUntilFinished / 500 counts half-seconds, halved again for whole
                    // seconds: 9500 gives 19 and shows 9, and 1500 gives 3 and shows 1. Below 1000
                    // it shows 0.
                    int count = (int) (millisUntilFinished / 500);
                    tvCountDown.setText(String.valueOf(count / 2));
                }

                @Override
                public void onFinish() {
                    tvCountDown.setEnabled(true);
                    tvCountDown.setText("我知道了");
                }
            };
        }
        countDownTimer.start();

        runGuideAnimation();
    }

    /**
     * Counts guide passes; the first pass calls showStep with 0, which matches no case, so the
     * marker and dash lines stay where the layout puts them.
     */
    private int step = 0;

    /**
     * Each case moves the finger and tap group down to its step row and shows only the dash line
     * below it. The offsets go through DensityUtil.dp2px with this context.
     */
    private void showStep(int i) {
        switch (i) {
            case 1:
                animationView.setTranslationY(DensityUtil.dp2px(this, 130));
                dashStep1.setVisibility(View.INVISIBLE);
                dashStep2.setVisibility(View.VISIBLE);
                dashStep3.setVisibility(View.INVISIBLE);
                dashStep4.setVisibility(View.INVISIBLE);
                break;

            case 2:
                animationView.setTranslationY(DensityUtil.dp2px(this, 250));
                dashStep1.setVisibility(View.INVISIBLE);
                dashStep2.setVisibility(View.INVISIBLE);
                dashStep3.setVisibility(View.VISIBLE);
                dashStep4.setVisibility(View.INVISIBLE);
                break;

            case 3:
                animationView.setTranslationY(DensityUtil.dp2px(this, 360));
                dashStep1.setVisibility(View.INVISIBLE);
                dashStep2.setVisibility(View.INVISIBLE);
                dashStep3.setVisibility(View.INVISIBLE);
                dashStep4.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void runGuideAnimation() {
        // After the passes for steps 0 to 3, the loop stops and the marker is left fully visible
        // at its normal size on the last row.
        if (step > 3) {
            if (guideAnimatorSet != null) {
                guideAnimatorSet.cancel();
            }

            if (fadeAnimator != null) {
                fadeAnimator.cancel();
            }

            clickView.setAlpha(1);
            clickView.setScaleX(1);
            clickView.setScaleY(1);
            animationView.setAlpha(1);
            return;
        }

        // Post-increment: this pass shows the old value, and the next call sees one more.
        showStep(step++);

        // The previous pass left clickView at scale 3 and alpha 0, and animationView faded to 0,
        // so both are reset before the pulse plays again.
        clickView.setAlpha(1);
        clickView.setScaleX(1);
        clickView.setScaleY(1);
        animationView.setAlpha(1);

        if (guideAnimatorSet == null) {
            guideAnimatorSet = new AnimatorSet();
            guideAnimatorSet.setInterpolator(new AccelerateInterpolator());
            // The set's duration applies to each child, and with one repeat each child plays
            // twice. Each pulse therefore lasts about 2000 ms, plus 500 ms of fade, so four passes
            // take about as long as the 10-second countdown at normal animator speed.
            guideAnimatorSet.setDuration(1000);

            ObjectAnimator animatorX = ObjectAnimator.ofFloat(clickView, "scaleX", 1.0f, 3.0f);
            animatorX.setRepeatMode(ObjectAnimator.RESTART);
            animatorX.setRepeatCount(1);

            ObjectAnimator animatorY = ObjectAnimator.ofFloat(clickView, "scaleY", 1.0f, 3.0f);
            animatorY.setRepeatMode(ObjectAnimator.RESTART);
            animatorY.setRepeatCount(1);

            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(clickView, "alpha", 1.0f, 0);
            animatorAlpha.setRepeatMode(ObjectAnimator.RESTART);
            animatorAlpha.setRepeatCount(1);

            guideAnimatorSet.play(animatorX).with(animatorY).with(animatorAlpha);
            guideAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Ending the pulse starts the fade, and the fade's end calls
                    // runGuideAnimation; these two listeners together form the loop.
                    fadeGuideView();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        guideAnimatorSet.start();
    }

    private void fadeGuideView() {
        if (fadeAnimator == null) {
            // Built once on the first fade and reused, so its end listener goes on feeding the
            // loop for every later step.
            fadeAnimator = ObjectAnimator.ofFloat(animationView, "alpha", 1, 0);
            fadeAnimator.setInterpolator(new LinearInterpolator());
            fadeAnimator.setDuration(500);
            fadeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    runGuideAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        fadeAnimator.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the pending countdown start and the OPPO bringToFront post together; the timer is
        // then cancelled so onTick and onFinish no longer touch the views.
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Listeners go first: cancel() ends each animator, and their end listeners would start the
        // next step of the loop.
        if (guideAnimatorSet != null) {
            guideAnimatorSet.removeAllListeners();
            guideAnimatorSet.cancel();
            guideAnimatorSet = null;
        }

        if (fadeAnimator != null) {
            fadeAnimator.removeAllListeners();
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
    }

    private void showTips(Intent intent) {
        if (intent != null) {
            String tips = intent.getStringExtra("tips");

            // An empty or missing label leaves the third-step text and permission name as set in
            // the layout.
            if (!TextUtils.isEmpty(tips)) {
                tvStep3.setText(String.format("第三步：点击【%s】", tips));
                tvPermissionName.setText(tips);
            }
        }
    }

    /**
     * Shared by btnSet and tvCountDown. finish runs before the click is recorded.
     */
    @SensorsDataInstrumented
    public void onClick(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void finish() {
        // Every finish shows the permission name just shown in the guide, or the layout's text if
        // showTips left it unchanged.
        ToastUtils.show(tvPermissionName.getText(), true);
        super.finish();
    }
}
