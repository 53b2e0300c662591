/*
 * Shows the delivery tracking entries for one order. onCreate binds the title bar, then builds a
 * list in which a header view holds the first entry and a ShoppingRoadAdapter holds the rest. It
 * then sends the encoded user id and order id to the network service while the loading dialog is
 * shown. netBack receives the parsed ShoppingRoadResponse, writes its post field into tvRatenum,
 * and hands the doc list to updataData, which splits it between the header and the adapter. init
 * must run before initData, because the request reads orderId and shows dailog, and init sets
 * both.
 */
package com.dorvalix.cloudcentral.ui.shoppingcart.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ShoppingRoadDoc;
import com.dorvalix.cloudcentral.bean.ShoppingRoadResponse;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 查看物流
 *
 */
public class ShoppingRoadActivity extends BaseActivity implements UICallBack {
    /**
     * Created in init and shown by initData; netBack dismisses it on every callback, whether or
     * not the call succeeded.
     */
    private NetLoadingDailog dailog;
    // 头布局
    private View view;
    private ListView listView;
    private ShoppingRoadAdapter adapter;
    private TextView tv_title;
    private LinearLayout btnBack;
    private TextView tvRatenum;
    private TextView tvContextHead;
    private TextView tvFtimeHead;
    private View vLine;
    /**
     * Holds every entry except the first; it is rebuilt on each updataData call and handed to the
     * adapter.
     */
    private ArrayList<ShoppingRoadDoc> docs;
    /**
     * Full list from the last successful response, index 0 included.
     */
    private ArrayList<ShoppingRoadDoc> roadDocs;

    /**
     * Never null after init: a missing or empty extra becomes an empty string before it is encoded
     * into the request.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_road_show);
        initView();
        init();
        initData();
    }

    // 控件初始化
    private void initView() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_shopping_road);
        btnBack = (LinearLayout) layout.findViewById(R.id.title_back_layout);
        tv_title = (TextView) layout.findViewById(R.id.title_name);
        tv_title.setText("查看物流");

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init() {
        listView = (ListView) findViewById(R.id.shopping_road_lv);
        tvRatenum = (TextView) findViewById(R.id.shopping_road_ratenum_tv);
        // Inflated with a null parent and added as a header before setAdapter, the order that
        // older ListView releases require.
        view = LayoutInflater.from(this).inflate(
                R.layout.shopping_road_item_one, null);
        tvContextHead = (TextView) view
                .findViewById(R.id.shopping_road_address);
        tvFtimeHead = (TextView) view.findViewById(R.id.shopping_road_item_time);
        vLine = view.findViewById(R.id.shopping_road_item_one_line);
        listView.addHeaderView(view);

        // roadDocs is still null at this point, so the adapter starts from its own empty list; the
        // list assigned below is not shared with it.
        adapter = new ShoppingRoadAdapter(roadDocs, this);
        listView.setAdapter(adapter);

        roadDocs = new ArrayList<ShoppingRoadDoc>();
        dailog = new NetLoadingDailog(this);
        orderId = getIntent().getStringExtra("shopping_road_orderId");
        if (GeneralUtils.isNullOrZeroLenght(orderId)) {
            orderId = "";
        }
    }

    /**
     * 刷新数据
     *
     * @param roadDocs
     */
    private void updataData(ArrayList<ShoppingRoadDoc> roadDocs) {
        // A null or empty list returns early, leaving the header as inflated and the adapter
        // empty.
        if (!GeneralUtils.isNotNullOrZeroSize(roadDocs)) {
            return;
        }

        tvContextHead.setText(roadDocs.get(0).getContext() + "  "
                + roadDocs.get(0).getStatus());
        tvFtimeHead.setText(roadDocs.get(0).getFtime());
        // The header's connector line shows only when at least one more entry follows below it.
        if (roadDocs.size() > 1) {
            vLine.setVisibility(View.VISIBLE);
        } else {
            vLine.setVisibility(View.INVISIBLE);
        }

        // Copies every entry but index 0: with three entries the header shows entry 0 and the
        // adapter gets entries 1 and 2; with one entry the adapter gets an empty list.
        docs = new ArrayList<ShoppingRoadDoc>();
        for (int i = 0; i < roadDocs.size(); i++) {
            if (i > 0) {
                docs.add(roadDocs.get(i));
            }
        }
        adapter.updata(docs);
    }

    // 数据处理
    private void initData() {
        dailog.loading();

        Map<String, String> param = new HashMap<String, String>();
        // Both values are encoded with SecurityUtils.encode2Str; if encoding throws, the request
        // still goes out with only the keys put before the failure.
        try {
            param.put("userId", SecurityUtils.encode2Str(Global
                    .getUserId(this)));
            param.put("orderId", SecurityUtils.encode2Str(orderId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The response arrives through netBack, because this activity is passed as the UICallBack.
        ConnectService.instance().connectServiceReturnResponse(this, param,
                this, ShoppingRoadResponse.class, "Bus501901",
                "simple");
    }

    // 网络回调
    @Override
    public void netBack(Object ob) {
        if (dailog != null) {
            dailog.dismissDialog();
        }

        // Objects of any other type are ignored once the dialog is dismissed.
        if (ob instanceof ShoppingRoadResponse) {
            ShoppingRoadResponse roadResponse = (ShoppingRoadResponse) ob;
            if (GeneralUtils
                    .isNotNullOrZeroLenght(roadResponse.getRetcode())) {
                // Only the retcode "000000" fills the screen; any other non-empty code shows the
                // server's retinfo in a dialog, and an empty code shows a generic failure message.
                if ("000000".equals(roadResponse.getRetcode())) {
                    tvRatenum.setText(roadResponse.getPost());
                    // The doc list is cast to ArrayList so that updataData and the adapter receive
                    // the concrete type they declare.
                    roadDocs = (ArrayList<ShoppingRoadDoc>) roadResponse.getDoc();
                    updataData(roadDocs);
                } else {
                    DialogUtil.showBtnFinishActivityDialog(this,
                            roadResponse.getRetinfo());
                }
            } else {
                DialogUtil.showBtnFinishActivityDialog(this,
                        "请求失败，请稍后再试");
            }
        }
    }
}
