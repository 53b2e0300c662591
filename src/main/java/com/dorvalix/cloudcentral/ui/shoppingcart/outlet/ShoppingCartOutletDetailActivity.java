/*
 * Shows the goods that match a scanned store barcode and lets a logged-in user add the ticked ones
 * to the local store cart. Data arrives by one of three routes: a serialized OutletDetailTable
 * extra, which is shown read-only; a "shape_code" extra, which triggers a network lookup; or the
 * "scan_and_scan" flag, which first opens the scanner and handles its result in onActivityResult.
 * Lookup replies reach netBack, which either fills the adapter with checkboxes and shows the add
 * bar, or shows the message panel. The add button reads the adapter's mChecked positions and
 * writes each ticked item through OutletCartDao. It then empties the list, sends a broadcast, and
 * after 50 ms opens the home screen with cart flags saved in preferences.
 */
package com.dorvalix.cloudcentral.ui.shoppingcart.outlet;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.OutletDetail;
import com.dorvalix.cloudcentral.bean.OutletDetailResponse;
import com.dorvalix.cloudcentral.bean.OutletDetailTable;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.database.OutletCartDao;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.ui.circle.CommunityGroupDetailActivity;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.scancode.MipcaActivityCapture;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;
import com.dorvalix.cloudcentral.util.CMLog;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 门店购条码扫描后的商品详情界面
 */
public class ShoppingCartOutletDetailActivity extends BaseActivity implements UICallBack {
    // 标题布局
    private Button btLeft, btRight; // 标题拦的按钮，左边和右边
    private TextView tvTitle; // 标题拦的标题
    private LinearLayout llLeft; // 标题拦的左边布局，点击后关闭界面

    private LinearLayout btAddCart; // 添加购物车按钮
    private ListView listView; // 条码详情的listView
    private LinearLayout llHidden; // 底部添加购物车的布局，获取到有效数据时显示

    /**
     * Filled from the "shape_code" extra or from a non-QR scan result. It is sent as "num" in the
     * lookup and stored with every cart row added. The empty default makes initData skip the
     * request.
     */
    private String shapeCode = ""; // 扫描的条码的Code

    private ShoppingCartOutletDetailAdapter adapter; // 适配器

    private LinearLayout llFailedMessage; // 没找到该商品的数据 底部的提示布局
    private TextView tvNoMessage; // 当没有找到该商品的信息显示的文字 xxTextView

    private NetLoadingDailog dailog; // 网络请求的进度条对话框

    /**
     * Set only on the network lookup path, from SharePref_Shop, and reused when cart rows are
     * written.
     */
    private String shopId; // 商铺的Id

    private OutletCartDao cartDao; // 门店购数据库操作类对象

    /**
     * The add handler indexes this list by the adapter's checked row positions. It must therefore
     * always be the same list last passed to newData.
     */
    private ArrayList<OutletDetail> outletDetails; // 返回的门店购商品的详细数据

    private static final int SCANNIN_GREQUEST_CODE = 2; // 扫描界面的请求码

    private SharePref pref; // 本地偏好设置

    private OutletDetailTable getDetail = null; // 查看购物车
    
