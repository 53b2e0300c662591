/*
 * Shows the shop's flash-sale coupons and lets the user grab one or go to an order page for it.
 * Each time the screen resumes, reqSecKill asks the server for the list, and netBack routes each
 * reply by its type. A list reply goes to secKillback, which restarts the adapter's countdown from
 * the server time and keeps only sales that are running or not yet started. A tap on an item's
 * button sets position, immedResp and id; getNetData and the later netBack success branch read
 * these fields. Any failure puts one generated hint view into seckill_list_main in place of the
 * previous one.
 */
package com.dorvalix.cloudcentral.ui.store.seckill;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CouponGet;
import com.dorvalix.cloudcentral.bean.SecondKillDocResponse;
import com.dorvalix.cloudcentral.bean.SecondKillResponse;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.personcenter.CouponGotActivity;
import com.dorvalix.cloudcentral.ui.personcenter.LoginActivity;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 马上秒杀界面
 */
public class SecondkillActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * ListView展示内容
     */
    private ListView secNowListView;
    /**
     * 秒杀列表数据
     */
    private List<SecondKillDocResponse> secNowList = new ArrayList<SecondKillDocResponse>();
    /**
     * 秒杀列表adapter
     */
    private SecondkillAdapter nowAdapter;
    /**
     * 加载界面
     */
    private LinearLayout loading;
    /**
     * Created only when a direct grab starts, so it stays null until the first grab and netBack
     * checks it before dismissing.
     */
    private NetLoadingDailog loadingDialog;
    /**
     * 接收handler tag
     */
    private static Handler mhandler;

    /**
     * Item whose grab button was last tapped; onClick sets it and both the grab request and the
     * order page read it.
     */
    private SecondKillDocResponse immedResp;
    /**
     * 获取通用券id
     */
    private String id;

    /**
     * 第一个未开始秒杀的位置
     */
    public static int unstartPosition = -1;

    /**
     * Parent layout that receives the failure view built by RequstFailed.
     */
    private LinearLayout seckill_list_main;

    /**
     * 当前显示的失败提示
     */
    private View failView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // 保持屏幕高亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.second_kill);
        // initView shows the loading layout and wires the adapter before onResume sends the first
        // request, so the reply always finds nowAdapter set.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is sent on every resume, not only once in onCreate, so coming back from the
        // login or order page reloads the list and the server time.
        reqSecKill();
    }

    private void initView() {
        // 顶部导航
        ImageView back = (ImageView) findViewById(R.id.new_back_img);
        TextView tv_title = (TextView) findViewById(R.id.new_title);
        tv_title.setText(this.getResources().getString(
                R.string.store_second_kill));
        back.setOnClickListener(this);

        // 增加加载效果
        loading = (LinearLayout) findViewById(R.id.loading_layout);
        loading.setVisibility(View.VISIBLE);
        seckill_list_main = (LinearLayout)findViewById(R.id.seckill_list_main);

        // 最近秒杀
        secNowListView = (ListView) findViewById(R.id.sec_now_kill_list);
        nowAdapter = new SecondkillAdapter(this, secNowList,
                this);
        secNowListView.setAdapter(nowAdapter);
        secNowListView.setOnItemClickListener(this);
    }

    /**
     * @Description: 请求秒杀信息
     */
    private void reqSecKill() {
        Map<String, String> param = new HashMap<String, String>();
        // The list is scoped to the shop id saved in preferences, sent under the key "id" although
        // the local name says address.
        String addressId = new SharePref_Shop(SecondkillActivity.this)
                .getShopID();
        param.put("id", addressId);
        // The reply comes back through netBack as a SecondKillResponse; "none" and "simple" are
        // the mode strings this screen passes for the list and grab requests.
        ConnectService
                .instance()
                .connectServiceReturnResponse(this, param, this,
                        SecondKillResponse.class, "Bus301303", "none");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_back_img:
                this.finish();
                break;
                case R.id.now_sec_kill_layout:
                    // 马上秒杀
                    position = (Integer) v.getTag();
                    // The tag on the tapped view holds the row index, which both picks the item
                    // here and is kept in position for marking the row after a successful grab.
                    immedResp = (SecondKillDocResponse) nowAdapter
                            .getItem(position);
                    id = immedResp.getCouponId();
                    // getUsedAmount must parse as an integer; a non-numeric value throws
                    // NumberFormatException before the login check runs.
                    int usedA = Integer.valueOf(immedResp.getUsedAmount());
                    int i = usedA + 1;
                    // Checks run in order: a user who is not logged in goes to the login page, a
                    // logged-in user whose username is not a phone number gets a toast, and only a
                    // phone-number user can grab or order.
                    if (Global.isLogin(SecondkillActivity.this)) {
                        if (GeneralUtils.isTel(new SharePref(
                                SecondkillActivity.this).getUsername())) {
                            // Type "0" grabs the coupon at once; any other value goes through the
                            // order page.
                            if ("0".equals(immedResp.getSeckillType())) {
                                // 立即秒杀
                                getNetData();
                            } else {
                                // 生成订单
                                Intent intent = new Intent(
                                        SecondkillActivity.this,
                                        SecondKillOrderActivity.class);
                                intent.putExtra("ticket", immedResp);
                                // The whole item is passed as "ticket" and its own id is also
                                // passed separately as "id", not the coupon id used by the direct
                                // grab.
                                intent.putExtra("id", immedResp.getId());
                                startActivity(intent);
                            }
                        } else {
                            ToastUtil
                                    .makeText(
                                            SecondkillActivity.this,
                                            getString(R.string.home_coupon_get_fail_nottel),
                                            false);
                        }
                    } else {
                        Intent intent = new Intent(SecondkillActivity.this,
                                LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
        }
    }

    /**
     * Row taps do nothing; only the button inside a row, handled in onClick, starts a grab.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    /**
     * 当前点击位置
     */
    private int position;

    private void getNetData() {
        // 加载进度框
        loadingDialog = new NetLoadingDailog(this);
        // The dialog blocks the screen until netBack dismisses it when the grab reply arrives.
        loadingDialog.loading();

        Map<String, String> param = new HashMap<String, String>();
        // 加密参数
        try {
            // Every parameter is encoded with SecurityUtils.encode2Str, including the fixed "0"
            // and "1" values, and id is the coupon id saved in onClick.
            param.put("uId",
                    (SecurityUtils.encode2Str(Global
                            .getUserId(SecondkillActivity.this))));
            param.put("id", (SecurityUtils.encode2Str(id)));
            param.put("type", (SecurityUtils.encode2Str("0")));
            param.put("flag", (SecurityUtils.encode2Str("1")));
        } catch (Exception e) {
            ToastUtil.makeText(this, "请求失败，请稍后再试", false);
        }
        // The reply arrives in netBack as a CouponGet.
        ConnectService.instance().connectServiceReturnResponse(
                SecondkillActivity.this, param, this, CouponGet.class,
                "Bus300204", "simple");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the adapter's countdown so it no longer runs once the screen is destroyed.
        nowAdapter.stopTimer();
    }

    @Override
    public void netBack(Object obj) {
        // 隐藏加载效果
        if (loading != null) {
            // Both loading indicators are hidden first, whatever kind of reply arrived, so a null
            // or unknown reply still clears them.
            loading.setVisibility(View.GONE);
        }
        // 隐藏加载动画
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
        if (obj != null) {
            if (obj instanceof CouponGet) {
                // 立即秒杀返回结果
                CouponGet coupResp = (CouponGet) obj;
                // An empty or missing retcode leaves the screen unchanged apart from the hidden
                // loaders.
                if (GeneralUtils.isNotNullOrZeroLenght(coupResp.getRetcode())) {
                    if ("000000".equals(coupResp.getRetcode())) {
                        // 秒杀成功，提示是否去查看已领取的券
                        nowAdapter.setImmedSecond(position);
                        DialogUtil.showTwoButtonDialog(
                                SecondkillActivity.this, "温馨提示",
                                "秒杀成功，现在去查看？", new DialogCallBack() {

                                    // Runs only on the dialog's confirming button and opens the
                                    // list of coupons the user has received.
                                    @Override
                                    public void dialogBack() {
                                        // 跳到待使用界面
                                        Intent intent = new Intent(
                                                SecondkillActivity.this,
                                                CouponGotActivity.class);
                                        startActivity(intent);
                                    }
                                });
                        // 失败吐丝
                    } else {
                        // On a failed grab the server's retinfo text is shown as it is.
                        String s = coupResp.getRetinfo();
                        ToastUtil.makeText(SecondkillActivity.this, s, false);
                    }
                }
            } else if (obj instanceof SecondKillResponse) {
                SecondKillResponse secResponse = (SecondKillResponse) obj;
                if (GeneralUtils.isNotNullOrZeroLenght(secResponse.getRetcode())) {
                    // "000000" means the list is ready and "000001" means no flash sales; any
                    // other code shows the general failure text.
                    if ("000000".equals(secResponse.getRetcode())) {
                        // 接口成功
                        secKillback(secResponse);
                    } else if ("000001".equals(secResponse.getRetcode())) {
                        // 无数据
                        RequstFailed("暂无秒杀信息");
                    } else {
                        RequstFailed("请求失败，请稍后再试");
                    }
                }
            }
        }

    }

    /**
     * A reply without a server time shows the empty hint and leaves the old list and timer as they
     * were.
     */
    private void secKillback(SecondKillResponse secResponse) {

        // 刷新服务器时间
        if (GeneralUtils.isNotNullOrZeroLenght(secResponse.getTime())) {
            // The timer is stopped before the new server time is set and then started again, so
            // the countdown runs from the fresh time.
            if (secResponse.getTime() != null
                    && !secResponse.getTime().equals("")) {
                // 再刷新数据前先停止计时
                nowAdapter.stopTimer();
                // 刷新服务器时间
                nowAdapter.serverTimer(GeneralUtils
                        .getMillisSec(secResponse.getTime()));
                //重新计时
                nowAdapter.startTimer();
            }
            // 刷新数据
            List<SecondKillDocResponse> list = secResponse.getDoc();
            if (list != null) {
                // The old rows are cleared only once the reply has a non-null doc list; a null
                // list keeps the current rows on screen.
                secNowList.clear();
                // 是否已找到第一个未开始的秒杀
                boolean isUnstart = false;
                for (int i = 0; i < list.size(); i++) {
                    // Items missing a start or end time are skipped. With a server time of 1000
                    // ms, an item from 900 to 1100 is running (1000-900 >= 0 and 1100-1000 > 0),
                    // an item starting at 1200 has not started (1200-1000 > 0), and an item that
                    // ended at 1000 or earlier is dropped.
                    if (GeneralUtils.isNotNullOrZeroLenght(list.get(i)
                            .getsTime())
                            && GeneralUtils.isNotNullOrZeroLenght(list.get(i)
                                    .geteTime())) {
                        // 结束、进行时间都不为空
                        if ((GeneralUtils.getMillisSec(secResponse.getTime()) - GeneralUtils
                                .getMillisSec(list.get(i).getsTime())) >= 0
                                && (GeneralUtils.getMillisSec(list.get(i)
                                .geteTime()) - GeneralUtils
                                .getMillisSec(secResponse.getTime())) > 0) {
                            // 进行中的秒杀
                            secNowList.add(list.get(i));
                        }
                        // Running and not-started items are added in server order, so they can be
                        // mixed in the list rather than grouped.
                        if (GeneralUtils.getMillisSec(list.get(i).getsTime())
                                - GeneralUtils
                                .getMillisSec(secResponse.getTime()) > 0) {
                            // 未开始的秒杀，记录第一个的位置
                            secNowList.add(list.get(i));
                            if (!isUnstart) {
                                isUnstart = true;
                                // The static field holds the list index of the first not-started
                                // item; it is written only when one is found, so a refresh without
                                // any keeps the value from before.
                                unstartPosition = secNowList.size() - 1;
                            }
                        }
                    }
                }
                // A non-empty list shows the ListView and removes any failure view left from an
                // earlier reply.
                if (secNowList != null && secNowList.size() > 0) {
                    nowAdapter.notifyDataSetChanged();
                    secNowListView.setVisibility(View.VISIBLE);
                    if (failView != null) {
                        seckill_list_main.removeView(failView);
                        failView = null;
                    }
                } else {
                    // Each RequstFailed call replaces the earlier failure view in seckill_list_main.
                    secNowListView.setVisibility(View.GONE);
                    RequstFailed("暂无秒杀信息");
                }
            }
        } else {
            // 服务器时间为空
            RequstFailed("暂无秒杀信息");
        }
    }

    /**
     * Stores the given handler in the static mhandler field, shared by all instances of this
     * screen.
     */
    public static void getHandler(Handler handler) {
        mhandler = handler;
    }

    /**
     * @描述：请求失败
     *
     * @参数：@param msg
     */
    private void RequstFailed(String msg) {
        // Builds a centered vertical block holding the failure image and the message, padded 100
        // px at the bottom so it sits above the middle.
        LinearLayout ll = new LinearLayout(this);
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);
        ll.setPadding(0, 0, 0, 100);
        ImageView iv = new ImageView(this);
        LinearLayout.LayoutParams ivlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        iv.setImageResource(R.drawable.failed);
        iv.setPadding(0, 0, 0, 0);
        TextView tv = new TextView(this);
        tv.setText(msg);
        tv.setTextSize(15);
        tv.setTextColor(Color.parseColor("#666D75"));
        tv.setPadding(0, 5, 0, 0);
        ll.addView(iv, ivlp);
        // The image's wrap-content params object is reused for the text view.
        ll.addView(tv, ivlp);
        if (failView != null) {
            seckill_list_main.removeView(failView);
        }
        seckill_list_main.addView(ll, lllp);
        // Remembering the new view lets the next call, or a successful secKillback, remove it, so
        // at most one hint shows at a time.
        failView = ll;
    }
}
