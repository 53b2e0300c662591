/*
 * Adapter for received coupons, laid out as coupon_got_item rows with image, title, ticket id,
 * price, term and status views. The constructor resolves the term and ticket-id label strings and
 * builds a unit span once, so every row shares them. getView inflates a row when no recycled view
 * is given, caching its children in a ViewHolder under the default tag and the row's ticket under
 * the R.id.coupon_shop_id key; otherwise it takes the holder back from the tag. setStyle maps a
 * numeric coupon status onto the status label and onto the status and price colours.
 */
package com.dorvalix.cloudcentral.ui.personcenter.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CouponTicketGot;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class CouponTicketGotAdapter extends BaseAdapter {

    private ArrayList<CouponTicketGot> tickets;
    private Context mContext;
    private final String TERM;
    private final String TID;
    private final SpannableStringBuilder style;
    /**
     * Suppresses the deprecation warning from cacheOnDisc. The placeholder for loading, failure
     * and an empty URL is default_small_load9, and bitmaps fade in over 1000 ms.
     */
    @SuppressWarnings("deprecation")
	private DisplayImageOptions options  = new DisplayImageOptions.Builder().cacheInMemory(false)
    		.showImageOnFail(R.drawable.default_small_load9).showImageOnLoading(R.drawable.default_small_load9)
            .showImageForEmptyUri(R.drawable.default_small_load9).cacheOnDisc(true).considerExifParams(true)
            .displayer(new FadeInBitmapDisplayer(1000)).build();

    public CouponTicketGotAdapter(Context context, ArrayList<CouponTicketGot> ticket) {
        mContext = context;
        tickets = ticket;
        this.TERM = mContext.getResources().getString(R.string.home_coupon_term);
        this.TID = mContext.getResources().getString(R.string.home_coupon_ticket_id);
        this.style = new SpannableStringBuilder(mContext.getResources().getString(R.string.home_coupon_unit));
        // The span covers indices 0 to 1, so only the first character of the unit string is drawn
        // at 13. The true flag makes that value dip rather than pixels, and
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        this.style.setSpan(new AbsoluteSizeSpan(13, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public int getCount() {
        return tickets != null ? tickets.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return  tickets != null ? tickets.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CouponTicketGot ticket = tickets.get(position);
        final ViewHolder v;
        if (convertView != null) {
            v = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_got_item, null);
            v = new ViewHolder();
            v.imgView = (ImageView) convertView.findViewById(R.id.ticket_img_view);
            v.title = (TextView) convertView.findViewById(R.id.ticket_txt_title);
            v.ticketId = (TextView) convertView.findViewById(R.id.ticket_txt_ticketid);
            v.price = (TextView) convertView.findViewById(R.id.ticket_txt_price);
            v.term = (TextView) convertView.findViewById(R.id.ticket_txt_term);
            v.status = (TextView) convertView.findViewById(R.id.ticket_txt_status);
            // setTag with a key needs an application resource id, which R.id.coupon_shop_id is.
            // This keyed tag is set only when the row is inflated, so a recycled row still carries
            // the ticket it was created for.
            convertView.setTag(R.id.coupon_shop_id, ticket);
            convertView.setTag(v);
        }
        return convertView;
    }

    /**
     * Status 0 returns early with its own status colours and a red price. Statuses 1, 2 and 3 set
     * their own label and fall through to the shared status1 colours and dark price. Any other
     * value sets no label but still gets those status1 colours.
     */
    private void setStyle(int status, ViewHolder v) {
        //status:[0：已领取，1：已使用，2：已过期，3：已作废]
        switch (status) {
            case 0 :
                v.status.setText(mContext.getResources().getString(R.string.home_coupon_status0));
                v.status.setTextColor(mContext.getResources().getColor(R.color.coupon_ticket_status0_fg));
                v.status.setBackgroundColor(mContext.getResources().getColor(R.color.coupon_ticket_status0_bg));
                v.price.setTextColor(mContext.getResources().getColor(R.color.coupon_ticket_status_red));
                return;
            case 1 :
                v.status.setText(mContext.getResources().getString(R.string.home_coupon_status1));
                break;
            case 2 :
                v.status.setText(mContext.getResources().getString(R.string.home_coupon_status2));
                break;
            case 3 :
                v.status.setText(mContext.getResources().getString(R.string.home_coupon_status3));
                break;
        }
        v.status.setTextColor(mContext.getResources().getColor(R.color.coupon_ticket_status1_fg));
        v.status.setBackgroundColor(mContext.getResources().getColor(R.color.coupon_ticket_status1_bg));
        v.price.setTextColor(mContext.getResources().getColor(R.color.coupon_ticket_status_dark));
    }

    class ViewHolder {
        ImageView imgView;
        TextView title;
        TextView ticketId;
        TextView price;
        TextView term;
        TextView status;
    }

}
