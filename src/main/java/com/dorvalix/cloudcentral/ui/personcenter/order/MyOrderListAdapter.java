/*
 * Binds a list of order groups into rows that show an order-kind icon, the order time, an optional
 * pay/cancel bar and a stack of sub-order views that is rebuilt on every bind. The adapter keeps
 * the data list and the owning activity. A cancel tap reports the row position back to the
 * activity's cancelOrder. A pay tap starts PayActivity with amount and pay-number extras. A
 * sub-order tap opens a detail screen chosen by the group's type. The type and each sub-order
 * status must be numeric strings, because they go through Integer.parseInt.
 */
package com.dorvalix.cloudcentral.ui.personcenter.order;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.MyOrderListDoc;
import com.dorvalix.cloudcentral.bean.MyOrderListDocList;
import com.dorvalix.cloudcentral.ui.shoppingcart.pay.PayActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<MyOrderListDoc> docLists;
	private MyOrderListActivity activity;
	
	/**
	 * A null argument becomes an empty list, so getCount and getView never see null; a non-null
	 * list is kept by reference.
	 */
	public void setDocLists(ArrayList<MyOrderListDoc> docLists){
		if (docLists != null)
			this.docLists = docLists;
		else
			this.docLists = new ArrayList<MyOrderListDoc>();
	}
	
	public MyOrderListAdapter(ArrayList<MyOrderListDoc> docLists, Context context, MyOrderListActivity activity) {
		setDocLists(docLists);
		this.context = context;
		this.activity = activity;
	}
	
	/**
	 * Swaps in the new data and calls notifyDataSetChanged so the list re-binds its visible rows.
	 */
	public void updata(ArrayList<MyOrderListDoc> docLists){
		setDocLists(docLists);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return docLists.size();
	}

	@Override
	public Object getItem(int position) {
		return docLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an order when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are inflated and looked up only when there is no recycled row; the holder stored
		// in the tag lets a reused row skip the findViewById calls.
		if (convertView == null){
			
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.my_order_list_item, null);
			
			holder.ivTypePic = (ImageView) convertView.findViewById(R.id.my_order_mallorders_iv);
			holder.tvTime = (TextView) convertView.findViewById(R.id.my_order_mallorders_time_tv);
			holder.btCancel = (Button) convertView.findViewById(R.id.my_order_mallorders_cancel_bt);
			holder.btToPay = (Button) convertView.findViewById(R.id.my_order_mallorders_pay_bt);
			holder.llPayCancel = (LinearLayout) convertView.findViewById(R.id.my_order_mallorders_pay_cancel_ll);
			holder.llDocView = (LinearLayout) convertView.findViewById(R.id.my_order_mallorders_product_list_ll);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The doc is final so the click listeners below can capture it; the listeners are set
		// again on every bind, so a recycled row points at its current doc.
		final MyOrderListDoc doc = docLists.get(position);
		holder.tvTime.setText(GeneralUtils.splitToSecondAnother(doc.getTime()));
		showWhichType(doc.getType(), holder.ivTypePic);
		
		// Only flag "0" (awaiting payment) shows the pay/cancel bar, and showPayAndCancel then
		// picks which buttons appear for the type.
		if (doc.getFlag().equals("0")){// 0：订单状态方属待付款的订单
			holder.llPayCancel.setVisibility(View.VISIBLE);
			showPayAndCancel(doc.getType(), holder.btCancel, holder.btToPay);
			holder.btCancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Only the position is passed; the activity owns the list and does the cancel
					// work.
					activity.cancelOrder(position);
				}
			});
			holder.btToPay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The pay number goes under a key chosen by type: "1" sends it as
					// pay_method_orderid, "3" sends pay_method_payno plus pay_method_ordertype 0,
					// and every other type sends pay_method_payno alone.
					Intent intent = new Intent(context, PayActivity.class);
					intent.putExtra("pay_method_road", doc.getFreight());
					intent.putExtra("pay_method_total_money", doc.getPayTotal());
					intent.putExtra("pay_method_total", doc.getProdTotal());
					intent.putExtra("pay_method_type", 0);
					if ("1".equals(doc.getType())){//1：门店订单
						intent.putExtra("pay_method_orderid", doc.getPayNo());
					}else if ("3".equals(doc.getType())){
						intent.putExtra("pay_method_payno", doc.getPayNo());
						intent.putExtra("pay_method_ordertype", 0);
					}else{
						intent.putExtra("pay_method_payno", doc.getPayNo());
					}
					
					context.startActivity(intent);
				}
			});
		}else{
			// Clearing the pay listener stops a hidden button in a recycled row from paying for a
			// different order.
			holder.llPayCancel.setVisibility(View.GONE);
			holder.btToPay.setOnClickListener(null);
		}
			
		// A recycled row still holds the previous group's sub-order views, so without this they
		// would pile up on each rebind.
		holder.llDocView.removeAllViews();
		List<MyOrderListDocList> lists = doc.getList();
		// Each sub-order gets a freshly inflated view on every bind; these views are not recycled.
		for (int i = 0; i < lists.size(); i++) {
			View mView = LayoutInflater.from(context).inflate(R.layout.my_order_list_item_product, null);
			TextView tvNumber = (TextView) mView.findViewById(R.id.my_order_list_item_product_number);
			TextView tvNum = (TextView) mView.findViewById(R.id.my_order_list_item_product_num);
			TextView  tvStatus= (TextView) mView.findViewById(R.id.my_order_list_item_product_status);
			TextView  tvPrice= (TextView) mView.findViewById(R.id.my_order_list_item_product_price);
			View  viewLine= mView.findViewById(R.id.my_order_list_item_product_line);
			LinearLayout llWhole = (LinearLayout) mView.findViewById(R.id.my_order_list_item_product_whole);
			TextView tvPriceScore = (TextView) mView.findViewById(R.id.my_order_list_item_product_price_score);
			
			final MyOrderListDocList list = lists.get(i);
			
			// A points order (type "2") shows the raw price under the points label, with no ¥
			// sign.
			if ("2".equals(doc.getType())){//积分
				tvPriceScore.setText("订单云豆:");
				tvPrice.setText(list.getPrice());
			}else if ("3".equals(doc.getType())){//预售
				// For presale (type "3"), a missing, empty or zero price means a points-only line:
				// it shows the points, or nothing if they are also zero. Otherwise it shows
				// "¥price", with "+N云豆" added when the points are non-zero.
				if (list.getPrice() == null || list.getPrice().equals("") || StringUtil.substringPrice(list.getPrice()).equals("0")){
					tvPriceScore.setText("订单云豆:");
					if (list.getYundou() == null || list.getYundou().equals("") || StringUtil.substringPrice(list.getYundou()).equals("0"))
						tvPrice.setText("");
					else
						tvPrice.setText(StringUtil.substringPrice(list.getYundou()) + "云豆");
				}else{
					tvPriceScore.setText("应付金额:");
					if (list.getYundou() == null || list.getYundou().equals("") || StringUtil.substringPrice(list.getYundou()).equals("0"))
						tvPrice.setText("¥" + list.getPrice());
					else
						tvPrice.setText("¥" + list.getPrice() + "+" + StringUtil.substringPrice(list.getYundou()) + "云豆");
				}
			}else{//门店，扫码
				tvPriceScore.setText("应付金额:");
				tvPrice.setText("¥" + list.getPrice());
			}
			tvNumber.setText(list.getOrderId());
			tvNum.setText(list.getAmount());
			// The status code is parsed and mapped to a label; a code outside 0–9 gives empty
			// text.
			tvStatus.setText(getDealStateInfo(Integer.parseInt(list.getStatus())));
			
			// The divider is hidden under the last sub-order only. Setting it back to VISIBLE
			// otherwise matters because these views carry no earlier state.
			if (i == lists.size() - 1)// 如果为最后一项，隐藏
				viewLine.setVisibility(View.INVISIBLE);
			else
				viewLine.setVisibility(View.VISIBLE);
			
			llWhole.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					// Presale orders open SecondKillOrderListDetailActivity, and all other types
					// open MyOrderListDetailActivity; both get the sub-order id and the group
					// type.
					if (doc.getType().equals("3")){
						Intent intent = new Intent(context, SecondKillOrderListDetailActivity.class);
						intent.putExtra("my_order_list_orderid", list.getOrderId());
						intent.putExtra("my_order_list_type", doc.getType());
						context.startActivity(intent);
					}else{
						Intent intent = new Intent(context, MyOrderListDetailActivity.class);
						intent.putExtra("my_order_list_orderid", list.getOrderId());
						intent.putExtra("my_order_list_type", doc.getType());
						context.startActivity(intent);
					}
					
				}
			});
			
			holder.llDocView.addView(mView);
		}
		
		return convertView;
	}
	
	/**
	 * Caches the row's fixed child views so a recycled row does not have to look them up again.
	 */
	private class ViewHolder{
		private ImageView ivTypePic;
		private TextView tvTime;
		private Button btCancel, btToPay;
		private LinearLayout llPayCancel, llDocView;
	}

	/**
	 * Unlisted types change nothing, so the buttons keep whatever visibility the recycled row had.
	 * Type 1 uses INVISIBLE, which keeps the cancel slot's space, while type 2 uses GONE on both
	 * buttons.
	 */
	private void showPayAndCancel(String type, Button btCancel, Button btPay){
		int iType = Integer.parseInt(type);
		switch (iType) {
		case 0:// 线上主订单
			btCancel.setVisibility(View.VISIBLE);
			btPay.setVisibility(View.VISIBLE);
			break;
		case 1:// 线下门店订单
			btCancel.setVisibility(View.INVISIBLE);
			btPay.setVisibility(View.VISIBLE);
			break;
		case 2:// 积分订单
			btCancel.setVisibility(View.GONE);
			btPay.setVisibility(View.GONE);
			break;
		case 3:// 预售订单
			btCancel.setVisibility(View.GONE);
			btPay.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * An unlisted type leaves the icon that a recycled row already showed.
	 */
	private void showWhichType(String type, ImageView ivTypePic){
		int iType = Integer.parseInt(type);
		switch (iType) {
		case 0:// 线上主订单
			ivTypePic.setImageResource(R.drawable.my_order_mallorders_store);
			break;
		case 1:// 线下门店订单
			ivTypePic.setImageResource(R.drawable.my_order_scancodeorders_outlet);
			break;
		case 2:// 积分订单
			ivTypePic.setImageResource(R.drawable.my_order_integrationorders_score);
			break;
		case 3:// 预售订单
			ivTypePic.setImageResource(R.drawable.my_order_integrationorders_quan);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Maps status codes 0–9 to display labels; for example, 7 gives "已取消", and any other value
	 * returns the empty string.
	 */
	private String getDealStateInfo(int num) {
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
	
}
