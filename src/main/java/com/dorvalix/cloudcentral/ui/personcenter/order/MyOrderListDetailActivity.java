/*
 * Shows the details of one order. The order id and channel come in as intent extras, onCreate
 * binds the views and shows or hides sections by channel, and initData requests the detail from
 * the server. Responses arrive in netBack, which posts a successful detail to the Handler so that
 * handleMessage fills the views, the list adapter and the status-dependent buttons. Those buttons
 * can send a cancel or confirm-receipt request, whose responses also come back through netBack
 * and, on success, return to MyOrderListActivity. The prodLists field is shared by the handler,
 * row clicks, the review launcher and onActivityResult, and is null until the first detail is
 * handled.
 */
package com.dorvalix.cloudcentral.ui.personcenter.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ConfirmOrderStoreCoupon;
import com.dorvalix.cloudcentral.bean.MyOrderListCancelResponse;
import com.dorvalix.cloudcentral.bean.MyOrderListDetailCard;
import com.dorvalix.cloudcentral.bean.MyOrderListDetailList;
import com.dorvalix.cloudcentral.bean.MyOrderListDetailResponse;
import com.dorvalix.cloudcentral.bean.ShoppingListDetailSure;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.shoppingcart.pay.PayActivity;
import com.dorvalix.cloudcentral.ui.shoppingcart.store.ShoppingRoadActivity;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;
import com.dorvalix.cloudcentral.ui.store.WriteEvaluationActivity;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.dorvalix.cloudcentral.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements UICallBack so ConnectService can deliver parsed responses to netBack; detail, cancel
 * and confirm responses all use this one callback and are told apart by their runtime type.
 */
public class MyOrderListDetailActivity extends BaseActivity implements UICallBack {

    /**
     * Read from the my_order_list_orderid extra in init; sent in every request (as orderId, or as
     * num for cancel) and passed to the tracking and review screens.
     */
    private String orderId;// 订单号
    /**
     * Read from the my_order_list_type extra and parsed into channel, so it must hold a decimal
     * integer string or init throws.
     */
    private String fromType;// 当前频道
    private LinearLayout llInfomation;// 总显示
    private LinearLayout llLeft;
    private LinearLayout llRight;
    private LinearLayout llCart;// 代金卷LinearLayout
    private LinearLayout llDou;// 云豆LinearLayout
    private LinearLayout llCoupon;// 优惠卷LinearLayout
    private LinearLayout llScore;// 云币LinearLayout
    private LinearLayout llTnum;// 提货码LinearLayout
    private LinearLayout llShoppingList;// 云猜订单
    private LinearLayout llHiddenRoad;// 隐藏运费
    private TextView tvTitle;// 显示名称
    private TextView tvState;// 订单状态
    private TextView tvTime;// 下单时间
    private TextView tvNumber;// 订单号
    private TextView tvName;// 收货人姓名
    private TextView tvAddress;// 收货人地址
    private TextView tvTel;// 收货人电话
    private TextView tvMoney;// 商品总额
    private TextView tvRoad;// 运费
    private TextView tvCart;// 代金卷
    private TextView tvDou;// 云豆
    private TextView tvCoupon;// 优惠卷
    private TextView tvTotalMoney;// 实付款(我的订单显示)
    private TextView tvMoneyWord;// 商品总额文字
    private TextView tvWordStore;// 云豆文字
    private TextView tvTnum;// 提货码
    private TextView tvMoreInfo;// 备注信息
    private TextView tvDistribution;// 配送方式
    private TextView tvNewState;// 新显示状态
    private TextView tvNewTotalMoney;// 新显示金额
    private TextView tvNewNumber;// 新显示订单号
    private TextView tvScore;// 积分
    private ImageView ivTnumLine;// 下划线
    /**
     * The pay button's click listener is set only in channel 1 when the response flag is "0".
     */
    private Button btToPay;// 去支付
    private Button btStoreCancel;// 云猜按钮(取消订单)
    private Button btSeeRoad;// 查看轨迹
    private Button btSure;// 确认收货
    private MyListView listView;
    private MyOrderListDetailAdapter adapter;
    private NetLoadingDailog dailog;
    /**
     * Null until the first successful detail response; replaced in handleMessage and
     * onActivityResult, and read by row clicks and the status-5 review check.
     */
    private ArrayList<MyOrderListDetailList> prodLists;
    private RelativeLayout rlBottomOutlet;// 底下层
    private LinearLayout llSureAndLook;// 点击按钮的情况
    private LinearLayout llWholeAdress;// 收货地址
    private LinearLayout rlBottomStore;// 底部总金额(同城/云豆)
    private LinearLayout llScoreButton;// 积分按钮
    private RelativeLayout rlShowBottom;// 显示底部(控制)
    private Button btScoreRoad;// 积分查看物流
    private Button btScoreCancel;// 积分取消订单
    private TextView tvTotalMoneyStore;// 同城总金额(云猜默认)
    private TextView tvShoppingPay;// 云猜可能支付
    /**
     * Parsed from fromType; chooses which sections init shows and which handleMessage branch fills
     * them, and only the value 1 is sent as request channel 1, all others as 0.
     */
    private int channel = 0;
    /**
     * Delivery type from the last detail response, or empty when it had none; kept so
     * onActivityResult can redraw the adapter with the same type.
     */
    private String mType;// 配送类型

