/*
 * Renders the products being confirmed, one row per ConfirmOrderStoreProduct, with its image,
 * name, quantity and points price. The activity builds it with a possibly null list and calls
 * update after each summary response. setProdList replaces null with an empty list, so getCount
 * and getItem always work on a list. Rows are recycled, with a ViewHolder kept in each view's tag.
 */
package com.dorvalix.cloudcentral.ui.shoppingcart.outlet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ConfirmOrderStoreProduct;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 确认订单商品清单适配器
 */
public class ConfirmOrderOutletAdapter extends BaseAdapter {
	/**
	 * Never null after construction. It keeps the caller's list reference rather than a copy.
	 */
	private ArrayList<ConfirmOrderStoreProduct> prodList;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;

	public ConfirmOrderOutletAdapter(ArrayList<ConfirmOrderStoreProduct> prodList, Context context) {
		setProdList(prodList);
		this.context = context;
	}

	public void setProdList(ArrayList<ConfirmOrderStoreProduct> prodList) {
		if (prodList != null) {
			this.prodList = prodList;
		} else {
			this.prodList = new ArrayList<ConfirmOrderStoreProduct>();
		}
	}

	/**
	 * 更新数据
	 */
	public void update(ArrayList<ConfirmOrderStoreProduct> prodList) {
		// Swaps in the new list and tells the ListView to redraw every row.
		setProdList(prodList);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return prodList.size();
	}

	@Override
	public Object getItem(int position) {
		return prodList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		ViewHolder holder;
		// Inflates and looks up child views only when no recycled row is offered, then saves the
		// holder in the tag for reuse.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.confirm_order_store_item_score, null);
			
			holder.ivPic = (ImageView) view.findViewById(R.id.confirm_cart_store_item_product_pic);
			//标题
			holder.tvTitle = (TextView) view.findViewById(R.id.confirm_cart_store_item_product_title_tv);
			//数量
			holder.tvNum = (TextView) view.findViewById(R.id.confirm_cart_store_item_product_num_tv);
			//价格
			holder.tvPrice = (TextView) view.findViewById(R.id.confirm_cart_store_item_product_price_tv);
			
			view.setTag(holder);
			
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ConfirmOrderStoreProduct storeProduct = prodList.get(position);
		holder.tvTitle.setText(GeneralUtils.ToDBC(storeProduct.getName()));
		holder.tvNum.setText(storeProduct.getNum());
		// The price shown is the item's integral value with a "豆" suffix.
		holder.tvPrice.setText(storeProduct.getIntegral() + "豆");
		// Universal Image Loader loads the image asynchronously. Because this runs on every bind,
		// a recycled row's old image is replaced.
		imageLoader.displayImage(storeProduct.getImageUrl(), holder.ivPic, CCApplication.setAllDisplayImageOptions(context, "default_load",
				"default_load", "default_load"));
		return view;
	}

	/**
	 * Caches the four child views so findViewById runs only once, when a row is inflated.
	 */
	private class ViewHolder {
		//图片
		private ImageView ivPic;
		//标题
		private TextView tvTitle;
		//数量
		private TextView tvNum;
		//价格
		private TextView tvPrice;
	}

}
