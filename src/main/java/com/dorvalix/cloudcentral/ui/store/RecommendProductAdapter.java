/*
 * Feeds a two-column product list: each adapter row holds two products, so getCount is half the
 * list size rounded up, and row p shows products 2p and 2p+1. getView reuses recycled rows through
 * a view holder kept in the row's tag and sizes each image as a square of half the screen width
 * minus margins. It shows the name, the current price and a struck-through second price, each
 * price prefixed with ¥, and opens ProductDetailsNewActivity with the product's sku id on tap. A
 * right cell without a product is made invisible, and a bottom view is shown only on the last row.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ProductItem;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

/**
 * 首页推荐商品适配器
 * 
 */
public class RecommendProductAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Replaced by the constructor argument, so the adapter reads the caller's list object
     * directly.
     */
    private ArrayList<ProductItem> mList = new ArrayList<ProductItem>();
    /**
     * Built once in the constructor and shared by every row.
     */
    private DisplayImageOptions options;

    public RecommendProductAdapter(Context context,
            ArrayList<ProductItem> list) {
        mContext = context;
        mList = list;
        
        setDisplayImageOptions();
    }

    @Override
    public int getCount() {
        // Rows needed at two products each: 5 products give 2 + 1 = 3 rows, and 4 products give 2.
        return (mList.size() / 2) + mList.size() % 2;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index boxed, not a product; products for a row sit at list indices
        // 2*position and 2*position+1.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds both cells' views plus the bottom view, looked up once when a row is inflated so
     * recycled rows skip those findViewById calls.
     */
    private class viewHolder {
        public ImageView mImg1;
        public TextView mName1;
        public TextView mPrice1;
        public TextView mnPrice1;
        public ImageView mImg2;
        public TextView mName2;
        public TextView mPrice2;
        public TextView mnPrice2;
        public View mView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder mHolder;
        // A null convertView means a new row, so the views are inflated and cached in the tag;
        // otherwise the cached holder is reused. Every row inflated here gets a holder, so the
        // cast below holds for rows from this adapter.
        if (convertView == null) {
            mHolder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.recommendproduct_item, null);
            mHolder.mImg1 = (ImageView) convertView.findViewById(R.id.recommendproduct_item_img1);
            mHolder.mName1 = (TextView) convertView.findViewById(R.id.recommendproduct_item_name1);
            mHolder.mPrice1 = (TextView) convertView.findViewById(R.id.recommendproduct_item_price1);
            mHolder.mnPrice1 = (TextView) convertView.findViewById(R.id.recommendproduct_item_nprice1);
            
            mHolder.mImg2 = (ImageView) convertView.findViewById(R.id.recommendproduct_item_img2);
            mHolder.mName2 = (TextView) convertView.findViewById(R.id.recommendproduct_item_name2);
            mHolder.mPrice2 = (TextView) convertView.findViewById(R.id.recommendproduct_item_price2);
            mHolder.mnPrice2 = (TextView) convertView.findViewById(R.id.recommendproduct_item_nprice2);
            mHolder.mView = convertView.findViewById(R.id.recommendproduct_bottom);
            
            convertView.setTag(mHolder);
        } else {
            mHolder = (viewHolder) convertView.getTag();
        }
        
        // The cell containers are looked up on every call because the holder does not store them.
        final View child = convertView.findViewById(R.id.recommendproduct_item_linearlayout1);
        // Because getCount rounds up, 2*position is below the size for every valid row, so the
        // left cell always has a product.
        if(position*2 < mList.size()){
            final ProductItem item1 = mList.get(position*2);
            if(item1 != null){
                LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) mHolder.mImg1.getLayoutParams();
                // Square cell width is the screen width minus 30dp, halved. At 1080px with dip2px
                // giving 90px, that is (1080 - 90) / 2 = 495, and the height is set to the same
                // value.
                linearParams.width = (mContext.getResources().getDisplayMetrics().widthPixels 
                        - DisplayUtil.dip2px(mContext, 30.0F))/2;
                linearParams.height = linearParams.width;
                mHolder.mImg1.setLayoutParams(linearParams);
                ImageLoader.getInstance().displayImage(item1.getImageUrl(), 
                        mHolder.mImg1, options);
                mHolder.mName1.setText(item1.getName());
                // Prices pass through StringUtil.substringPrice before the ¥ prefix. setFlags
                // replaces the paint's whole flag set with the strike-through flag alone rather
                // than adding to it.
                mHolder.mPrice1.setText("¥" + StringUtil.substringPrice(item1.getPrice()));
                mHolder.mnPrice1.setText("¥" + StringUtil.substringPrice(item1.getnPrice()));
                mHolder.mnPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                
                // The listener captures item1 itself, so a click opens the product bound when the
                // row was last filled; type is always "0" here.
                child.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,ProductDetailsNewActivity.class);
                        intent.putExtra("type", "0");
                        intent.putExtra("skuid", item1.getSkuId());
                        mContext.startActivity(intent);
                    }
                });
            }
        }
        
        final View child2 = convertView.findViewById(R.id.recommendproduct_item_linearlayout2);
        // The cell is made visible again first because a recycled row may come from an odd last
        // row where this cell was hidden.
        if(position*2 + 1 < mList.size()){
            child2.setVisibility(View.VISIBLE);
            final ProductItem item2 = mList.get(position*2 + 1);
            if(item2 != null){
                
                LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) mHolder.mImg2.getLayoutParams();
                linearParams.width = (mContext.getResources().getDisplayMetrics().widthPixels 
                        - DisplayUtil.dip2px(mContext, 30.0F))/2;
                linearParams.height = linearParams.width;
                mHolder.mImg2.setLayoutParams(linearParams);
                ImageLoader.getInstance().displayImage(item2.getImageUrl(), 
                        mHolder.mImg2, options);
                mHolder.mName2.setText(item2.getName());
                mHolder.mPrice2.setText("¥" + StringUtil.substringPrice(item2.getPrice()));
                mHolder.mnPrice2.setText("¥" + StringUtil.substringPrice(item2.getnPrice()));
                mHolder.mnPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    
                child2.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,ProductDetailsNewActivity.class);
                        intent.putExtra("type", "0");
                        intent.putExtra("skuid", item2.getSkuId());
                        mContext.startActivity(intent);
                    }
                });
            }
        }else{
            // INVISIBLE keeps the cell's space, so the lone left product stays at half width.
            child2.setVisibility(View.INVISIBLE);
        }
        
        // The last row index is size/2 - 1 for even sizes and size/2 for odd sizes: 6 products
        // give row 2, and 5 products also give row 2. On every other row the bottom view is reset
        // to GONE because rows are recycled.
        if(mList.size()%2 == 0){
            if(position == mList.size()/2-1){
                mHolder.mView.setVisibility(View.VISIBLE);
            }else{
                mHolder.mView.setVisibility(View.GONE);
            }         
        }else{
            if(position == mList.size()/2){
                mHolder.mView.setVisibility(View.VISIBLE);
            }else{
                mHolder.mView.setVisibility(View.GONE);
            }   
        }
        return convertView;
    }
    
    /**
     * No memory cache, disc cache on, one placeholder for loading, failure and empty URLs, EXIF
     * orientation honoured, and a 0 ms fade.
     */
    private void setDisplayImageOptions(){
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .showImageOnFail(R.drawable.default_load9)
                .showImageOnLoading(R.drawable.default_load9)
                .showImageForEmptyUri(R.drawable.default_load9)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(0))
                .build();
    }
}