    private static final int GET_MESSAGE_SUCCESS = 1001;
    /**
     * Created on the activity's thread, so handleMessage runs there and the view updates posted
     * from netBack happen on the UI thread; only GET_MESSAGE_SUCCESS is acted on.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

            case GET_MESSAGE_SUCCESS:
                final MyOrderListDetailResponse details = (MyOrderListDetailResponse) msg.obj;
                // The product list is taken before the channel switch so every channel refreshes
                // the adapter; a non-empty type is parsed to an int, otherwise -1 stands for no
                // type.
                prodLists = (ArrayList<MyOrderListDetailList>) details.getProdList();
                if (GeneralUtils.isNotNullOrZeroLenght(details.getType())) {
                    mType = details.getType();
                    updataData(prodLists, Integer.parseInt(details.getType()));
                } else {
                    mType = "";
                    updataData(prodLists, -1);
                }
                switch (channel) {
                case 0:
                    writeMailAddress(details);
                    tvMoney.setText("¥" + details.getProdTotal());
                    tvRoad.setText("¥" + details.getFreight());
                    tvMoreInfo.setText(details.getRemark());
                    // The score deduction row appears only when the value is present and is
                    // neither "0" nor "0.00"; for example "12.50" is shown as -¥12.50.
                    if ("0".equals(details.getScore()) || "0.00".equals(details.getScore())
                            || GeneralUtils.isNullOrZeroLenght(details.getScore())) {
                        llScore.setVisibility(View.GONE);
                    } else {
                        llScore.setVisibility(View.VISIBLE);
                        tvScore.setVisibility(View.VISIBLE);
                        tvScore.setText("-¥" + details.getScore());
                    }
                    // Only the first coupon's amount is shown, however many the list holds.
                    ArrayList<ConfirmOrderStoreCoupon> coupon = (ArrayList<ConfirmOrderStoreCoupon>) details.getCouponList();
                    if (GeneralUtils.isNotNullOrZeroSize(coupon)) {
                        llCoupon.setVisibility(View.VISIBLE);
                        tvCoupon.setVisibility(View.VISIBLE);
                        tvCoupon.setText("-¥" + coupon.get(0).getUseMoney());
                    } else {
                        llCoupon.setVisibility(View.GONE);
                    }

                    // Card amounts are summed as strings through GeneralUtils.add, starting from
                    // "0"; for cards of 5 and 10 the row shows their sum after -¥.
                    List<MyOrderListDetailCard> card = details.getCardList();
                    String cardMoney = "0";
                    if (GeneralUtils.isNotNullOrZeroSize(card)) {
                        for (int i = 0; i < card.size(); i++) {
                            cardMoney = GeneralUtils.add(cardMoney, card.get(i).getMoney());
                        }
                    }
                    // Only the exact strings "0" and "0.00" count as no card deduction and hide
                    // the row.
                    if ("0".equals(cardMoney) || "0.00".equals(cardMoney)) {
                        llCart.setVisibility(View.GONE);
                    } else {
                        llCart.setVisibility(View.VISIBLE);
                        tvCart.setVisibility(View.VISIBLE);
                        tvCart.setText("-¥" + cardMoney);
                    }
                    // The payable total fills both the may-pay line and the new summary amount.
                    tvShoppingPay.setText("¥" + details.getPayTotal());
                    tvNewTotalMoney.setText("¥" + details.getPayTotal());
                    tvNewNumber.setText(details.getOrderId());
                    tvNewState.setText(getDealStateInfo(details.getStatus()));
                    tvTime.setText(GeneralUtils.splitToSecondAnother(details.getTime()));
                    // Buttons depend on the status string; list rows become clickable only here,
                    // once prodLists holds data.
                    addListenerShopping(details.getStatus());
                    addListener();
                    break;
                case 1:
                    // Type "0" means mailed delivery with an address; any other type is shown as
                    // self-pickup with its pickup code, and the remark overwrites the field only
                    // when it is non-empty.
                    if ("0".equals(details.getType())) {
                        llWholeAdress.setVisibility(View.VISIBLE);
                        writeMailAddress(details);
                        tvDistribution.setText("物流");
                    } else {
                        llWholeAdress.setVisibility(View.GONE);
                        tvDistribution.setText("自提");
                        llTnum.setVisibility(View.VISIBLE);
                        ivTnumLine.setVisibility(View.VISIBLE);
                        tvTnum.setText(details.getTNum());
                        if (GeneralUtils.isNotNullOrZeroLenght(details.getRemark())) {
                            tvMoreInfo.setText(details.getRemark());
                        }
                    }
                    tvNumber.setText(details.getOrderId());
                    tvState.setText(getDealStateInfo(details.getStatus()));
                    tvTime.setText(GeneralUtils.splitToSecondAnother(details.getTime()));
                    tvMoney.setText("¥" + details.getProdTotal());
                    tvRoad.setText("¥" + details.getFreight());
                    // Flag "0" shows the pay bar, whose button opens PayActivity with the total,
                    // the order id, pay type 1 and finish flag 1; any other flag shows the store
                    // total bar and repeats the summary fields with the amount followed by 云豆.
                    if (details.getFlag().equals("0")) {
                        rlBottomStore.setVisibility(View.INVISIBLE);
                        rlBottomOutlet.setVisibility(View.VISIBLE);
                        tvTotalMoney.setText("¥" + details.getPayTotal());
                        btToPay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MyOrderListDetailActivity.this, PayActivity.class);
                                intent.putExtra("pay_method_total_money", details.getPayTotal());
                                intent.putExtra("pay_method_type", 1);
                                intent.putExtra("pay_method_orderid", details.getOrderId());
                                intent.putExtra("finish_flag", 1);
                                startActivity(intent);
                            }
                        });
                    } else {
                        rlBottomStore.setVisibility(View.VISIBLE);
                        rlBottomOutlet.setVisibility(View.INVISIBLE);
                        tvTotalMoneyStore.setText("¥" + details.getPayTotal());
                        tvNewTotalMoney.setText(details.getPayTotal() + "云豆");
                        tvNewNumber.setText(details.getOrderId());
                        tvNewState.setText(getDealStateInfo(details.getStatus()));
                        tvTime.setText(GeneralUtils.splitToSecondAnother(details.getTime()));
                    }
                    break;
                // Channel 2 shows the amounts without the ¥ prefix, with 云豆 after the summary
                // amount, and wires the single-button layout through addListenerShoppingScore.
                case 2:
                    writeMailAddress(details);
                    tvMoney.setText(details.getProdTotal());
                    tvTotalMoneyStore.setText(details.getPayTotal());
                    tvNewTotalMoney.setText(details.getPayTotal() + "云豆");
                    tvNewNumber.setText(details.getOrderId());
                    tvNewState.setText(getDealStateInfo(details.getStatus()));
                    tvTime.setText(GeneralUtils.splitToSecondAnother(details.getTime()));
                    addListenerShoppingScore(details.getStatus());
                    addListener();
                    break;
                default:
                    break;
                }
                break;
            }
        }
    };

    /**
     * Joins province, city, area and street with single spaces, so "A", "B", "C", "D" become "A B
     * C D"; the yundou text is replaced only when the value is non-empty, otherwise the layout
     * default stays.
     */
    private void writeMailAddress(MyOrderListDetailResponse details) {
        tvAddress.setText(details.getProv() + " " + details.getCity() + " " + details.getArea() + " " + details.getAddress());
        tvName.setText(details.getReceiver());
        tvTel.setText(details.getPhone());
        if (GeneralUtils.isNotNullOrZeroLenght(details.getYundou())) {
            tvDou.setText(details.getYundou());
        }
        if (GeneralUtils.isNotNullOrZeroLenght(details.getYundou())) {
            tvDou.setText(details.getYundou());
        }
    }

