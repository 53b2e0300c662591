/*
 * Binds flash-sale items into list rows and runs a one-second countdown over them. getView
 * compares each item's start and end times with serverTime to pick a running, not-started or ended
 * layout. It records the row's holder and its remaining milliseconds in two lists indexed in step.
 * Each tick of mhandler lowers every positive countdown by 1000, redraws its text and rebinds the
 * whole list when one reaches zero, while serverTime moves ahead by the same second. serverTimer
 * should be called before rows are bound, and startTimer and stopTimer start and halt the ticking.
 */
package com.dorvalix.cloudcentral.ui.store.seckill;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.SecondKillDocResponse;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class SecondkillAdapter extends BaseAdapter {
    private Context mContext;
    private List<SecondKillDocResponse> mList;
    ImageLoader imageLoader = ImageLoader.getInstance();

    private DisplayImageOptions options;
    private View.OnClickListener listener;
    /**
     * Holders of bound rows, kept at the same index as their remaining time in courtTimeList so
     * the handler can redraw the matching row; the index equals the position only when rows are
     * first bound in order 0, 1, 2 and so on.
     */
    private ArrayList<ViewHolder> holderList = new ArrayList<ViewHolder>();
    /**
     * Remaining milliseconds per row; 0 marks a row the handler skips (ended or without times).
     */
    ArrayList<Long> courtTimeList = new ArrayList<Long>();
    /**
     * Reference clock for every state decision, seeded by serverTimer and advanced 1000 ms per
     * handler tick.
     */
    long serverTime;

    public SecondkillAdapter(Context context, List<SecondKillDocResponse> list, View.OnClickListener listener) {
        mContext = context;
        mList = list;
        this.listener = listener;
        // Shows the same placeholder drawable while loading, on failure and for an empty URI,
        // caches in memory and on disc, and fades in over 0 ms.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageOnFail(R.drawable.default_load9).showImageOnLoading(R.drawable.default_load9)
                .showImageForEmptyUri(R.drawable.default_load9).cacheOnDisc(true).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(0)).build();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not tied to the item itself.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final SecondKillDocResponse entity = mList.get(position);
        final ViewHolder mHolder = new ViewHolder();
        // A fresh row is inflated on every call instead of reusing convertView, so each bind
        // yields a new holder that replaces the old one in holderList.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.second_kill_item, null);
        mHolder.img = (ImageView) convertView.findViewById(R.id.img);
        mHolder.over = (RelativeLayout) convertView.findViewById(R.id.over);
        mHolder.secKillStart = (TextView) convertView.findViewById(R.id.sec_kill_start);
        mHolder.sec_kill_time = (TextView) convertView.findViewById(R.id.sec_kill_time);
        mHolder.second_price = (TextView) convertView.findViewById(R.id.second_price);
        mHolder.nprice_linearlayout_id = (LinearLayout) convertView.findViewById(R.id.nprice_linearlayout_id);
        mHolder.second_price_linearLayout_id = (LinearLayout) convertView
                .findViewById(R.id.second_price_linearLayout_id);
        mHolder.second_nprice = (TextView) convertView.findViewById(R.id.second_nprice);
        mHolder.second_nprice_text = (TextView) convertView.findViewById(R.id.second_nprice_text);
        mHolder.second_dou = (TextView) convertView.findViewById(R.id.second_dou);
        mHolder.now_sec_kill_layout = (LinearLayout) convertView.findViewById(R.id.now_sec_kill_layout);
        mHolder.sec_kill_unstart_head = (LinearLayout) convertView.findViewById(R.id.sec_kill_unstart_head);
        mHolder.sec_kill_start_head = (LinearLayout) convertView.findViewById(R.id.sec_kill_start_head);
        mHolder.to_sec_kill_detail_layout = (LinearLayout) convertView.findViewById(R.id.to_sec_kill_detail_layout);
        mHolder.hava_sec_kill = (TextView) convertView.findViewById(R.id.hava_sec_kill);
        mHolder.sec_kill_not_or_have = (TextView) convertView.findViewById(R.id.sec_kill_not_or_have);
        mHolder.name = (TextView) convertView.findViewById(R.id.name);
        convertView.setTag(mHolder);
        // Tapping the detail area opens SecondKillDetailActivity with the item's id under the "id"
        // extra.
        mHolder.to_sec_kill_detail_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SecondKillDetailActivity.class);
                intent.putExtra("id", entity.getId());
                mContext.startActivity(intent);
            }
        });
        imageLoader.displayImage(entity.getImageUrlL(), mHolder.img, options);
        if (GeneralUtils.isNotNullOrZeroLenght(entity.getsTime())
                && GeneralUtils.isNotNullOrZeroLenght(entity.geteTime())) {
            // Running when start <= serverTime < end; e.g. start 10:00, serverTime 10:30, end
            // 11:00 gives a countdown of 1,800,000 ms to the end.
            if (serverTime - GeneralUtils.getMillisSec(entity.getsTime()) >= 0
                    && GeneralUtils.getMillisSec(entity.geteTime()) - serverTime > 0) {
                mHolder.sec_kill_unstart_head.setVisibility(View.GONE);

                // Only row 0 shows the running-section header.
                if (position == 0) {
                    mHolder.sec_kill_start_head.setVisibility(View.VISIBLE);
                } else {
                    mHolder.sec_kill_start_head.setVisibility(View.GONE);
                }
                long temp = GeneralUtils.getMillisSec(entity.geteTime()) - serverTime;
                mHolder.secKillStart.setText(R.string.time_end_surplus);
                mHolder.sec_kill_not_or_have.setText(R.string.immediate_sec_kill);
                // Clamping keeps the stored countdown non-negative, so the handler never counts
                // below zero.
                if (temp < 0) temp = 0;
                SetTimeUI(temp, mHolder);
                // Replaces the entry when this position was bound before, otherwise appends it.
                if (holderList.size() > position) {
                    holderList.set(position, mHolder);
                    courtTimeList.set(position, temp);
                } else {
                    holderList.add(mHolder);
                    courtTimeList.add(temp);
                }
                // Sets stock text and enables the buy button only for running items.
                seckillOver(position, entity, mHolder);
            } else {
                // 未开始
                if (GeneralUtils.getMillisSec(entity.getsTime()) - serverTime > 0) {
                    mHolder.sec_kill_start_head.setVisibility(View.GONE);

                    // The not-started header shows only at the index held in
                    // SecondkillActivity.unstartPosition, which the handler moves as countdowns
                    // finish.
                    if (position == SecondkillActivity.unstartPosition) {

                        mHolder.sec_kill_unstart_head.setVisibility(View.VISIBLE);
                    } else {

                        mHolder.sec_kill_unstart_head.setVisibility(View.GONE);
                    }
                    long temp = GeneralUtils.getMillisSec(entity.getsTime()) - serverTime;
                    SetTimeUI(temp, mHolder);
                    if (holderList.size() > position) {
                        holderList.set(position, mHolder);
                        courtTimeList.set(position, temp);
                    } else {
                        holderList.add(mHolder);
                        courtTimeList.add(temp);
                    }
                    mHolder.secKillStart.setText(R.string.time_start);
                    mHolder.sec_kill_not_or_have.setText(R.string.not_start);
                    mHolder.sec_kill_not_or_have.setBackgroundResource(R.drawable.seckill_btn_grey_submit_down);
                    if (GeneralUtils.isNotNullOrZeroLenght(entity.getAmount())) {
                        // Integer.parseInt throws NumberFormatException if the amount is not a
                        // whole number.
                        mHolder.hava_sec_kill.setText("共" + Integer.parseInt(entity.getAmount()) + "件");
                    }
                    mHolder.hava_sec_kill.setBackgroundResource(R.drawable.seckill_btn_grey_submit_on);
                    mHolder.hava_sec_kill.setTextColor(mContext.getResources().getColor(R.color.complaint_time));
                }

                // 倒计时时间为0
                if (serverTime - GeneralUtils.getMillisSec(entity.geteTime()) >= 0) {
                    mHolder.sec_kill_unstart_head.setVisibility(View.GONE);
                    mHolder.sec_kill_start_head.setVisibility(View.GONE);
                    if (holderList.size() > position) {
                        holderList.set(position, mHolder);
                        courtTimeList.set(position, 0L);
                    } else {
                        holderList.add(mHolder);
                        courtTimeList.add(0L);
                    }
                    mHolder.sec_kill_not_or_have.setText(R.string.sec_kill_over);
                    mHolder.sec_kill_not_or_have.setBackgroundResource(R.drawable.seckill_btn_grey_submit_down);
                    if (GeneralUtils.isNotNullOrZeroLenght(entity.getAmount())) {
                        mHolder.hava_sec_kill.setText("共" + Integer.parseInt(entity.getAmount()) + "件");
                    }
                    mHolder.hava_sec_kill.setBackgroundResource(R.drawable.seckill_btn_grey_submit_on);
                    mHolder.hava_sec_kill.setTextColor(mContext.getResources().getColor(R.color.complaint_time));
                    mHolder.secKillStart.setText(R.string.time_over);
                    SetTimeUI(0, mHolder);
                    if (GeneralUtils.isNotNullOrZeroLenght(entity.getAmount())
                            && GeneralUtils.isNotNullOrZeroLenght(entity.getUsedAmount())) {
                        // Sold out is judged by comparing the two strings, so "10" and "010" count
                        // as different.
                        if (entity.getAmount().equals(entity.getUsedAmount())) {
                            mHolder.over.setVisibility(View.VISIBLE);
                            mHolder.sec_kill_not_or_have.setText(R.string.sec_kill_goods_over);
                        } else {
                            mHolder.over.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            // Items missing a start or end time still get a slot with 0, which keeps the two lists
            // aligned with later positions.
            if (holderList.size() > position) {
                holderList.set(position, mHolder);
                courtTimeList.set(position, 0L);
            } else {
                holderList.add(mHolder);
                courtTimeList.add(0L);
            }
        }
        if (GeneralUtils.isNotNullOrZeroLenght(entity.getName())) {
            mHolder.name.setText(entity.getName());
        }
        if (GeneralUtils.isNotNullOrZeroLenght(entity.getPrice())) {
            mHolder.second_nprice.setText("¥" + entity.getPrice());
            // Strikes through the original price and its label.
            mHolder.second_nprice_text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mHolder.second_nprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // Seckill type "0" shows the voucher text and hides the original price row.
        if (GeneralUtils.isNotNullOrZeroLenght(entity.getSeckillType()) && "0".equals(entity.getSeckillType())) {
            mHolder.second_price.setText("0元秒杀资格券");
            mHolder.nprice_linearlayout_id.setVisibility(View.GONE);
        } else {
            mHolder.nprice_linearlayout_id.setVisibility(View.VISIBLE);
            // Cash is shown only when StringUtil.substringPrice of it is not "0".
            if (GeneralUtils.isNotNullOrZeroLenght(entity.getPayAmount())
                    && !"0".equals(StringUtil.substringPrice(entity.getPayAmount()))) {
                mHolder.second_price.setText("¥" + entity.getPayAmount());
            }
            if (GeneralUtils.isNotNullOrZeroLenght(entity.getPayYundou())
                    && !"0".equals(StringUtil.substringPrice(entity.getPayYundou()))) {
                // The 云豆 part gets a leading "+" only when a nonzero cash price sits before it;
                // e.g. payAmount "9.90" and payYundou "100" show "¥9.90" and "+100云豆".
                if (GeneralUtils.isNotNullOrZeroLenght(entity.getPayAmount())) {
                    if (!"0".equals(StringUtil.substringPrice(entity.getPayAmount()))) {
                        mHolder.second_dou.setText("+" + entity.getPayYundou() + "云豆");
                    } else {
                        mHolder.second_dou.setText(entity.getPayYundou() + "云豆");
                    }
                } else {
                    mHolder.second_dou.setText(entity.getPayYundou() + "云豆");
                }
            }
        }
        return convertView;
    }

    /**
     * Applies only when both amount and usedAmount are present; otherwise the stock text and
     * button keep their layout defaults.
     */
    private void seckillOver(int position, SecondKillDocResponse entity, final ViewHolder mHolder) {
        if (GeneralUtils.isNotNullOrZeroLenght(entity.getAmount())
                && GeneralUtils.isNotNullOrZeroLenght(entity.getUsedAmount())) {
            if (entity.getAmount().equals(entity.getUsedAmount())) {
                mHolder.over.setVisibility(View.VISIBLE);
                mHolder.sec_kill_not_or_have.setText(R.string.sec_kill_goods_over);
                mHolder.sec_kill_not_or_have.setBackgroundResource(R.drawable.seckill_btn_grey_submit_down);
                mHolder.hava_sec_kill.setText("还剩0件");
                mHolder.hava_sec_kill.setBackgroundResource(R.drawable.seckill_btn_grey_submit_on);
                mHolder.hava_sec_kill.setTextColor(mContext.getResources().getColor(R.color.complaint_time));
            } else {
                mHolder.sec_kill_not_or_have.setBackgroundResource(R.drawable.seckill_btn_red_submit_down);
                // Remaining stock is amount minus usedAmount, e.g. 10 and 3 give "还剩7件"; parseInt
                // throws on non-numeric values.
                int amount = Integer.parseInt(entity.getAmount()) - Integer.parseInt(entity.getUsedAmount());
                mHolder.hava_sec_kill.setText("还剩" + amount + "件");
                mHolder.hava_sec_kill.setBackgroundResource(R.drawable.seckill_btn_red_submit_on);
                mHolder.hava_sec_kill.setTextColor(mContext.getResources().getColor(R.color.seckill_red));
                // The position is stored as the tag so the shared listener can tell which item was
                // tapped; the listener is attached only while stock remains.
                mHolder.now_sec_kill_layout.setTag(position);
                mHolder.now_sec_kill_layout.setOnClickListener(listener);
            }
        }
    }

    /**
     * Caches the row's views so the handler can rewrite the countdown text without looking them up
     * again.
     */
    class ViewHolder {
        ImageView img;
        TextView secKillStart;
        TextView sec_kill_time;
        TextView second_price;
        TextView second_nprice_text;
        LinearLayout nprice_linearlayout_id, second_price_linearLayout_id;

        TextView second_nprice;
        TextView second_dou;
        TextView hava_sec_kill;
        TextView sec_kill_not_or_have;
        LinearLayout now_sec_kill_layout;
        LinearLayout to_sec_kill_detail_layout;
        LinearLayout sec_kill_unstart_head;
        LinearLayout sec_kill_start_head;
        RelativeLayout over;
        TextView name;
    }

    /**
     * Message 0 is the tick; each tick reschedules itself one second later until stopTimer clears
     * the queue.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    for (int i = 0; i < holderList.size(); i++) {
                        // Rows already at 0 are skipped, so finished countdowns stay at zero.
                        if (courtTimeList.get(i) > 0) {
                            courtTimeList.set(i, courtTimeList.get(i) - 1000L);
                            if (courtTimeList.get(i) > 0) {
                                SetTimeUI(courtTimeList.get(i), holderList.get(i));
                            } else {
                                // When a countdown runs out at or after the not-started header
                                // index, that index moves down by one before the list is rebound.
                                if (SecondkillActivity.unstartPosition != -1) {
                                    if (i >= SecondkillActivity.unstartPosition) {
                                        SecondkillActivity.unstartPosition++;
                                    }
                                }
                                // Rebinding lets getView recompute the row's state from the
                                // advanced serverTime, e.g. a not-started item now falls into the
                                // running branch.
                                notifyDataSetChanged();
                            }
                        }
                    }
                    // Moves the reference clock forward in step with the countdowns, so rebinding
                    // uses current time.
                    serverTime += 1000L;
                    mhandler.sendMessageDelayed(mhandler.obtainMessage(0), 1000);
                    break;
                }
            }
        }
    };

    /**
     * Sets the reference time used by getView; it must be set before binding, since the field
     * starts at 0.
     */
    public void serverTimer(long serverTime) {
        this.serverTime = serverTime;
    }

    private void SetTimeUI(long timeDis, ViewHolder viewholder) {
        // Splits milliseconds into hours, minutes and seconds; e.g. 3,725,000 ms gives hour 1,
        // minute 62 - 60 = 2 and second 3725 - 3600 - 120 = 5, shown as "01小时02分钟05秒".
        long hour = timeDis / (60 * 60 * 1000);
        long min = ((timeDis / (60 * 1000)) - hour * 60);
        long sec = (timeDis / 1000 - hour * 60 * 60 - min * 60);

        String timest = "";
        // More than 99 hours cannot fit two digits, so dashes are shown in their place.
        if (hour > 99) {
            timest = "--小时--分钟--秒";
        } else {
            String hourst, minst, secst;
            // Values of 10 or more are written as tens digit then ones digit, and smaller ones get
            // a leading "0", giving two digits in both cases.
            if (hour / 10 >= 1) {
                hourst = "" + hour / 10 + (hour - (hour / 10) * 10);
            } else {
                hourst = "0" + hour;
            }
            if (min / 10 >= 1) {
                minst = "" + min / 10 + (min - (min / 10) * 10);
            } else {
                minst = "0" + min;
            }
            if (sec / 10 >= 1) {
                secst = "" + sec / 10 + (sec - (sec / 10) * 10);
            } else {
                secst = "0" + sec;
            }
            timest = hourst + "小时" + minst + "分钟" + secst + "秒";
        }
        viewholder.sec_kill_time.setText(timest);
    }

    /**
     * Adds one to the item's usedAmount and rebinds, so the remaining stock drops by one;
     * Integer.valueOf throws if usedAmount is null or not numeric.
     */
    public void setImmedSecond(int position) {
        SecondKillDocResponse obj = (SecondKillDocResponse) getItem(position);
        int usedA = Integer.valueOf(obj.getUsedAmount());
        usedA++;
        obj.setUsedAmount(usedA + "");
        notifyDataSetChanged();
    }

    /**
     * Posts the first tick at once; calling this while ticks are already queued adds a second
     * chain, so countdowns would drop two seconds per second.
     */
    void startTimer() {
        mhandler.sendMessage(mhandler.obtainMessage(0));
    }

    void stopTimer() {
        if (mhandler != null) {
            // Passing null removes every pending message and callback, including the
            // self-rescheduled tick.
            mhandler.removeCallbacksAndMessages(null);
        }
    }

}
