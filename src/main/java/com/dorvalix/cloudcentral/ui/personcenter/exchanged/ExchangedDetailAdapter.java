/*
 * Adapter behind the product list of the return or exchange detail screen. It always holds a
 * non-null list of ExchangedDetailProductList rows, and updata swaps in a new list and asks the
 * list to redraw. getView reuses row views through a ViewHolder stored as the view's tag. It then
 * fills the image, name, price, bought count and returned count from each row's getters.
 */
package com.dorvalix.cloudcentral.ui.personcenter.exchanged;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ExchangedDetailProductList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 退货换货、退款记录详情适配器
 */
public class ExchangedDetailAdapter extends BaseAdapter {

	private Context context;
	/**
	 * ImageLoader.getInstance returns the library's shared loader, which must be configured before
	 * displayImage is used.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ArrayList<ExchangedDetailProductList> productLists;
	
	public ExchangedDetailAdapter(ArrayList<ExchangedDetailProductList> productLists,Context context) {
		setProductLists(productLists);
		this.context = context;
	}
    
	/**
	 * A null list becomes an empty one, so getCount returns 0 instead of throwing before data
	 * arrives.
	 */
	public void setProductLists(ArrayList<ExchangedDetailProductList> productLists) {
		if(productLists != null){
			this.productLists = productLists;
		}else{
			this.productLists = new ArrayList<ExchangedDetailProductList>();
		}
	}
	
	public void updata(ArrayList<ExchangedDetailProductList> productLists){
		setProductLists(productLists);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return productLists.size();
	}

	@Override
	public Object getItem(int position) {
		return productLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position also serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only once per row view. Recycled views reuse the holder
		// saved in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.exchanged_detail_item, null);
			holder.ivPic = (ImageView) convertView.findViewById(R.id.exchanged_detail_item_product_pic);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.exchanged_detail_item_product_title_tv);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.exchanged_detail_item_product_price_tv);
			holder.tvBuyNum = (TextView) convertView.findViewById(R.id.exchanged_detail_item_product_buy_num);
			holder.tvReturnNum = (TextView) convertView.findViewById(R.id.exchanged_detail_item_product_change_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExchangedDetailProductList product = productLists.get(position);
		// The same "default_load" image is passed for the loading, empty-URL and failure states.
		imageLoader.displayImage(product.getImageUrl(), holder.ivPic, CCApplication.setAllDisplayImageOptions(context, "default_load", "default_load", "default_load"));
		holder.tvTitle.setText(product.getProductName());
		holder.tvPrice.setText(product.getPrice());
		holder.tvBuyNum.setText(product.getBuyNum());
		holder.tvReturnNum.setText(product.getCancelNum());
		return convertView;
	}
	
	private class ViewHolder{
		private ImageView ivPic;
		private TextView tvTitle, tvPrice, tvBuyNum, tvReturnNum;
	}

}