    /**
     * Order matters: initTitle and init must bind the views and create the dialog and adapter
     * before initData starts the request whose response writes into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_list_detail);
        initTitle();
        init();
        initData();
    }

    /**
     * Sets up the shared title bar: it hides the right-hand action and makes the back area finish
     * this screen.
     */
    private void initTitle() {
        llLeft = (LinearLayout) findViewById(R.id.title_back_layout);
        llRight = (LinearLayout) findViewById(R.id.title_call_layout);
        tvTitle = (TextView) findViewById(R.id.title_name);
        tvTitle.setText("订单详情");
        llRight.setVisibility(View.GONE);
        llLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads both extras, binds every view, then sets section visibility per channel before it
     * creates the loading dialog and the adapter.
     */
    private void init() {
        orderId = getIntent().getStringExtra("my_order_list_orderid");
        fromType = getIntent().getStringExtra("my_order_list_type");
        tvNewState = (TextView) findViewById(R.id.my_order_list_state_tv);
        tvNewTotalMoney = (TextView) findViewById(R.id.my_order_list_new_total_money_tv);
        tvNewNumber = (TextView) findViewById(R.id.my_order_list_new_orderid_tv);
        llWholeAdress = (LinearLayout) findViewById(R.id.my_order_list_whole_adress);
        tvAddress = (TextView) findViewById(R.id.my_order_list_address);
        tvName = (TextView) findViewById(R.id.my_order_list_name);
        tvTel = (TextView) findViewById(R.id.my_order_list_tel);
        llInfomation = (LinearLayout) findViewById(R.id.my_order_list_page_all_information);
        tvNumber = (TextView) findViewById(R.id.my_order_list_page_number);
        tvState = (TextView) findViewById(R.id.my_order_list_product_page_state);
        tvDistribution = (TextView) findViewById(R.id.my_order_list_product_page_distribution);
        tvTnum = (TextView) findViewById(R.id.my_order_list_product_page_tnum);
        llTnum = (LinearLayout) findViewById(R.id.my_order_list_product_page_tnum_ll);
        ivTnumLine = (ImageView) findViewById(R.id.my_order_list_product_page_tnum_line);
        tvTime = (TextView) findViewById(R.id.my_order_list_product_page_time);
        listView = (MyListView) findViewById(R.id.my_order_list_lv);
        tvMoreInfo = (TextView) findViewById(R.id.my_order_list_product_more_info);
        tvMoney = (TextView) findViewById(R.id.my_order_list_product_money);
        tvMoneyWord = (TextView) findViewById(R.id.my_order_list_product_money_word);
        tvRoad = (TextView) findViewById(R.id.my_order_list_product_road_money);
        llHiddenRoad = (LinearLayout) findViewById(R.id.my_order_list_product_road_money_ll);
        rlBottomStore = (LinearLayout) findViewById(R.id.my_order_list_bottom_RelativeLayout_store);
        tvTotalMoneyStore = (TextView) findViewById(R.id.my_order_list_bottom_total_price_store);
        tvWordStore = (TextView) findViewById(R.id.my_order_list_bottom_total_word_store);
        llScoreButton = (LinearLayout) findViewById(R.id.my_order_list_shopping_sure_and_look_ll);
        btScoreCancel = (Button) findViewById(R.id.my_order_list_score_cancel_bt);
        btScoreRoad = (Button) findViewById(R.id.my_order_list_score_look_road_bt);
        rlBottomOutlet = (RelativeLayout) findViewById(R.id.my_order_list_bottom_RelativeLayout);
        tvTotalMoney = (TextView) findViewById(R.id.my_order_list_bottom_total_price);
        btToPay = (Button) findViewById(R.id.my_order_list_bottom_total_to_pay);
        llCoupon = (LinearLayout) findViewById(R.id.my_order_list_product_coupon_ll);
        tvCoupon = (TextView) findViewById(R.id.my_order_list_product_coupon);
        llScore = (LinearLayout) findViewById(R.id.my_order_list_product_score_ll);
        tvScore = (TextView) findViewById(R.id.my_order_list_product_score);
        llCart = (LinearLayout) findViewById(R.id.my_order_list_product_cart_ll);
        tvCart = (TextView) findViewById(R.id.my_order_list_product_cart);
        llShoppingList = (LinearLayout) findViewById(R.id.my_order_list_shopping_ll);
        tvShoppingPay = (TextView) findViewById(R.id.my_order_list_shopping_may_pay_tv);
        llSureAndLook = (LinearLayout) findViewById(R.id.my_order_list_shopping_sure_adn_look_bt);
        btSure = (Button) findViewById(R.id.my_order_list_shopping_sure_bt);
        btStoreCancel = (Button) findViewById(R.id.my_order_list_shopping_cancel_bt);
        btSeeRoad = (Button) findViewById(R.id.my_order_list_shopping_look_road_bt);
        rlShowBottom = (RelativeLayout) findViewById(R.id.my_order_list_shopping_rl);
        tvDou = (TextView) findViewById(R.id.my_order_list_product_new_yundou_tv);
        llDou = (LinearLayout) findViewById(R.id.my_order_list_product_new_yundou_ll);
        // Parsed only after all views are bound, because each channel case toggles them; an
        // unknown channel keeps the layout defaults.
        channel = Integer.parseInt(fromType);
        switch (channel) {
        case 0:
            llWholeAdress.setVisibility(View.VISIBLE);
            llInfomation.setVisibility(View.GONE);
            llHiddenRoad.setVisibility(View.VISIBLE);
            // Channel 0 keeps the address and freight rows and shows the payable-amount line; GONE
            // removes the store bar from the layout, while INVISIBLE keeps the space of the outlet
            // bar.
            showButton();
            rlBottomStore.setVisibility(View.GONE);
            rlBottomOutlet.setVisibility(View.INVISIBLE);
            break;
        case 1:
            llWholeAdress.setVisibility(View.GONE);
            llHiddenRoad.setVisibility(View.VISIBLE);
            llInfomation.setVisibility(View.VISIBLE);
            llTnum.setVisibility(View.GONE);
            ivTnumLine.setVisibility(View.GONE);
            rlBottomStore.setVisibility(View.INVISIBLE);
            rlBottomOutlet.setVisibility(View.VISIBLE);
            break;
        case 2:
            // Channel 2 hides the yundou and freight rows and relabels the amount captions in 云豆.
            llDou.setVisibility(View.GONE);
            llWholeAdress.setVisibility(View.VISIBLE);
            llInfomation.setVisibility(View.GONE);
            llHiddenRoad.setVisibility(View.GONE);
            tvMoneyWord.setText("商品云豆");
            rlBottomStore.setVisibility(View.VISIBLE);
            tvWordStore.setText("云豆:");
            rlBottomOutlet.setVisibility(View.INVISIBLE);
            break;
        default:
            break;
        }
        dailog = new NetLoadingDailog(this);
        // The adapter starts with prodLists still null and gets its rows later through updataData.
        adapter = new MyOrderListDetailAdapter(this, prodLists, channel);
        listView.setAdapter(adapter);
        GeneralUtils.setListViewHeightBasedOnChildrenExtend(listView);
    }

    /**
     * Both the detail response and the review result refresh the rows through this method, passing
     * the numeric delivery type, or -1 when it is unknown.
     */
    private void updataData(ArrayList<MyOrderListDetailList> prodLists, int type) {
        adapter.update(prodLists, type);
    }

    /**
     * Shows the loading dialog, then sends the user id, order id and channel, each passed through
     * SecurityUtils.encode2Str, to service Bus500601; the reply reaches netBack as a
     * MyOrderListDetailResponse. If encoding throws, the trace is printed and the request still
     * goes out with the parameters already put.
     */
    private void initData() {
        dailog.loading();
        Map<String, String> param = new HashMap<String, String>();
        try {
            param.put("userId", SecurityUtils.encode2Str(Global.getUserId(MyOrderListDetailActivity.this)));
            param.put("orderId", SecurityUtils.encode2Str(orderId));
            // Channel 1 is requested as "1"; channels 0 and 2 are both requested as "0".
            if (channel == 1) {
                param.put("channel", SecurityUtils.encode2Str("1"));
            } else {
                param.put("channel", SecurityUtils.encode2Str("0"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConnectService.instance().connectServiceReturnResponse(MyOrderListDetailActivity.this, param, this,
                MyOrderListDetailResponse.class, "Bus500601", "simple");
    }

    /**
     * Dismisses the loading dialog when the screen leaves the foreground, for example while
     * PayActivity or the review screen is on top.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (dailog != null) {
            dailog.dismissDialog();
        }
    }

    /**
     * First dismisses the loading dialog, then handles the response by its type. In each case a
     * retcode of "000000" means success, another non-empty code shows its retinfo, and an empty
     * code shows a generic error.
     */
    @Override
    public void netBack(Object ob) {
        if (dailog != null) {
            dailog.dismissDialog();
        }
        if (ob instanceof MyOrderListCancelResponse) {
            MyOrderListCancelResponse cancel = (MyOrderListCancelResponse) ob;
            if (GeneralUtils.isNotNullOrZeroLenght(cancel.getRetcode())) {
                // On success the order list is opened again and this screen closes, so the user
                // lands on the updated list.
                if ("000000".equals(cancel.getRetcode())) {
                    ToastUtil.makeText(this, "订单取消成功", true);
                    Intent i = new Intent(this, MyOrderListActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    ToastUtil.makeText(this, cancel.getRetinfo(), false);
                }
            } else {
                ToastUtil.showError(this);
            }
        }
        // Detail results are drawn through the handler rather than here; any failure closes the
        // screen because there is nothing to show, while cancel and confirm failures keep it open.
        if (ob instanceof MyOrderListDetailResponse) {
            MyOrderListDetailResponse detailRes = (MyOrderListDetailResponse) ob;
            if (GeneralUtils.isNotNullOrZeroLenght(detailRes.getRetcode())) {
                if ("000000".equals(detailRes.getRetcode())) {
                    Message message = new Message();
                    message.what = GET_MESSAGE_SUCCESS;
                    message.obj = detailRes;
                    handler.sendMessage(message);
                } else {
                    ToastUtil.makeText(this, detailRes.getRetinfo(), false);
                    finish();
                }
            } else {
                ToastUtil.showError(this);
                finish();
            }
        }
        if (ob instanceof ShoppingListDetailSure) {
            ShoppingListDetailSure sure = (ShoppingListDetailSure) ob;
            if (GeneralUtils.isNotNullOrZeroLenght(sure.getRetcode())) {
                // On success the order list is reopened and this screen closes, the same way as
                // after a cancel.
                if ("000000".equals(sure.getRetcode())) {
                    ToastUtil.makeText(this, "确认收货成功", true);
                    Intent i = new Intent(this, MyOrderListActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    ToastUtil.makeText(this, sure.getRetinfo(), false);
                }
            } else {
                ToastUtil.showError(this);
            }
        }
    }

    /**
     * Maps the numeric status string to its label, for example 0 awaiting payment, 4 dispatched, 5
     * completed, 7 cancelled. Codes outside 0 to 9 give an empty string, and a non-numeric string
     * makes parseInt throw NumberFormatException.
     */
    private String getDealStateInfo(String numStr) {
        int num = Integer.parseInt(numStr);
        String str = "";
        switch (num) {
        case 0:
            str = "待付款";
            break;
        case 1:
            str = "待审核";
            break;
        case 2:
            str = "已审核";
            break;
        case 3:
            str = "待配货";
            break;
        case 4:
            str = "已配送";
            break;
        case 5:
            str = "已完成";
            break;
        case 6:
            str = "已锁定";
            break;
        case 7:
            str = "已取消";
            break;
        case 8:
            str = "已支付";
            break;
        case 9:
            str = "已支付但同步失败";
            break;
        default:
            break;
        }
        return str;
    }

    /**
     * A row click opens ProductDetailsNewActivity for that row's sku with add-to-cart enabled; the
     * type extra is "0" for channel 0, "1" for channel 2 and empty otherwise. The local mType
     * shadows the field and leaves it unchanged.
     */
    private void addListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String mType = "";
                switch (channel) {
                case 0:
                    mType = "0";
                    break;
                case 2:
                    mType = "1";
                    break;
                default:
                    break;
                }
                Intent intent = new Intent(MyOrderListDetailActivity.this, ProductDetailsNewActivity.class);
                intent.putExtra("skuid", prodLists.get(position).getSkuId());
                intent.putExtra("product_if_add_cart", true);
                intent.putExtra("type", mType);
                startActivity(intent);
            }
        });
    }

    /**
     * Called only by init for channel 0; it reveals the order block and the may-pay text.
     */
    private void showButton() {
        llShoppingList.setVisibility(View.VISIBLE);
        tvShoppingPay.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up the channel-0 bottom buttons by status: "1" allows cancel only, "4" allows confirm
     * receipt and tracking, and "5" turns the confirm button into a review button beside tracking.
     * Any other status leaves the bar in its layout default.
     */
    private void addListenerShopping(String stas) {
        if ("1".equals(stas)) {
            rlShowBottom.setVisibility(View.VISIBLE);
            btSure.setVisibility(View.GONE);
            btSeeRoad.setVisibility(View.GONE);
            btStoreCancel.setVisibility(View.VISIBLE);
            llSureAndLook.setVisibility(View.VISIBLE);
            btStoreCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelOrderDetail();
                }
            });
        }
        if ("4".equals(stas)) {
            rlShowBottom.setVisibility(View.VISIBLE);
            btSure.setVisibility(View.VISIBLE);
            btSeeRoad.setVisibility(View.VISIBLE);
            btStoreCancel.setVisibility(View.GONE);
            llSureAndLook.setVisibility(View.VISIBLE);
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sureGetShopping();
                }
            });
            btSeeRoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyOrderListDetailActivity.this, ShoppingRoadActivity.class);
                    intent.putExtra("shopping_road_orderId", orderId);
                    startActivity(intent);
                }
            });
        }
        if ("5".equals(stas)) {
            rlShowBottom.setVisibility(View.VISIBLE);
            btSure.setVisibility(View.VISIBLE);
            btSeeRoad.setVisibility(View.VISIBLE);
            btStoreCancel.setVisibility(View.GONE);
            llSureAndLook.setVisibility(View.VISIBLE);
            // If any product has isComment "0", the button reads 评价订单 (write a review), otherwise
            // 查看评价 (view reviews); for example isComment values "1", "0", "1" give 评价订单.
            boolean comm = false;
            for (int i = 0; i < prodLists.size(); i++) {
                if ("0".equals(prodLists.get(i).getIsComment())) {
                    comm = true;
                }
            }
            if (comm) {
                btSure.setText("评价订单");
            } else {
                btSure.setText("查看评价");
            }
            btSure.setBackgroundResource(R.drawable.btn_see_road_xml);
            // The review screen is started with request code 1, which onActivityResult matches to
            // take the updated product list it returns.
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyOrderListDetailActivity.this, WriteEvaluationActivity.class);
                    intent.putExtra("my_prodLists", prodLists);
                    intent.putExtra("my_orderId", orderId);
                    startActivityForResult(intent, 1);
                }
            });
            btSeeRoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyOrderListDetailActivity.this, ShoppingRoadActivity.class);
                    intent.putExtra("shopping_road_orderId", orderId);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Channel-2 version built around one primary button: status "1" makes it cancel, status "4"
     * relabels it 确认收货 and confirms receipt with tracking beside it, and status "5" hides it and
     * leaves only tracking.
     */
    private void addListenerShoppingScore(String stas) {
        if ("1".equals(stas)) {
            rlShowBottom.setVisibility(View.VISIBLE);
            llScoreButton.setVisibility(View.VISIBLE);
            btScoreCancel.setVisibility(View.VISIBLE);
            btScoreRoad.setVisibility(View.GONE);
            btScoreCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelOrderDetail();
                }
            });
        }
        if ("4".equals(stas)) {
            rlShowBottom.setVisibility(View.VISIBLE);
            llScoreButton.setVisibility(View.VISIBLE);
            btScoreCancel.setVisibility(View.VISIBLE);
            btScoreCancel.setText("确认收货");
            btScoreRoad.setVisibility(View.VISIBLE);
            btScoreCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sureGetShopping();
                }
            });
            btScoreRoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyOrderListDetailActivity.this, ShoppingRoadActivity.class);
                    intent.putExtra("shopping_road_orderId", orderId);
                    startActivity(intent);
                }
            });
        }
        if ("5".equals(stas)) {
            rlShowBottom.setVisibility(View.VISIBLE);
            llScoreButton.setVisibility(View.VISIBLE);
            btScoreCancel.setVisibility(View.GONE);
            btScoreRoad.setVisibility(View.VISIBLE);
            btScoreRoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyOrderListDetailActivity.this, ShoppingRoadActivity.class);
                    intent.putExtra("shopping_road_orderId", orderId);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Asks for confirmation first; only when the dialog callback fires is the loading dialog shown
     * and the cancel request sent to Bus501801, with the order id under num and type "1". The
     * answer reaches netBack as a MyOrderListCancelResponse.
     */
    private void cancelOrderDetail() {
        DialogUtil.showTwoButtonDialog(MyOrderListDetailActivity.this, "温馨提示", "确定取消订单吗？", new DialogCallBack() {
            @Override
            public void dialogBack() {
                dailog.loading();
                Map<String, String> param = new HashMap<String, String>();
                try {
                    param.put("userId", SecurityUtils.encode2Str(Global.getUserId(MyOrderListDetailActivity.this)));
                    param.put("num", SecurityUtils.encode2Str(orderId));
                    param.put("type", SecurityUtils.encode2Str("1"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ConnectService.instance().connectServiceReturnResponse(MyOrderListDetailActivity.this, param, MyOrderListDetailActivity.this,
                        MyOrderListCancelResponse.class, "Bus501801", "simple");
            }
        });
    }

    /**
     * Sends confirm receipt for this order to Bus500901 without a confirmation dialog; netBack
     * handles the ShoppingListDetailSure result.
     */
    private void sureGetShopping() {
        dailog.loading();
        Map<String, String> param = new HashMap<String, String>();
        try {
            param.put("userId", SecurityUtils.encode2Str(Global.getUserId(MyOrderListDetailActivity.this)));
            param.put("orderId", SecurityUtils.encode2Str(orderId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConnectService.instance().connectServiceReturnResponse(this, param, this, ShoppingListDetailSure.class, "Bus500901", "simple");
    }

    /**
     * For request code 1, the current list is cleared and replaced by the list the review screen
     * returned under my_prodLists, then redrawn with the saved mType, or -1 when none was saved.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 1:
            prodLists.clear();
            prodLists = (ArrayList<MyOrderListDetailList>) data.getSerializableExtra("my_prodLists");
            if (GeneralUtils.isNotNullOrZeroLenght(mType)) {
                updataData(prodLists, Integer.parseInt(mType));
            } else {
                updataData(prodLists, -1);
            }
            break;
        default:
            break;
        }
        // The base implementation runs for every request code, after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