    private String scanAndScan="";
    
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_cart_outlet_detail);
        initTitle(); // 设置标题栏

        init(); // 控件的初始化

        addListener(); // 添加监听事件
    }

    /*
     * 初始化标题栏
     */
    private void initTitle() {
        btLeft = (Button) findViewById(R.id.title_btn_back);
        btRight = (Button) findViewById(R.id.title_btn_call);
        tvTitle = (TextView) findViewById(R.id.title_name);
        llLeft = (LinearLayout) findViewById(R.id.title_back_layout);

        btRight.setVisibility(View.GONE);
        tvTitle.setText(R.string.scan_code_detail);
        pref = new SharePref(this);
        llLeft.setOnClickListener(new OnClickListener() {

            public void onClick( View v ) {
                finish();
            }
        });
    }

    /*
     * 初始化控件
     */
    private void init() {
        btAddCart = (LinearLayout) findViewById(R.id.outlet_add_shopping_cart);
        llHidden = (LinearLayout) findViewById(R.id.shopping_cart_outlet_detail_add_hidden);
        listView = (ListView) findViewById(R.id.shopping_cart_outlet_detail_lv);
        llFailedMessage = (LinearLayout) findViewById(R.id.outlet_detail_failed_get_message);
        tvNoMessage = (TextView) findViewById(R.id.tv_no_message_outlet_detail);
        llFailedMessage.setVisibility(View.GONE);

        adapter = new ShoppingCartOutletDetailAdapter(this, outletDetails);
        listView.setAdapter(adapter);

        dailog = new NetLoadingDailog(this);

        // getStringExtra returns null when the extra is absent, hence the null check before
        // comparing to the literal flag.
        scanAndScan = getIntent().getStringExtra("scan_and_scan");
        
        /**
         * 从扫一扫进入时先跳转到扫描界面，扫描结果在onActivityResult中处理
         */
        if (scanAndScan!=null && scanAndScan.equals("scan_and_scan") ) {
            Intent intent = new Intent();
            intent.setClass(ShoppingCartOutletDetailActivity.this, MipcaActivityCapture.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
        }else{
            shapeCode = getIntent().getStringExtra("shape_code");
            initData(); // 发起网络请求
        }
    }

    // 发起网络获取数据请求
    @SuppressLint("NewApi")
    private void initData() {
        // The "outlet_one_detail" extra is checked first, even when initData runs after a scan.
        // When present, its fields are copied into one OutletDetail (Tnum goes to dNum) and shown
        // with checkboxes hidden and the add bar gone, so nothing can be added from this view.
        getDetail = (OutletDetailTable) getIntent().getSerializableExtra("outlet_one_detail");
        if (GeneralUtils.isNotNull(getDetail)) {
            outletDetails = new ArrayList<OutletDetail>();

            OutletDetail detail = new OutletDetail();
            detail.setName(getDetail.getName());
            detail.setCode(getDetail.getCode());
            detail.setBrand(getDetail.getBrand());
            detail.setNum(getDetail.getNum());
            detail.setFormat(getDetail.getFormat());
            detail.setColor(getDetail.getColor());
            detail.setPrice(getDetail.getPrice());
            detail.setdNum(getDetail.getTnum());
            outletDetails.add(detail);

            newData(outletDetails, false);
            llHidden.setVisibility(View.GONE);
        } else {
            // With a null or empty code no request is made and the list stays empty; no dialog or
            // message appears.
            if (GeneralUtils.isNotNullOrZeroLenght(shapeCode)) {
                shopId = new SharePref_Shop(this).getShopID();
                llHidden.setVisibility(View.GONE);

                dailog.loading();
                Map<String, String> param = new HashMap<String, String>();
                param.put("num", shapeCode);
                param.put("storeId", shopId + "");
                // The reply is delivered to netBack on this activity, parsed as
                // OutletDetailResponse.
                ConnectService.instance().connectService(this, param, this,

                OutletDetailResponse.class, "Bus100201", "none");
            }
        }
    }

    // 网络请求返回的数据
    public void netBack( Object ob ) {
        // The loading dialog is dismissed before any branch, so it closes on success, error and
        // failure alike.
        if (dailog != null) {
            dailog.dismissDialog();
        }
        // A null object is treated as a failed request. A non-null object of another type changes
        // nothing on screen.
        if (ob != null) {
            if (ob instanceof OutletDetailResponse) {
                OutletDetailResponse detailResponse = (OutletDetailResponse) ob;
                if ("000000".equals(detailResponse.getRetcode())) {
                    // The field is replaced, not only the adapter data, so later add-cart indexing
                    // matches the rows displayed.
                    outletDetails = (ArrayList<OutletDetail>) detailResponse.getDoc();
                    if (outletDetails == null || outletDetails.size() <= 0) { // 该商品的信息未获取到
                        llFailedMessage.setVisibility(View.VISIBLE);
                        llHidden.setVisibility(View.GONE);
                        tvNoMessage.setText("未查到该商品信息");
                    } else {
                        // Only this path shows checkboxes and the add bar. Both error branches and
                        // the read-only path keep the bar hidden.
                        newData(outletDetails, true);
                        llHidden.setVisibility(View.VISIBLE);
                    }
                } else if ("000001".equals(detailResponse.getRetcode())) { // 该商品的信息未获取到
                    llFailedMessage.setVisibility(View.VISIBLE);
                    llHidden.setVisibility(View.GONE);
                    tvNoMessage.setText("未查到该商品信息");
                } else { // 其他的错误显示
                    llFailedMessage.setVisibility(View.VISIBLE);
                    llHidden.setVisibility(View.GONE);
                    tvNoMessage.setText(detailResponse.getRetinfo());
                }
            }
        } else { // 网络请求失败
            llFailedMessage.setVisibility(View.VISIBLE);
            llHidden.setVisibility(View.GONE);
            tvNoMessage.setText("请求失败，请稍后再试");
        }
    }

    /*
     * 显示带有一个按钮的Dialog Content 文本内容
     */
    private void OneButtonDialog( Context context, String content ) {
        View layout = LayoutInflater.from(context).inflate(R.layout.one_button_dialog, null);
        TextView contentTV = (TextView) layout.findViewById(R.id.content);
        Button confirm = (Button) layout.findViewById(R.id.confirm);
        contentTV.setText(content);
        final Dialog dialog = new Dialog(context, R.style.main_dialog);
        dialog.setContentView(layout);

        confirm.setOnClickListener(new OnClickListener() {

            public void onClick( View v ) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /* 添加监听事件 */
    private void addListener() {
        btAddCart.setOnClickListener(new OnClickListener() {

            public void onClick( View v ) {
                // Nothing happens unless Global.isLoginIntoLogin returns true.
                if (Global.isLoginIntoLogin(ShoppingCartOutletDetailActivity.this)) {
                    HashMap<Integer, Boolean> mp = adapter.mChecked;
                    // mChecked also holds false entries for boxes that were ticked and then
                    // unticked. Testing for a true value, rather than an empty map, is therefore
                    // what detects a real selection.
                    if (mp.containsValue(true)) {
                        Iterator<Integer> iterator = mp.keySet().iterator();
                        cartDao = new OutletCartDao(ShoppingCartOutletDetailActivity.this);
                        int key;
                        while (iterator.hasNext()) {
                            key = iterator.next();
                            // The key is a row position and doubles as the index into
                            // outletDetails. Each ticked item is stored with quantity "1".
                            if (mp.get(key)) {
                                // 加入购物车 默认 1 下标为key的outletDetail 加入购物车
                                cartDao.addOutletCartProduct(Global
                                        .getUserId(ShoppingCartOutletDetailActivity.this), shopId
                                        + "", shapeCode, "1", outletDetails.get(key));
                            }
                        }
                        // The database is closed once after all writes. onDestroy closes it again
                        // if cartDao was ever created.
                        cartDao.closeDB();
                        ToastUtil.makeText(ShoppingCartOutletDetailActivity.this, getResources()
                                .getString(R.string.shopping_cart_outlet_add_one), true);

                        // After adding, the list is emptied so the same items cannot be added a
                        // second time. mChecked is cleared as well.
                        outletDetails = null;
                        newData(outletDetails, true);

                        Intent intent = new Intent();
                        // The broadcast carries no extras, only the fixed action.
                        intent.setAction("com.600280.action.NEW_BROADCAST");
                        sendBroadcast(intent);

                        // 延迟50ms
                        @SuppressLint("HandlerLeak")
                        Handler mHandler = new Handler() {
                        };
                        // The cart flags (true, type 1) are saved just before HomeFragmentActivity
                        // starts, 50 ms after the toast. This activity is not finished here.
                        mHandler.postDelayed(new Runnable() {

                            public void run() {

                                pref.saveGetHomeCart(true);
                                pref.saveGetHomeCartType(1);
                                Intent tent = new Intent(ShoppingCartOutletDetailActivity.this,
                                        HomeFragmentActivity.class);
                                startActivity(tent);

                            }
                        }, 50);

                    } else {
                        ToastUtil.makeText(ShoppingCartOutletDetailActivity.this, getResources()
                                .getString(R.string.shopping_cart_outlet_toast), false);
                    }
                }
            }
        });
    }

    /**
     * 
     * @Title: newData
     * @Description: 更新适配器的数据并刷新列表
     * @param: details 适配器对应的数据
     * @param: bool 用来控制checkBox是显示还是隐藏
     * @return: void
     */
    private void newData( ArrayList<OutletDetail> details, boolean bool ) {
        // Every list change goes through here, so the adapter's selection is cleared along with
        // the data.
        adapter.updateData(details, bool);
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
        CMLog.i("info", "onActivityResult_mmmm");

        switch (requestCode) {
        case SCANNIN_GREQUEST_CODE:
            // Any result other than RESULT_OK, such as leaving the scanner, closes this screen.
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                // 显示扫描到的内容
                String strCode = bundle.getString("strcode"); // 二维码或者码
                String resCode = bundle.getString("result"); // 扫描的值

                // QR results never use the barcode lookup. They leave for another screen and
                // finish this one, while other code types are looked up here.
                if (strCode.equals("QR_CODE")) {
                	String scuId= GeneralUtils.twoDimensionCode(resCode);
                	
                	
                    if(resCode.contains("/showCircle")){
                    	// Takes the text after the last '='. For example, ".../showCircle?id=42"
                    	// gives "42". With no '=', lastIndexOf gives -1, so the start is 0 and the
                    	// whole string is used.
                    	int num_1=resCode.lastIndexOf("=")+1;
                    	String codeNum=resCode.substring(num_1,resCode.length());
            			Intent circleIntent = new Intent(this,CommunityGroupDetailActivity.class);
            			circleIntent.putExtra("circleId", codeNum);
            			this.startActivity(circleIntent);
            			
            			this.finish();
            			return;
            		}
                    
                    Intent intent = new Intent(this,ProductDetailsNewActivity.class);
                    intent.putExtra("skuid", scuId);
    						
                  // Product links containing "/inte/" or "/score/" open with type "1", and all
                  // others with "0". In both cases adding to cart is disabled via the extra.
                  if(resCode.contains("/inte/") || resCode.contains("/score/")){								
                    intent.putExtra("type", "1");
                  }else{								
                    intent.putExtra("type", "0");
                  }
    							intent.putExtra("product_if_add_cart", false);
								this.startActivity(intent);
    						this.finish();
                	
					
                } else {
                    // A non-QR code becomes the new barcode, and the normal lookup runs in place.
                    shapeCode = resCode;
                    initData(); // 发起网络请求
                }
            } else {
            	finish();
            }
            break;
        default:
            break;
        }
    }

    /*
     * 被系统回收实例销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cartDao is created only by the add handler, so it stays null if nothing was added.
        if (cartDao != null) {
            cartDao.closeDB();
        }
    }

    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // Back finishes the activity and still passes the event on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
