/*
 * Binds OutletDetail rows into recycled list items and tracks each row's checkbox state in
 * mChecked. The activity reads mChecked directly, as it is package-visible, when adding to the
 * cart. updateData replaces the list, clears the selection and sets whether checkboxes show. Each
 * bind shows brand, name, number, format, colour and price, and restores the checkbox from
 * mChecked.
 */
package com.dorvalix.cloudcentral.ui.shoppingcart.outlet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.OutletDetail;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @类名 ShoppingCartOutletDetailAdapter
 * @功能模块 用途（功能）-模块名称ShoppingCart->ShoppingCartOutlet
 */
public class ShoppingCartOutletDetailAdapter extends BaseAdapter {

    private ArrayList<OutletDetail> outletDetails; // 商品详情
    private Context context; // 上下文
    /**
     * When false, both the checkbox and its container are hidden on every row bound afterwards.
     */
    private boolean bool; // 判断checkBox显示还是隐藏

    /**
     * 方法 setOutletDetails
     * 
     * @功能描述 设置数据，为null时使用空集合
     */
    public void setOutletDetails( ArrayList<OutletDetail> outletDetails ) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing. The activity
        // relies on this when it passes null after adding.
        if (outletDetails != null) {
            this.outletDetails = outletDetails;
        } else {
            this.outletDetails = new ArrayList<OutletDetail>();
        }

    }

    // 用来保存当前条目位置和选中状态之间的对应关系
    HashMap<Integer, Boolean> mChecked;

    public ShoppingCartOutletDetailAdapter(Context context, ArrayList<OutletDetail> outletDetails) {
        super();
        setOutletDetails(outletDetails);
        this.context = context;
        // Selection is keyed by row position, not by item. updateData clears it, since
        // positions no longer match once the data changes.
        mChecked = new HashMap<Integer, Boolean>();
    }

    /*
     * 这个适配器更新数据的 updateData() 参数对应两个值，一个是当前的数据，一个是boolean，boolean 用来控制
     * 对应的holder.cbSelect是显示还是隐藏
     */
    public void updateData( ArrayList<OutletDetail> outletDetails, boolean bool ) {
        setOutletDetails(outletDetails);
        mChecked.clear();
        notifyDataSetChanged();
        this.bool = bool;
    }

    /*
     * 返回 适配器对应的数据集合的长度 outletDetails.size()
     */
    @Override
    public int getCount() {
        return outletDetails.size();
    }

    /*
     * 返回 position 对应的数据 outletDetails.get(position)
     */
    @Override
    public Object getItem( int position ) {
        return outletDetails.get(position);
    }

    /*
     * 返回 positon下标
     */
    @Override
    public long getItemId( int position ) {
        // Ids are plain positions, matching the position keys in mChecked.
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        // Captured as final so the click listener records the position this view was bound to, not
        // a later one.
        final int p = position;
        outletDetailHolder holder;
        if (convertView == null) {
            holder = new outletDetailHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.shopping_cart_outlet_detail_item, null);

            holder.cbSelect = (CheckBox) convertView.findViewById(R.id.outlet_detail_item_cb);

            holder.tvTrademark = (TextView) convertView
                    .findViewById(R.id.outlet_detail_item_trademark_tv);
            holder.tvName = (TextView) convertView.findViewById(R.id.outlet_detail_item_name_tv);

            holder.tvArtNo = (TextView) convertView.findViewById(R.id.outlet_detail_item_artno_tv);
            holder.tvStandard = (TextView) convertView
                    .findViewById(R.id.outlet_detail_item_standard_tv);

            holder.tvFlower = (TextView) convertView
                    .findViewById(R.id.outlet_detail_item_flower_color_tv);

            holder.tvPrice = (TextView) convertView.findViewById(R.id.outlet_detail_item_price_tv);

            holder.llHiddenSelect = (LinearLayout) convertView
                    .findViewById(R.id.outlet_detail_item_cb_hidden);
            convertView.setTag(holder);
        } else {
            holder = (outletDetailHolder) convertView.getTag();
        }

        OutletDetail outletDetail = outletDetails.get(position);

        // The listener is re-set on each bind because a recycled view would otherwise write under
        // its old position. It stores false as well as true when a box is unticked.
        holder.cbSelect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick( View v ) {

                CheckBox cb = (CheckBox) v;
                mChecked.put(p, cb.isChecked());
            }
        });

        // bool为false时隐藏选择框，否则显示
        if (!bool) {
            holder.cbSelect.setVisibility(View.GONE);
            holder.llHiddenSelect.setVisibility(View.GONE);
        } else {
            holder.cbSelect.setVisibility(View.VISIBLE);
            holder.llHiddenSelect.setVisibility(View.VISIBLE);
        }

        // 根据保存的状态恢复选择框，避免复用的条目显示错误的状态
        if (mChecked.containsKey(position)) {
            holder.cbSelect.setChecked(mChecked.get(position));
        } else {
            holder.cbSelect.setChecked(false);
        }

        holder.tvTrademark.setText(outletDetail.getBrand());
        holder.tvName.setText(outletDetail.getName());
        holder.tvArtNo.setText(outletDetail.getNum());
        holder.tvStandard.setText(outletDetail.getFormat());
        holder.tvFlower.setText(outletDetail.getColor());
        // The price is prefixed with "¥", so a price of 12.5 shows as "¥12.5".
        holder.tvPrice.setText("¥" + outletDetail.getPrice());
        return convertView;
    }

    /**
     * Holds the row's views and is attached with setTag, so recycled rows skip findViewById.
     */
    private class outletDetailHolder {
        private CheckBox cbSelect;
        private TextView tvTrademark;
        private TextView tvName;
        private TextView tvArtNo;
        private TextView tvStandard;
        private TextView tvFlower;
        private TextView tvPrice;
        private LinearLayout llHiddenSelect;
    }
}
