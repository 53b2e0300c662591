/*
 * Backs the tracking ListView with the entries that follow the header entry, drawing each one from
 * the shopping_road_item_two layout. updata replaces the list and calls notifyDataSetChanged so
 * the ListView redraws.
 */
package com.dorvalix.cloudcentral.ui.shoppingcart.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ShoppingRoadDoc;

import java.util.ArrayList;

public class ShoppingRoadAdapter extends BaseAdapter {

    private ArrayList<ShoppingRoadDoc> roadDocs;
    private Context context;

    /**
     * Null becomes a fresh empty list, so getCount and getView never see a null field.
     */
    public void setRoadDocs(ArrayList<ShoppingRoadDoc> roadDocs) {
        if (roadDocs != null) {
            this.roadDocs = roadDocs;
        } else {
            this.roadDocs = new ArrayList<ShoppingRoadDoc>();
        }
    }

    public ShoppingRoadAdapter(ArrayList<ShoppingRoadDoc> roadDocs,
            Context context) {
        super();
        setRoadDocs(roadDocs);
        this.context = context;
    }

    /**
     * Keeps a reference to the caller's list, not a copy, so later changes to that list show up on
     * the next redraw.
     */
    public void updata(ArrayList<ShoppingRoadDoc> roadDocs) {
        setRoadDocs(roadDocs);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return roadDocs.size();
    }

    @Override
    public Object getItem(int position) {
        return roadDocs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not stay with its entry if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.shopping_road_item_two, null);
            holder.tvContext = (TextView) convertView
                    .findViewById(R.id.shopping_road_address);
            holder.tvFtime = (TextView) convertView
                    .findViewById(R.id.shopping_road_item_time);
            holder.vLine = (View) convertView
                    .findViewById(R.id.shopping_road_item_two_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShoppingRoadDoc roadDoc = roadDocs.get(position);
        holder.tvContext.setText(roadDoc.getContext() + "  "
                + roadDoc.getStatus());
        holder.tvFtime.setText(roadDoc.getFtime());
        // The connector line is hidden under the last row; every other row resets it to visible,
        // because a recycled view keeps its previous state.
        if (position == roadDocs.size() - 1) {
            holder.vLine.setVisibility(View.INVISIBLE);
        } else {
            holder.vLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tvContext;// 位置描述
        private TextView tvFtime;// 时间
        private View vLine;// 线
    }
}
