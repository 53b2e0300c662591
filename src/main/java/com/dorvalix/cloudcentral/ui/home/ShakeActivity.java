/*
 * Runs a shake-to-win draw screen. onCreate shows a loading dialog and asks the server for the
 * activity info. The reply comes back through netBack, and shakeInfoSuccess then starts the image
 * timer, registers the accelerometer and prepares the shake sound, but only when the activity is
 * running and draws remain. Each strong enough shake in onSensorChanged vibrates, plays the sound
 * and sends one draw request, whose reply netBack turns into a prize or no-prize dialog built by
 * showDialog or showNoneDialog. The shared flags isLoading and hasDialog keep a second draw from
 * starting while a request is pending or a result dialog is open.
 */
package com.dorvalix.cloudcentral.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ShakeInfoResponse;
import com.dorvalix.cloudcentral.bean.ShakeResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 摇一摇activity
 */
public class ShakeActivity extends BaseActivity implements
        SensorEventListener, View.OnClickListener {

    private ImageView shake_back_img;
    private ImageView shake_rule_img;
    private ImageView yao_pic_hand_img;
    /**
     * Toggled by message 0 of mhandler so that one of the two images is visible at a time.
     */
    private ImageView shake_begin_img, shake_after_img;

    private Animation shakeAnimation;
    /**
     * Obtained in initVibrator, so it stays null if the activity never opens; onDestroy checks for
     * that before cancelling.
     */
    private Vibrator mVibrator;

    /** 速度阈值 **/
    private static final int SPEED_SHRESHOLD = 15;

    /**
     * Both stay null until initVibrator runs, which makes the start call in onResume do nothing
     * before the activity info has loaded.
     */
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Activity id from the info reply, sent with each draw request by queryShake; set to an empty
     * string when the reply has none.
     */
    private String id;
    /**
     * Set, and the rule image made clickable, only when the info reply carries a remark.
     */
    private String ruleContent;// 摇一摇级规则内容
    /**
     * Remaining draws: taken from the info reply and decremented locally once per successful draw
     * reply, whatever the prize. The dialogs use it to choose between the again and go-home
     * buttons.
     */
    private int shakeNum = 0;// 摇一摇的次数

    /**
     * True when no draw request is outstanding. onSensorChanged clears it before sending a draw,
     * and netBack sets it again once a draw reply arrives, so one shake gives at most one request.
     */
    boolean isLoading = true;
    /**
     * Holds the most recent result dialog so the again and go-home buttons in onClick can dismiss
     * it.
     */
    private Dialog dialog;

    /**
     * Loading indicator shown while the info request and each draw request are pending, and
     * dismissed in netBack.
     */
    private NetLoadingDailog dailog;

    // 声音提示
    private HashMap<Integer, Integer> soundMap;
    private MediaPlayer sound;
    /**
     * Set by the draw trigger and by both dialog builders; cleared by the again and go-home
     * buttons, the dialogs' back key, or a draw reply without a retcode.
     */
    private boolean hasDialog = false;// 在我没有关闭dialog之前不能摇
    /**
     * Tick counter for message 0 of mhandler; its parity decides which of the two shake images is
     * shown.
     */
    int oneOrTow = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, otherwise the window throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.shake_activity);

        shake_back_img = (ImageView) findViewById(R.id.shake_back_img);
        shake_rule_img = (ImageView) findViewById(R.id.shake_rule_img);
        yao_pic_hand_img = (ImageView) findViewById(R.id.yao_pic_hand_img);
        shake_begin_img = (ImageView) findViewById(R.id.shake_begin_img);
        shake_after_img = (ImageView) findViewById(R.id.shake_after_img);

        // Only the back image is wired here; the rule image gets its listener later in
        // shakeInfoSuccess, when rule text is present.
        shake_back_img.setOnClickListener(this);

        dailog = new NetLoadingDailog(ShakeActivity.this);
        // The loading dialog stays up until netBack handles the info reply.
        dailog.loading();
        queryShakeInfo();

    }

    // 查询摇一摇的活动信息
    private void queryShakeInfo() {
        Map<String, String> param = new HashMap<String, String>();
        // If encoding throws, the exception is only printed and the request below is still sent
        // with whatever parameters were added before the failure.
        try {
            param.put("userId", SecurityUtils.encode2Str(Global.getUserId(ShakeActivity.this)));
            SharePref_Shop sp_shop = new SharePref_Shop(ShakeActivity.this);
            param.put("storeId", SecurityUtils.encode2Str(sp_shop.getShopID()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply is delivered to this activity's netBack as a ShakeInfoResponse, where it is
        // told apart from draw replies by its class.
        ConnectService.instance().connectServiceReturnResponse(
                ShakeActivity.this, param, ShakeActivity.this,
                ShakeInfoResponse.class, "Bus301401", "simple");
    }

    // 摇奖
    private void queryShake() {
        Map<String, String> param = new HashMap<String, String>();
        try {
            param.put("userId", SecurityUtils.encode2Str(Global.getUserId(ShakeActivity.this)));
            // Identifies which activity to draw against; id is set in shakeInfoSuccess before the
            // sensor is registered, so it is in place by the first shake.
            param.put("id", SecurityUtils.encode2Str(id));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConnectService.instance().connectServiceReturnResponse(this, param,
                this, ShakeResponse.class, "Bus301502", "simple");
    }

    @Override
    public void netBack(Object ob) {
        // A null reply is ignored: nothing is dismissed and no flag changes.
        if (ob != null) {
            if (ob instanceof ShakeInfoResponse) {
                if (dailog != null)
                    dailog.dismissDialog();
                ShakeInfoResponse shakeInfo = (ShakeInfoResponse) ob;

                // A non-empty retcode means the server answered. "000000" is success, and any
                // other code has its retinfo shown with no prompt line and only the go-home
                // button, because num is 0. An empty retcode is treated as a network problem and
                // the screen closes.
                if (GeneralUtils.isNotNullOrZeroLenght(shakeInfo.getRetcode())) {
                    if ("000000".equals(shakeInfo.getRetcode())) {
                        shakeInfoSuccess(shakeInfo);
                    } else {
                        showNoneDialog("", setSpanText("", 0, 0), setSpanText(
                                shakeInfo.getRetinfo(), 0, 0), 0, false);
                    }
                } else {
                    Toast.makeText(ShakeActivity.this, "网络问题，请稍后再试",
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else if (ob instanceof ShakeResponse) {
                if (dailog != null)
                    dailog.dismissDialog();
                ShakeResponse shake = (ShakeResponse) ob;
                if (GeneralUtils.isNotNullOrZeroLenght(shake.getRetcode())) {
                    // Reply type "2" is no prize, "3" is a coupon, and anything else is judged by
                    // price and crmType. Every success branch decrements shakeNum first and then
                    // passes it on, so a dialog given 0 shows only go-home.
                    if ("000000".equals(shake.getRetcode())) {// 调用结果成功
                        // 是否中奖
                        if (GeneralUtils.isNotNullOrZeroLenght(shake.getType())
                                && shake.getType().equals("2")) {// 没有中到奖
                            // Example: with 3 draws left, a losing shake drops shakeNum to 2,
                            // formats it into shake_num and shows the again button. At 1 it drops
                            // to 0, and the shake_chance text is shown with only go-home.
                            shakeNum--;
                            if (shakeNum > 0) {

                                String num = String.format(
                                        getResources().getString(
                                                R.string.shake_num), shakeNum);
                                // The count text is coloured from index 9 up to six characters
                                // before its end. These fixed offsets assume the wording of
                                // shake_num, so changing that resource needs matching offsets
                                // here.
                                showNoneDialog("", setSpanText(
                                        getResources().getString(
                                                R.string.shake_sorry), 0, 0),
                                        setSpanText(num, 9, num.length() - 6),
                                        shakeNum, true);
                            } else {
                                String num = String.format(
                                        getResources().getString(
                                                R.string.shake_chance), 0);

                                showNoneDialog("", setSpanText(
                                        getResources().getString(
                                                R.string.shake_sorry), 0, 0),
                                        setSpanText(num, 0, 0), shakeNum, true);
                            }

                        } else if (GeneralUtils.isNotNullOrZeroLenght(shake
                                .getType()) && shake.getType().equals("3")) {// 优惠券
                            // The coupon price is formatted into shake_win_list; the highlight
                            // runs from index 5 to four characters before the end, again tied to
                            // the wording of that resource.
                            String win = String.format(
                                    getResources().getString(
                                            R.string.shake_win_list),
                                    shake.getPrice());
                            shakeNum--;
                            if (shakeNum > 0) {
                                String num = String.format(
                                        getResources().getString(
                                                R.string.shake_num), shakeNum);
                                showDialog(setSpanText(win, 5, win.length() - 4),
                                        setSpanText(num, 9, num.length() - 6),
                                        shakeNum);
                            } else {
                                showDialog(setSpanText(win, 5, win.length() - 4),
                                        setSpanText(
                                                getResources().getString(
                                                        R.string.shake_chance),
                                                0, 0), 0);
                            }
                        } else {
                            // An empty price, or one of zero or less, falls to the no-prize branch
                            // below. Double.valueOf throws NumberFormatException on a non-numeric
                            // price.
                            if (GeneralUtils.isNotNullOrZeroLenght(shake
                                    .getPrice())
                                    && Double.valueOf(shake.getPrice()) > 0) {// 成功获得gift值
                                if (shake.getCrmType() != null
                                        && shake.getCrmType().equals("1")) {// 免费时长
                                    // crmType "1" marks the price as a free-time amount, passed
                                    // through StringUtil.substringTime before formatting; its
                                    // highlight stops three characters before the end instead of
                                    // four.
                                    String win = String
                                            .format(getResources()
                                                    .getString(
                                                            R.string.shake_wintime),
                                                    StringUtil
                                                            .substringTime(shake
                                                                    .getPrice()));
                                    shakeNum--;
                                    if (shakeNum > 0) {
                                        String num = String.format(
                                                getResources().getString(
                                                        R.string.shake_num),
                                                shakeNum);
                                        showDialog(setSpanText(win, 5, win.length() - 3),
                                                setSpanText(num, 9, num.length() - 6),
                                                shakeNum);
                                    } else {
                                        showDialog(setSpanText(win, 5, win.length() - 3),
                                                setSpanText(
                                                        getResources()
                                                                .getString(
                                                                        R.string.shake_chance),
                                                        0, 0), 0);
                                    }
                                } else {// 金额或积分
                                    // For money or points the price goes into shake_win unchanged
                                    // and is highlighted from index 5 to four characters before
                                    // the end.
                                    String win = String.format(getResources()
                                            .getString(R.string.shake_win),
                                            shake.getPrice());
                                    shakeNum--;
                                    if (shakeNum > 0) {
                                        String num = String.format(
                                                getResources().getString(
                                                        R.string.shake_num),
                                                shakeNum);
                                        showDialog(setSpanText(win, 5, win.length() - 4),
                                                setSpanText(num, 9, num.length() - 6),
                                                shakeNum);
                                    } else {
                                        showDialog(setSpanText(win, 5, win.length() - 4),
                                                setSpanText(
                                                        getResources()
                                                                .getString(
                                                                        R.string.shake_chance),
                                                        0, 0), 0);
                                    }
                                }
                            } else {
                                // Same handling as type "2": a no-prize dialog with the remaining
                                // count, or the shake_chance text once the count reaches zero.
                                shakeNum--;
                                if (shakeNum > 0) {
                                    String num = String.format(getResources()
                                            .getString(R.string.shake_num),
                                            shakeNum);
                                    showNoneDialog("", setSpanText(
                                            getResources().getString(
                                                    R.string.shake_sorry), 0,
                                            0), setSpanText(num, 9, num.length() - 6), shakeNum, true);
                                } else {
                                    String num = String.format(getResources().getString(R.string.shake_chance), 0);
                                    showNoneDialog("", setSpanText(getResources().getString(R.string.shake_sorry), 0, 0), setSpanText(num, 0, 0),
                                            0, true);

                                }
                            }
                        }
                    } else {
                        // A failed draw shows the server's retinfo with only go-home; shakeNum is
                        // left unchanged.
                        showNoneDialog("", setSpanText("", 0, 0), setSpanText(
                                shake.getRetinfo(), 0, 0), 0, false);
                    }
                } else {// 调用超时，请检查网络
                    Toast.makeText(ShakeActivity.this, "超时", Toast.LENGTH_SHORT).show();
                    hasDialog = false;// 无结果对话框可关，直接允许再摇
                }
                // Re-arms shaking after every draw reply, whatever its outcome; hasDialog still
                // blocks new draws while a result dialog is open.
                isLoading = true;
            }
        }
    }


    /**
     * 设置文字颜色，end为0时不着色
     */
    private SpannableString setSpanText(String num, int start, int end) {
        // With end 0 no colour span is added. Otherwise the characters from start up to end
        // (exclusive) are drawn in home_red_color. Example: setSpanText(s, 9, s.length() - 6) on a
        // 20-character s colours indices 9 to 13. setSpan throws IndexOutOfBoundsException if end
        // exceeds the text length or is below start, so the fixed offsets need long enough text.
        SpannableString span = new SpannableString(num);
        if (end == 0) {
            span.setSpan(null, start, num.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ForegroundColorSpan color = (new ForegroundColorSpan(getResources()
                    .getColor(R.color.home_red_color)));
            span.setSpan(color, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return span;
    }
    /**
     * Makes the first five characters black at 15 dip (the true flag makes AbsoluteSizeSpan use
     * dip). Text shorter than five characters makes setSpan throw IndexOutOfBoundsException.
     */
    private SpannableString setSpanText2(String num) {
        SpannableString span = new SpannableString(num);
        span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(15, true), 0, 5,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }


    // 查询成功的操作
    private void shakeInfoSuccess(ShakeInfoResponse shakeInfo) {

        // Integer.valueOf throws NumberFormatException on a non-numeric count.
        if (GeneralUtils.isNotNullOrZeroLenght(shakeInfo.getNum())) {
            shakeNum = Integer.valueOf(shakeInfo.getNum());
        }
        if (GeneralUtils.isNotNullOrZeroLenght(shakeInfo.getFlag())) {
            // Flag "1" means running. Only with a positive count are the animation, sensor, id,
            // rule link and sound set up, so with no draws left the screen never reacts to
            // shaking. Flag values other than "1" and "0" show nothing.
            if (shakeInfo.getFlag().equals("1")) {// 活动已开始
                if (shakeInfo.getNum() != null
                        && Integer.parseInt(shakeInfo.getNum()) > 0) {// 并且
                    // 有摇的剩余次数
                    startTimer();
                    // initVibrator registers the accelerometer, so shakes are detected only from
                    // here on.
                    initVibrator();

                    if (GeneralUtils.isNotNullOrZeroLenght(shakeInfo.getId())) {
                        id = shakeInfo.getId();
                    } else {
                        id = "";
                    }
                    if (GeneralUtils.isNotNullOrZeroLenght(shakeInfo.getRemark())) {
                        ruleContent = shakeInfo.getRemark();
                        shake_rule_img.setOnClickListener(this);
                    }
                    // onSensorChanged calls sound.start, so this player has to be prepared before
                    // a shake can trigger a draw.
                    initSound();
                } else {
                    showNoneDialog("温馨提示",
                            setSpanText("", 0, 0), setSpanText(
                                    getResources().getString(
                                            R.string.shake_chance), 0, 0), 0, false);
                }
            } else if (shakeInfo.getFlag().equals("0")) {// 活动或未开始或已经结束
                // With flag "0", a missing time means the activity has not started yet; otherwise
                // it has ended and its remark is shown. Both dialogs offer only go-home.
                if (shakeInfo.getTime() == null) {// 活动尚未开始

                    showNoneDialog("", setSpanText("", 0, 0), setSpanText(
                            getResources().getString(R.string.shake_not_start), 0, 0), 0, false);
                } else {// 活动已结束
                    showNoneDialog(
                            "敬请期待",
                            setSpanText("",0, 0), setSpanText(
                                    shakeInfo.getRemark(), 0, 0), 0, false);
                }
            }
        }
    }

    private void initVibrator() {
        mVibrator = (Vibrator) getApplication().getSystemService(
                Context.VIBRATOR_SERVICE);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {// 获取加速度传感器
            // getDefaultSensor returns null on devices without an accelerometer; start then never
            // registers, and shaking does nothing.
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        start();
    }

    public void start() {
        // 注册传感器
        if (sensor != null) {
            // SENSOR_DELAY_GAME delivers events faster than the default rate, so short shakes are
            // less likely to fall between samples.
            sensorManager.registerListener(this, sensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void onSensorChanged(SensorEvent event) {
        // 传感器信息改变时执行该方法
        float[] values = event.values;
        float x = values[0]; // x轴方向的重力加速度，向右为正
        float y = values[1]; // y轴方向的重力加速度，向前为正
        float z = values[2]; // z轴方向的重力加速度，向上为正
        // The readings include gravity, so a phone at rest reads a magnitude near 9.8, below the
        // threshold of 15.
        double vv = Math.sqrt(x * x + y * y + z * z);

        // All four conditions must hold: no draw pending, a sideways reading above 8 on x, a total
        // magnitude above SPEED_SHRESHOLD, and no result dialog open. Example: x = 12, y = 3, z =
        // 9 gives sqrt(144 + 9 + 81) ≈ 15.3, so a draw starts. x = 5, y = 3, z = 14 gives about
        // 15.2 but does not, because |x| is not above 8.
        if (isLoading && Math.sqrt(x * x) > 8.0 && vv > SPEED_SHRESHOLD && !hasDialog) {
            // Both flags are set before the request is sent, so further sensor events from the
            // same shake cannot start a second draw.
            isLoading = false;
            startVibrato(); // 开始 震动
            sound.start();
            dailog.loading();
            hasDialog = true;
            queryShake();// 摇一摇的接口

        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void startVibrato() {
        // The pattern alternates off and on times, starting with a delay: wait 500 ms, vibrate 200
        // ms, wait 500 ms, vibrate 200 ms.
        mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 第一个{}里面是节奏数组，
        // 第二个参数是重复次数，-1为不重复，0为一直震动
    }

    // 初始化声音资源
    private void initSound() {
        AssetManager am = getAssets();
        try {
            // The asset is read through its file descriptor with its start offset and length,
            // because assets packed in the APK share one file.
            AssetFileDescriptor afd = am.openFd("shake_sound.mp3");

            sound = new MediaPlayer();
            sound.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());
            // prepare is synchronous, so the player is ready for start as soon as this returns; on
            // IOException the error is only printed.
            sound.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers the listener removed in onPause; before initVibrator has run, sensor is
        // null and this does nothing.
        start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sensorManager != null) {
            // Stops accelerometer events while the screen is not in the foreground, so no draw can
            // be triggered from behind another screen.
            sensorManager.unregisterListener(this);
        }
    }

    // 当销毁Activity时，解除监听器并停止震动
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (sensorManager != null) {// 取消监听器
            sensorManager.unregisterListener(this);
        }
        if (mVibrator != null) {// 震动结束
            mVibrator.cancel();
        }
        if (sound != null) {
            sound.release();
        }

        // Removes all pending messages of mhandler, so the image toggling and hand animation stop
        // posting to views of the destroyed activity.
        stopTimer();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.shake_rule_img:
                Intent intent = new Intent();
                intent.setClass(ShakeActivity.this, ShakeRuleActivity.class);
                intent.putExtra("ruleContent", ruleContent);
                startActivity(intent);

                break;
            case R.id.shake_back_img:
                finish();
                break;
            case R.id.shark_again:// 再来一次
                // Clearing hasDialog lets the next shake start a draw; the again button is shown
                // only while draws remain.
                hasDialog = false;
                if (dialog != null)
                    dialog.dismiss();

                break;
            case R.id.shark_gohome:// 返回首页
                hasDialog = false;
                if (dialog != null)
                    dialog.dismiss();
                // Go-home, shown when no draws remain, also closes the screen.
                finish();
                break;
            default:
                break;
        }

    }


    /**
     * Shows a winning result: tishi_content is the prize text and content the remaining-count
     * text. num 0 hides the again button and shows go-home, any other value the reverse. Setting
     * hasDialog first blocks shaking until the dialog is closed.
     */
    public void showDialog(SpannableString tishi_content, SpannableString content, int num) {
        hasDialog = true;
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.shark_dialog_three_two, null);
        Button shark_again = (Button) layout.findViewById(R.id.shark_again);
        Button shark_gohome = (Button) layout.findViewById(R.id.shark_gohome);
        TextView shark_tishi_content = (TextView) layout
                .findViewById(R.id.shark_tishi_content);
        TextView count_content = (TextView) layout
                .findViewById(R.id.count_content);

        // Each call builds a new dialog and replaces the field, so onClick dismisses only the
        // latest one.
        dialog = null;
        dialog = new Dialog(this, R.style.my_dialog);
        dialog.setContentView(layout);

        if (tishi_content != null && !"".equals(tishi_content)) {
            shark_tishi_content.setText(tishi_content);
        } else {
            shark_tishi_content.setVisibility(View.GONE);
        }
        if (content != null && !"".equals(content)) {
            count_content.setText(content);
        }

        if (num == 0) {
            shark_again.setVisibility(View.GONE);
            shark_gohome.setVisibility(View.VISIBLE);
        } else {
            shark_again.setVisibility(View.VISIBLE);
            shark_gohome.setVisibility(View.GONE);
        }

        shark_again.setOnClickListener(this);
        shark_gohome.setOnClickListener(this);

        // Back dismisses the dialog and re-enables shaking. When no draws remain it also finishes
        // the activity and consumes the key; otherwise it returns false.
        dialog.setOnKeyListener((new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hasDialog = false;
                    dialog.dismiss();
                    if (num == 0) {
                        finish();
                        result = true;
                    }

                }
                return result;
            }
        }));
        dialog.show();

    }

    /**
     * Same button and back-key rules as showDialog but with an optional title, used for no-prize
     * and error messages. isContent false hides the prompt line, while content is always set.
     */
    public void showNoneDialog(String title, SpannableString tishi_content, SpannableString content, int num, boolean isContent) {
        hasDialog = true;
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.shark_dialog_three_one, null);
        Button shark_again = (Button) layout.findViewById(R.id.shark_again);
        Button shark_gohome = (Button) layout.findViewById(R.id.shark_gohome);
        TextView content_title = (TextView) layout
                .findViewById(R.id.content_title);
        TextView shark_tishi_content = (TextView) layout
                .findViewById(R.id.shark_tishi_content);
        TextView count_content = (TextView) layout
                .findViewById(R.id.count_content);

        dialog = null;
        dialog = new Dialog(this, R.style.my_dialog);
        dialog.setContentView(layout);

        if (title != null && !"".equals(title)) {
            content_title.setText(title);
        }
        if (isContent == true) {
            shark_tishi_content.setText(tishi_content);
        } else {
            shark_tishi_content.setVisibility(View.GONE);
        }
        count_content.setText(content);
        if (num == 0) {
            shark_again.setVisibility(View.GONE);
            shark_gohome.setVisibility(View.VISIBLE);
        } else {
            shark_again.setVisibility(View.VISIBLE);
            shark_gohome.setVisibility(View.GONE);
        }

        shark_again.setOnClickListener(this);
        shark_gohome.setOnClickListener(this);

        dialog.setOnKeyListener((new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hasDialog = false;
                    dialog.dismiss();
                    if (num == 0) {
                        finish();
                        result = true;
                    }

                }
                return result;
            }
        }));
        dialog.show();
    }

    /**
     * Queues one message of each kind at once; each handler case then reposts itself, so both
     * loops keep running until stopTimer.
     */
    void startTimer() {
        mhandler.sendMessage(mhandler.obtainMessage(0));
        mhandler.sendMessage(mhandler.obtainMessage(1));
    }

    void stopTimer() {
        if (mhandler != null) {
            // Passing null removes every pending callback and message of this handler.
            mhandler.removeCallbacksAndMessages(null);
        }
    }

    // 0：切换摇一摇图片；1：播放手部摇动动画
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Even ticks show the after image and odd ticks the begin image, swapping
                    // every 500 ms: tick 0 shows after, tick 1 begin, tick 2 after.
                    if (oneOrTow % 2 == 0) {
                        shake_begin_img.setVisibility(View.GONE);
                        shake_after_img.setVisibility(View.VISIBLE);
                    } else {
                        shake_begin_img.setVisibility(View.VISIBLE);
                        shake_after_img.setVisibility(View.GONE);
                    }
                    mhandler.sendMessageDelayed(mhandler.obtainMessage(0), 500);
                    oneOrTow++;
                    break;
                case 1:
                    // The animation is reloaded and restarted on the hand image every 2000 ms.
                    shakeAnimation = AnimationUtils.loadAnimation(
                            ShakeActivity.this, R.anim.shakerotate);
                    yao_pic_hand_img.startAnimation(shakeAnimation);
                    mhandler.sendMessageDelayed(mhandler.obtainMessage(1), 2000);
                    break;
            }
        };
    };
}
