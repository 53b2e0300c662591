/*
 * Shows the consumption records of one coupon in a list. onCreate takes the coupon ids from the
 * launching intent, builds the views and sends one request whose encoded parameters are the user
 * id and those ids. The reply reaches netBack, which hides the loading view and then either
 * appends the returned records to castList and refreshes the anonymous adapter, or shows the
 * failure view with a message. The adapter reads castList directly, so that list is the one data
 * store shared by the callback and the row rendering.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CouponCastAndComeDetailResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.SecurityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券消费详情
 */
public class CouponCastDetailActivity extends BaseActivity implements
        View.OnClickListener {

    private ListView mListView;
    private View loading;//正在加载视图
    private View loadingFailed;//加载失败视图
    private TextView loading_failed_txt;//加载失败提示文字
    private List<CouponCastAndComeDetailResponse.CouponCastDetail> castList;
    //优惠券ID
    private String ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_cast_detail_list);

        // Read before initView and the request, because reqCouponCastDetail encodes this value
        // into its parameters.
        ids = this.getIntent().getStringExtra("ids");

        initView();
        reqCouponCastDetail();
    }

    private void initView() {
        findViewById(R.id.title_back_layout).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText("消费明细");

        loading = findViewById(R.id.loading);
        loadingFailed = findViewById(R.id.loading_failed);
        loading_failed_txt = (TextView) findViewById(R.id.loading_failed_txt);

        mListView = (ListView) findViewById(R.id.list_view);
        // The list must exist before the first getView call. The adapter field is created with the
        // instance, before onCreate runs, so setAdapter can already use it here.
        castList = new ArrayList<CouponCastAndComeDetailResponse.CouponCastDetail>();
        mListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 标题栏返回按钮
            case R.id.title_back_layout:
                finish();
                break;

            default:
                break;

        }
    }


    /**
     * 获取访问接口参数信息
     *
     */
    private void reqCouponCastDetail() {
        Map<String, String> param = new HashMap<String, String>();

        // If encoding throws, the stack trace is printed and the request below is still sent with
        // whichever entries were added before the failure.
        try {
            param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
            param.put("ids",SecurityUtils.encode2Str(ids));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The activity is passed twice, together with the response class and two fixed strings.
        // The reply is handled in netBack.
        ConnectService.instance().connectServiceReturnResponse(this, param, this, CouponCastAndComeDetailResponse.class, "Bus301701", "simple");
    }


    /**
     * 接口回调
     *
     * @param ob
     */
    @Override
    public void netBack(Object ob) {
        // The loading view is hidden on every callback, before any check. If the reply is not a
        // CouponCastAndComeDetailResponse or has an empty retcode, neither the list nor the
        // failure view is shown.
        loading.setVisibility(View.GONE);

        if (ob instanceof CouponCastAndComeDetailResponse){
            CouponCastAndComeDetailResponse source = (CouponCastAndComeDetailResponse) ob;
            if(GeneralUtils.isNotNullOrZeroLenght(((CouponCastAndComeDetailResponse) ob).getRetcode())){
                // Only a retcode of exactly "000000" leads to the list. Any other non-empty code
                // shows the generic request-failed message.
                if("000000".equals(source.getRetcode())){
                    List<CouponCastAndComeDetailResponse.CouponCastDetail> list = source.getDoc();
                    if (list != null && list.size() > 0) {
                        mListView.setVisibility(View.VISIBLE);
                        // Records are appended to castList rather than replacing it.
                        // notifyDataSetChanged then makes the ListView call getCount and getView
                        // again.
                        castList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }else{
                        // A matching retcode with a null or empty doc list shows a no-records
                        // message instead.
                        loadingFailed("暂无消费明细信息");
                    }
                }else{
                    loadingFailed("请求失败，请稍后再试");
                }
            }
        }
    }

    /**
     * Only turns the failure view on and sets its text; the list's visibility is left as it was.
     */
    private void loadingFailed(String message) {
        loadingFailed.setVisibility(View.VISIBLE);
        loading_failed_txt.setText(message);
    }


    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return castList == null ? 0 : castList.size();
        }

        @Override
        public Object getItem(int position) {
            return castList == null ? null : castList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CouponCastAndComeDetailResponse.CouponCastDetail entity = castList.get(position);
            ViewHolder mHolder;
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(CouponCastDetailActivity.this).inflate(
                        R.layout.coupon_cast_detail_list_item, null);
                mHolder.storeName = (TextView) convertView
                        .findViewById(R.id.store_name);
                mHolder.castTime = (TextView) convertView
                        .findViewById(R.id.cast_time);
                mHolder.item_line =   convertView.findViewById(R.id.item_line);
                mHolder.money =  (TextView) convertView
                        .findViewById(R.id.money);
                mHolder.line =   convertView.findViewById(R.id.line);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            // The last row hides item_line and shows line, and every other row does the reverse.
            // Both views are set each time because recycled rows keep the visibility from their
            // previous position.
            if(position == getCount()-1){
                mHolder.item_line.setVisibility(View.GONE);
                mHolder.line.setVisibility(View.VISIBLE);
            }else{
                mHolder.item_line.setVisibility(View.VISIBLE);
                mHolder.line.setVisibility(View.GONE);
            }
            // A missing store or time is written as an empty string, so a recycled row does not
            // keep the previous entry's text.
            if(GeneralUtils.isNotNullOrZeroLenght(entity.getStore())){
                mHolder.storeName.setText(entity.getStore());
            } else {
                mHolder.storeName.setText("");
            }
            if(GeneralUtils.isNotNullOrZeroLenght(entity.getTime())){
                mHolder.castTime.setText("消费时间" + GeneralUtils.splitTodate(entity.getTime()));
            } else {
                mHolder.castTime.setText("");
            }
            if(GeneralUtils.isNotNullOrZeroLenght(entity.getPrice())){
                // Drops the first two characters and the last one, so "ab12.50c" becomes "12.50";
                // the value must have at least three characters. The full value then picks the
                // sign: text containing the consume keyword gets "-￥" and text containing the
                // refund keyword gets "+￥".
                String price = entity.getPrice().substring(2, entity.getPrice().length() - 1);
                if(entity.getPrice().contains("消费")){
                    mHolder.money.setText("-" + "￥" + price);
                }else if(entity.getPrice().contains("退款")){
                    mHolder.money.setText("+" + "￥" + price);
                }
            } else {
                mHolder.money.setText("");
            }
            return convertView;
        }

    };

    /**
     * Holds a row's child views and is stored in the row tag, so recycled rows skip the
     * findViewById lookups.
     */
    class ViewHolder {
        TextView storeName;
        TextView castTime;
        View item_line;
        TextView money;
        View line;
    }

}
