/*
 * Binds a list of BusinessPlan entries to ListView rows that show an image, a name and a date
 * range. getView inflates a row once and keeps its three views in a ViewHolder on the row's tag.
 * On each bind it rewrites all three views, so a recycled row keeps nothing from its previous
 * entry. Dates arrive as compact digit strings, and coverTime turns them into dotted form.
 */
package com.dorvalix.cloudcentral.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BusinessPlan;
import com.dorvalix.cloudcentral.ui.home.widget.CircleImgView;

import java.util.ArrayList;

public class OutletsAdapter extends BaseAdapter {

	private Context mContext;
	
	private ArrayList<BusinessPlan> mNormal;
	
	public OutletsAdapter(Context mcontext,ArrayList<BusinessPlan> normal){
		this.mContext=mcontext;
		this.mNormal=normal;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return (mNormal != null && mNormal.size() > 0) ? mNormal.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mNormal != null && mNormal.size() > 0) ? mNormal.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final BusinessPlan outlets = mNormal.get(position);
		
		ViewHolder holder;
		
		if(convertView != null){
			holder=(ViewHolder)convertView.getTag();
		}else{
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.home_outlets_item, null);
			holder.circleImgView=(CircleImgView)convertView.findViewById(R.id.circleImgView);
			holder.title=(TextView)convertView.findViewById(R.id.home_outlets_title);
			holder.time=(TextView)convertView.findViewById(R.id.home_outlets_time);
			convertView.setTag(holder);
		}
		holder.circleImgView.loadNetImg(outlets.getImageUrlS());
		holder.title.setText(outlets.getName());
		// With both times present the row shows "start-end". With only a start it shows the start.
		// With no start it shows the end alone, which becomes an empty string when the end is
		// missing too.
		if(outlets.getsTime()!=null && !outlets.getsTime().equals("")){
			if(outlets.geteTime()!=null && !outlets.geteTime().equals("")){
				holder.time.setText(new StringBuilder(coverTime(outlets.getsTime())).append("-")
				.append(coverTime(outlets.geteTime())).toString());			
			}else{
				holder.time.setText(coverTime(outlets.getsTime()));
			}
		}else{
			holder.time.setText(coverTime(outlets.geteTime()));	
		}
		return convertView;
	}
	
	class ViewHolder{
		CircleImgView circleImgView;
		TextView title;
		TextView time;
		
	}
	
	/**
	 * Reads the first eight characters as a four-two-two split, so "12345678" becomes "1234.56.78"
	 * and anything past the eighth character is ignored. Null or empty input returns an empty
	 * string. A shorter string makes substring throw, and the catch turns that into "" as well.
	 */
	private String coverTime(String oldTim){
		StringBuffer newTime=new StringBuffer();
		if(oldTim!=null && !oldTim.equals("")){
			try {
				newTime.append(oldTim.substring(0, 4)).append(".");
				newTime.append(oldTim.substring(4, 6)).append(".");
				newTime.append(oldTim.substring(6, 8));
				return newTime.toString();
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}

}
