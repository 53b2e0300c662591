/*
 * Binds a list of community topics to list rows, choosing one of five row layouts from each
 * topic's channel: plain share, campaign, goods, coupon or vote. getView inflates a layout once
 * per recycled view, caches its child views in a ViewHolder, and then rebinds text, images, badges
 * and click listeners for the current position. Likes, votes and pin changes are applied to the
 * shared Topic list at once, redrawn with notifyDataSetChanged, and then sent through
 * CommunityService, whose results arrive at the caller's UICallBack. The caller sets type, userId
 * and groupId, which decide which badges and menu actions appear. The caller reads deletePosition
 * and the loading dialog back after a request.
 */
package com.dorvalix.cloudcentral.ui.circle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.community.Image;
import com.dorvalix.cloudcentral.bean.community.Topic;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.ui.circle.ComminityReportActivity;
import com.dorvalix.cloudcentral.ui.circle.CommunityPersonDetailActivity;
import com.dorvalix.cloudcentral.ui.circle.CommunityTopicDetailsActivity;
import com.dorvalix.cloudcentral.ui.circle.service.CommunityService;
import com.dorvalix.cloudcentral.ui.setting.ViewPagerActivity;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.DisplayUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章listView适配器
 */

@SuppressWarnings("deprecation")
public class CommunityDynamicAdapter extends BaseAdapter {

    /**
     * Used for inflation, screen metrics, starting activities and every CommunityService call made
     * by row listeners.
     */
    private Context context;
    /**
     * Owned by the caller and not copied; like counts, vote counts and flags are changed in place,
     * and pinning reorders it with remove and add.
     */
    private List<Topic> data;
    /**
     * Passed to every CommunityService request, so network results reach the caller rather than
     * this adapter.
     */
    private UICallBack callBack;
    /**
     * Loaded once in the constructor, and the single instance is started on whichever like icon is
     * tapped.
     */
    private Animation toLargeAnimation;
    /**
     * Public and set from outside; sent with pin, unpin and delete requests, and passed to the
     * edit dialog when the manager flag is "1".
     */
    public String groupId;
    /**
     * 0:普通类型分享 1:活动 2:商品 3:优惠券 4:投票
     */
    private int ACTIVITY_TYPE = 5;
    /**
     * Set through setType and null until then, so no branch below matches. "1" enables the pin and
     * delete menu and the report tip, "1" or "2" shows role badges, and "3" disables the avatar
     * click.
     */
    private String type;
    /**
     * Compared with each topic's getuId to choose between the two role badges.
     */
    private String userId;
    /**
     * Written just before a delete request is sent; this class never removes the row from data
     * itself.
     */
    public int deletePosition;
    /**
     * Replaced by a new NetLoadingDailog on each campaign, coupon or delete tap; getDailog returns
     * the latest one.
     */
    private NetLoadingDailog dailog;

    /**
     * Keeps the list reference as given. A null list shows zero rows through getCount.
     */
    public CommunityDynamicAdapter(List<Topic> data, Context context, UICallBack callBack) {
        this.data = data;
        this.context = context;
        this.callBack = callBack;
        toLargeAnimation = AnimationUtils.loadAnimation(context, R.anim.group_to_large);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the ListView draws nothing instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps channel strings to view types. For example, channel "3" gives 3, the coupon layout,
        // and null or "7" falls through to 0. Every result must stay below getViewTypeCount.
        return "1".equals(data.get(position).getChannel()) ? 1 : "2".equals(data.get(position).getChannel()) ? 2 : "3".equals(data.get(position).getChannel()) ? 3 : "4".equals(data.get(position).getChannel()) ? 4 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Five types, 0 through 4, one per layout in getView. ListView only hands back a
        // convertView inflated for the same type, so the cached holder always matches the layout.
        return ACTIVITY_TYPE;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Computed once per call and captured by the avatar listener, which ignores coupon rows.
        final int viewType = getItemViewType(position);
        ViewHolder viewHolder = null;
        // Each case fills the common fields plus its own. Fields a layout lacks stay null, for
        // example photo for types 1 to 3, so the binding below touches only the fields of the
        // current type.
        if (convertView == null) {
            switch (viewType) {
                case 0:
                    viewHolder = new ViewHolder();
                    // Inflated with a null parent, so the root element's layout attributes from
                    // the XML are not applied here.
                    convertView = LayoutInflater.from(context).inflate(R.layout.community_dynamic_normal_item, null);
                    viewHolder.headImage = (ImageView) convertView.findViewById(R.id.head);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                    viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                    viewHolder.come = (TextView) convertView.findViewById(R.id.come_from);
                    viewHolder.comeText = (TextView) convertView.findViewById(R.id.come);
                    viewHolder.content = (TextView) convertView.findViewById(R.id.content);
                    viewHolder.photo = (LinearLayout) convertView.findViewById(R.id.photo);
                    viewHolder.likeLayout = (LinearLayout) convertView.findViewById(R.id.community_like_layout);
                    viewHolder.chatLayout = (LinearLayout) convertView.findViewById(R.id.community_chat_layout);
                    viewHolder.moreLayout = (LinearLayout) convertView.findViewById(R.id.more_layout);
                    viewHolder.like = (TextView) convertView.findViewById(R.id.community_like);
                    viewHolder.chat = (TextView) convertView.findViewById(R.id.community_chat);
                    viewHolder.praise = (ImageView) convertView.findViewById(R.id.praise);
                    viewHolder.admin = (TextView) convertView.findViewById(R.id.admin);
                    viewHolder.upToTop = (ImageView) convertView.findViewById(R.id.up_to_top);
                    break;
                case 1:
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.community_dynamic_campain_topic_item, null);
                    viewHolder.headImage = (ImageView) convertView.findViewById(R.id.head);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                    viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                    viewHolder.come = (TextView) convertView.findViewById(R.id.come_from);
                    viewHolder.comeText = (TextView) convertView.findViewById(R.id.come);
                    viewHolder.content = (TextView) convertView.findViewById(R.id.content);
                    viewHolder.likeLayout = (LinearLayout) convertView.findViewById(R.id.community_like_layout);
                    viewHolder.chatLayout = (LinearLayout) convertView.findViewById(R.id.community_chat_layout);
                    viewHolder.moreLayout = (LinearLayout) convertView.findViewById(R.id.more_layout);
                    viewHolder.like = (TextView) convertView.findViewById(R.id.community_like);
                    viewHolder.chat = (TextView) convertView.findViewById(R.id.community_chat);
                    viewHolder.praise = (ImageView) convertView.findViewById(R.id.praise);
                    viewHolder.admin = (TextView) convertView.findViewById(R.id.admin);
                    viewHolder.upToTop = (ImageView) convertView.findViewById(R.id.up_to_top);

                    // Campaign-only views: a banner image with the event name, start time and end
                    // time.
                    viewHolder.campaignTopic = (ImageView) convertView.findViewById(R.id.campaign_topic);
                    viewHolder.actName = (TextView) convertView.findViewById(R.id.act_name);
                    viewHolder.actSTime = (TextView) convertView.findViewById(R.id.act_stime);
                    viewHolder.actETime = (TextView) convertView.findViewById(R.id.act_etime);
                    break;
                case 2:
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.community_dynamic_goods_topic_item, null);
                    viewHolder.headImage = (ImageView) convertView.findViewById(R.id.head);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                    viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                    viewHolder.come = (TextView) convertView.findViewById(R.id.come_from);
                    viewHolder.comeText = (TextView) convertView.findViewById(R.id.come);
                    viewHolder.content = (TextView) convertView.findViewById(R.id.content);
                    viewHolder.likeLayout = (LinearLayout) convertView.findViewById(R.id.community_like_layout);
                    viewHolder.chatLayout = (LinearLayout) convertView.findViewById(R.id.community_chat_layout);
                    viewHolder.moreLayout = (LinearLayout) convertView.findViewById(R.id.more_layout);
                    viewHolder.like = (TextView) convertView.findViewById(R.id.community_like);
                    viewHolder.chat = (TextView) convertView.findViewById(R.id.community_chat);
                    viewHolder.praise = (ImageView) convertView.findViewById(R.id.praise);
                    viewHolder.admin = (TextView) convertView.findViewById(R.id.admin);
                    viewHolder.upToTop = (ImageView) convertView.findViewById(R.id.up_to_top);

                    // Goods-only views: a square product image with title, price and the clickable
                    // container.
                    viewHolder.goodsImg = (ImageView) convertView.findViewById(R.id.goods_img);
                    viewHolder.goodsTitle = (TextView) convertView.findViewById(R.id.title);
                    viewHolder.goodsPrice = (TextView) convertView.findViewById(R.id.price);
                    viewHolder.goods = (LinearLayout) convertView.findViewById(R.id.goods);
                    break;
                case 3:
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.community_dynamic_coupon_topic_item, null);
                    viewHolder.headImage = (ImageView) convertView.findViewById(R.id.head);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                    viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                    viewHolder.come = (TextView) convertView.findViewById(R.id.come_from);
                    viewHolder.comeText = (TextView) convertView.findViewById(R.id.come);
                    viewHolder.content = (TextView) convertView.findViewById(R.id.content);
                    viewHolder.likeLayout = (LinearLayout) convertView.findViewById(R.id.community_like_layout);
                    viewHolder.chatLayout = (LinearLayout) convertView.findViewById(R.id.community_chat_layout);
                    viewHolder.moreLayout = (LinearLayout) convertView.findViewById(R.id.more_layout);
                    viewHolder.like = (TextView) convertView.findViewById(R.id.community_like);
                    viewHolder.chat = (TextView) convertView.findViewById(R.id.community_chat);
                    viewHolder.praise = (ImageView) convertView.findViewById(R.id.praise);
                    viewHolder.admin = (TextView) convertView.findViewById(R.id.admin);
                    viewHolder.upToTop = (ImageView) convertView.findViewById(R.id.up_to_top);

                    // Coupon-only views: the clickable container, its banner image and name.
                    viewHolder.coupon = (LinearLayout) convertView.findViewById(R.id.coupon);
                    viewHolder.couponImg = (ImageView) convertView.findViewById(R.id.coupon_img);
                    viewHolder.couponName = (TextView) convertView.findViewById(R.id.coupon_name);
                    break;
                case 4:
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.community_dynamic_vote_item, null);
                    viewHolder.headImage = (ImageView) convertView.findViewById(R.id.head);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                    viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                    viewHolder.come = (TextView) convertView.findViewById(R.id.come_from);
                    viewHolder.comeText = (TextView) convertView.findViewById(R.id.come);
                    viewHolder.content = (TextView) convertView.findViewById(R.id.content);
                    viewHolder.photo = (LinearLayout) convertView.findViewById(R.id.photo);
                    viewHolder.likeLayout = (LinearLayout) convertView.findViewById(R.id.community_like_layout);
                    viewHolder.chatLayout = (LinearLayout) convertView.findViewById(R.id.community_chat_layout);
                    viewHolder.moreLayout = (LinearLayout) convertView.findViewById(R.id.more_layout);
                    viewHolder.like = (TextView) convertView.findViewById(R.id.community_like);
                    viewHolder.chat = (TextView) convertView.findViewById(R.id.community_chat);
                    viewHolder.praise = (ImageView) convertView.findViewById(R.id.praise);
                    viewHolder.admin = (TextView) convertView.findViewById(R.id.admin);
                    viewHolder.upToTop = (ImageView) convertView.findViewById(R.id.up_to_top);

                    // Vote-only views: two clickable areas, their count labels and their state
                    // icons.
                    viewHolder.agree = (LinearLayout) convertView.findViewById(R.id.agree);
                    viewHolder.disagree = (LinearLayout) convertView.findViewById(R.id.disagree);
                    viewHolder.yesNum = (TextView) convertView.findViewById(R.id.yes_num);
                    viewHolder.noNum = (TextView) convertView.findViewById(R.id.no_num);
                    viewHolder.yes = (ImageView) convertView.findViewById(R.id.yes);
                    viewHolder.no = (ImageView) convertView.findViewById(R.id.no);
                    break;
                // Cannot be reached, because getItemViewType returns only 0 to 4; here viewHolder
                // would stay null.
                default:
                    break;

            }
            // The holder is stored on the view so a recycled row skips every findViewById call.
            convertView.setTag(viewHolder);
        } else {
            // A recycled view was inflated for the same view type, so its holder has the fields
            // this type needs.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Loads the author avatar with round display options, using the same drawable name for the
        // loading, empty and failed states.
        ImageLoader.getInstance()
                .displayImage(data.get(position).getImageUrl(), viewHolder.headImage, CCApplication.setRoundDisplayImageOptions(context, "circle_pic_normal", "circle_pic_normal", "circle_pic_normal"));
        viewHolder.name.setText(data.get(position).getNickName());
        viewHolder.time.setText(data.get(position).getTime());
        viewHolder.come.setText(data.get(position).getName());

        // Flag "0" means the topic is not liked and shows the outline icon. Any other value, null
        // included, shows the pressed icon.
        if ("0".equals(data.get(position).getFlag())) {
            viewHolder.praise.setImageResource(R.drawable.quanzi_icon_like);
            viewHolder.like.setTextColor(Color.parseColor("#666666"));
        } else {
            viewHolder.praise.setImageResource(R.drawable.quanzi_icon_like_press);
            viewHolder.like.setTextColor(Color.parseColor("#666666"));
        }
        /**
         * 判断有无文章
         */
        if (GeneralUtils.isNotNullOrZeroLenght(data.get(position).getContent())) {
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.content.setText(data.get(position).getContent());
        } else {
            viewHolder.content.setVisibility(View.GONE);
        }
        // Counts are set as strings exactly as stored. The like handler later parses praiseNum as
        // a decimal integer.
        viewHolder.like.setText(data.get(position).getPraiseNum());
        viewHolder.chat.setText(data.get(position).getComment());
        /**
         * 判断身份标签显示，圈主或用户
         */
        if ("2".equals(type) || "1".equals(type)) {
            // In this mode the source labels are hidden and a role badge takes their place.
            viewHolder.comeText.setVisibility(View.GONE);
            viewHolder.come.setVisibility(View.GONE);
            viewHolder.admin.setVisibility(View.VISIBLE);
            // The badge reads owner when the topic's author id equals userId, and user otherwise.
            if (data.get(position).getuId().equals(userId)) {
                viewHolder.admin.setText("圈主");
                viewHolder.admin.setBackgroundResource(R.drawable.community_quzhu_bg);
            } else {
                viewHolder.admin.setText("用户");
                viewHolder.admin.setBackgroundResource(R.drawable.communiyt_user_bg);
            }
            // A pinned topic shows the pin icon. A topic that is not pinned hides the icon, unless
            // the next check applies.
            if ("1".equals(data.get(position).getIsTop())) {
                viewHolder.upToTop.setVisibility(View.VISIBLE);
                viewHolder.upToTop.setBackgroundResource(R.drawable.community_zhiding);
            } else {
                viewHolder.upToTop.setVisibility(View.GONE);
            }
            // For type "1", an unpinned topic that has been reported reuses the same ImageView for
            // the report tip. Pinned topics keep the pin icon even when reported.
            if ("1".equals(type) && "0".equals(data.get(position).getIsTop()) && "1".equals(data.get(position).getIsReport())) {
                viewHolder.upToTop.setVisibility(View.VISIBLE);
                viewHolder.upToTop.setBackgroundResource(R.drawable.community_report_tip);
            }
        }
        // Campaign row: a full-width banner at an 8:3 ratio, the event texts, and a tap that loads
        // the event.
        if (1 == viewType) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.campaignTopic.getLayoutParams();
            // With widthPixels 1080 and dip2px(context, 30) returning 90, the width is 990 and the
            // height is 990 * 3 / 8 = 371 by integer division.
            params.width = context.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(context, 30);
            params.height = params.width * 3 / 8;
            viewHolder.campaignTopic.setLayoutParams(params);
            // The first image's large URL is used. With no images the banner shows the default
            // drawable, so a recycled banner does not keep an old picture.
            if (data.get(position).getImageList() != null && data.get(position).getImageList().size() > 0) {
                ImageLoader.getInstance()
                        .displayImage(data.get(position).getImageList().get(0).getImageUrlL(), viewHolder.campaignTopic, CCApplication.setAllDisplayImageOptions(context, "default_load9", "default_load9", "default_load9"));
            } else {
                viewHolder.campaignTopic.setImageResource(R.drawable.default_load9);
            }
            viewHolder.actName.setText(data.get(position).getActName());
            // Both times go through personCenterSplitdate before display.
            viewHolder.actSTime.setText(GeneralUtils.personCenterSplitdate(data.get(position).getActSTime()));
            viewHolder.actETime.setText(GeneralUtils.personCenterSplitdate(data.get(position).getActETime()));
            viewHolder.campaignTopic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Shows a loading dialog and then requests the event; the caller's callBack
                    // receives the result and can reach the dialog through getDailog.
                    dailog = new NetLoadingDailog(context);
                    dailog.loading();
                    CommunityService.instance().queryshopEvent(data.get(position).getShareId(), context, callBack);
                }
            });
        } else if (2 == viewType) {
            // The product image is a square one third of the screen width less 44dp, the same size
            // as the photo grid cells.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.goodsImg.getLayoutParams();
            params.width = (context.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(context, 44)) / 3;
            params.height = params.width;
            viewHolder.goodsImg.setLayoutParams(params);
            if (data.get(position).getImageList() != null && data.get(position).getImageList().size() > 0) {
                ImageLoader.getInstance()
                        .displayImage(data.get(position).getImageList().get(0).getImageUrlS(), viewHolder.goodsImg, CCApplication.setAllDisplayImageOptions(context, "default_load9", "default_load9", "default_load9"));
            } else {
                viewHolder.goodsImg.setImageResource(R.drawable.default_load9);
            }
            viewHolder.goodsTitle.setText(data.get(position).getSkuName());
            viewHolder.goodsPrice.setText(data.get(position).getSkuPrice());
            viewHolder.goods.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The topic's shareId is passed as the "skuid" extra to the product page.
                    Intent intent = new Intent(context, ProductDetailsNewActivity.class);
                    intent.putExtra("skuid", data.get(position).getShareId());
                    context.startActivity(intent);
                }
            });
        } else if (3 == viewType) {
            // Coupon row: name text and a full-width banner at a 7:3 ratio that requests coupon
            // details when tapped.
            viewHolder.couponName.setText(data.get(position).getTicketName());
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.couponImg.getLayoutParams();
            params.width = context.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(context, 30);
            // With a banner width of 990, the height is 990 * 3 / 7 = 424 by integer division.
            params.height = params.width * 3 / 7;
            viewHolder.couponImg.setLayoutParams(params);
            if (data.get(position).getImageList() != null && data.get(position).getImageList().size() > 0) {
                ImageLoader.getInstance()
                        .displayImage(data.get(position).getImageList().get(0).getImageUrlL(), viewHolder.couponImg, CCApplication.setAllDisplayImageOptions(context, "default_load9", "default_load9", "default_load9"));
            } else {
                viewHolder.couponImg.setImageResource(R.drawable.default_load9);
            }
            viewHolder.coupon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dailog = new NetLoadingDailog(context);
                    dailog.loading();
                    // Requests the coupon identified by shareId after showing a new loading
                    // dialog; the result goes to callBack.
                    CommunityService.instance().queryCouponDetail(data.get(position).getShareId(), context, callBack);
                }
            });
        } else {
            // The vote controls apply only to type 4, while the photo grid after this block runs
            // for both type 0 and type 4.
            if (4 == viewType) {
                viewHolder.yesNum.setText(data.get(position).getYes());
                viewHolder.noNum.setText(data.get(position).getNo());
                // voteFlag "0" means not voted, "1" means agreed and highlights agree, and any
                // other value highlights disagree.
                if ("0".equals(data.get(position).getVoteFlag())) {
                    viewHolder.yes.setBackgroundResource(R.drawable.community_agree);
                    viewHolder.no.setBackgroundResource(R.drawable.community_disagree);
                } else if ("1".equals(data.get(position).getVoteFlag())) {
                    viewHolder.yes.setBackgroundResource(R.drawable.community_agree_clicked);
                    viewHolder.no.setBackgroundResource(R.drawable.community_disagree);
                } else {
                    viewHolder.yes.setBackgroundResource(R.drawable.community_agree);
                    viewHolder.no.setBackgroundResource(R.drawable.community_disagree_clicked);
                }
                viewHolder.disagree.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Proceeds only when Global.isLoginIntoLogin returns true.
                        if (Global.isLoginIntoLogin(context)) {
                            // Acts only when no vote has been cast. It raises the disagree count
                            // by one (for example "12" becomes "13"), marks the flag "2", redraws,
                            // and sends "0". Integer.parseInt throws NumberFormatException if the
                            // count is not a decimal integer string.
                            if ("0".equals(data.get(position).getVoteFlag())) {
                                data.get(position).setNo((Integer.parseInt(data.get(position).getNo()) + 1) + "");
                                data.get(position).setVoteFlag("2");
                                notifyDataSetChanged();
                                CommunityService.instance().agreeOrDisagree(data.get(position).getArticleId(), "0", context, callBack);
                            }

                        }

                    }
                });
                viewHolder.agree.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (Global.isLoginIntoLogin(context)) {
                            // Mirrors the disagree handler. The agree count rises by one, the flag
                            // becomes "1", and "1" is sent to the service.
                            if ("0".equals(data.get(position).getVoteFlag())) {
                                data.get(position).setYes((Integer.parseInt(data.get(position).getYes()) + 1) + "");
                                data.get(position).setVoteFlag("1");
                                notifyDataSetChanged();
                                CommunityService.instance().agreeOrDisagree(data.get(position).getArticleId(), "1", context, callBack);
                            }

                        }
                    }
                });

            }
            // A recycled row still holds the previous topic's photo rows, so they are cleared
            // before rebuilding.
            viewHolder.photo.removeAllViews();
            if (GeneralUtils.isNotNullOrZeroSize(data.get(position).getImageList())) {
                viewHolder.photo.setVisibility(View.VISIBLE);
                LinearLayout photoLineOne = null;
                LinearLayout photoLineTwo = null;
                // Full-size URLs for all images, shared by every thumbnail's listener so the
                // viewer can page through them.
                final ArrayList<String> photoUrls = new ArrayList<String>();
                for (Image image : data.get(position).getImageList()) {
                    photoUrls.add(image.getImageUrlL());
                }
                // Images 0 to 2 go into the first row and every later image goes into the second
                // row. For example, with four images, indexes 0, 1 and 2 fill row one and index 3
                // starts row two.
                for (int i = 0; i < data.get(position).getImageList().size(); i++) {
                    final int currentItem = i;
                    if (i == 0) {
                        photoLineOne = new LinearLayout(context);
                        // Bottom padding on the first row puts 7dp between the two rows.
                        photoLineOne.setPadding(0, 0, 0, DisplayUtil.dip2px(context, 7));
                        viewHolder.photo.addView(photoLineOne);
                    }
                    if (i == 3) {
                        photoLineTwo = new LinearLayout(context);
                        viewHolder.photo.addView(photoLineTwo);
                    }
                    // Shows a placeholder until ImageLoader delivers the thumbnail.
                    ImageView pic = new ImageView(context);
                    pic.setImageResource(R.drawable.community_photo_default);
                    pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (i < 3) {
                        photoLineOne.addView(pic);
                    } else {
                        photoLineTwo.addView(pic);
                    }
                    // The view must be added to its row first, because addView gives it
                    // LinearLayout params. Before that, getLayoutParams would return null.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pic.getLayoutParams();
                    // With widthPixels 1080 and dip2px(context, 44) returning 132, each cell is
                    // (1080 - 132) / 3 = 316 pixels square.
                    params.width = (context.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(context, 44)) / 3;
                    params.height = params.width;
                    // the last picture of each row gets no right margin
                    if (i != 2 && i != 5) {
                        params.setMargins(0, 0, DisplayUtil.dip2px(context, 7), 0);
                    }
                    pic.setLayoutParams(params);
                    // Thumbnails use the small URL, while the viewer gets the large ones collected
                    // above.
                    ImageLoader.getInstance()
                            .displayImage(data.get(position).getImageList().get(i).getImageUrlS(), pic, CCApplication.setAllDisplayImageOptions(context, "community_photo_default", "community_photo_default", "community_photo_default"));

                    pic.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(context, ViewPagerActivity.class);
                            // The tapped image's index opens the viewer on that picture.
                            intent.putExtra("currentItem", currentItem);
                            intent.putStringArrayListExtra("photoUrls", photoUrls);
                            context.startActivity(intent);
                        }
                    });
                }
            } else {
                viewHolder.photo.setVisibility(View.GONE);
            }
        }

        // Rebound on every getView, so a recycled row always opens the profile of the topic it
        // shows now.
        viewHolder.headImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does nothing when type is "3" or the row is a coupon.
                if (!"3".equals(type)) {
                    if (3 != viewType) {
                        Intent intent = new Intent(context, CommunityPersonDetailActivity.class);
                        intent.putExtra("queryUId", data.get(position).getuId());
                        // CLEAR_TOP reuses an existing profile activity in the task instead of
                        // stacking another.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                }
            }
        });

        // A long press grays the content text and offers to copy it.
        viewHolder.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final TextView tv = (TextView) v;
                tv.setBackgroundColor(Color.parseColor("#dddddd"));
                // The first callback copies the text and the second only restores the background,
                // so the text returns to white either way.
                DialogUtil.communityCopyDiaLog(context, new DialogCallBack() {

                    @Override
                    public void dialogBack() {
                        // 得到剪贴板管理器
                        String string = tv.getText().toString();
                        // Uses android.text.ClipboardManager, whose deprecation warnings the
                        // class-level @SuppressWarnings annotation hides. The copied text is
                        // trimmed of surrounding whitespace.
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(string.trim());
                        Toast.makeText(context, "文本已复制到粘贴板", Toast.LENGTH_SHORT).show();
                        tv.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                }, new DialogCallBack() {
                    @Override
                    public void dialogBack() {
                        tv.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                });
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        /**
         * 点赞
         */
        viewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the like locally before the request. Flag "0" becomes "1" with the count
                // raised by one (for example "5" becomes "6"), and any other flag becomes "0" with
                // the count lowered.
                if (Global.isLoginIntoLogin(context)) {
                    if ("0".equals(data.get(position).getFlag())) {
                        data.get(position).setFlag("1");
                        data.get(position).setPraiseNum((Integer.parseInt(data.get(position).getPraiseNum()) + 1) + "");
                    } else {
                        data.get(position).setFlag("0");
                        data.get(position).setPraiseNum((Integer.parseInt(data.get(position).getPraiseNum()) - 1) + "");
                    }
                    LinearLayout layout = (LinearLayout) v;
                    // The cast expects the layout's first child to be the like ImageView; the
                    // shared animation is started on it.
                    ImageView img = (ImageView) layout.getChildAt(0);
                    img.startAnimation(toLargeAnimation);
                    // Called after the toggle, so it sends the new flag: "1" to add a like and "0"
                    // to cancel one.
                    CommunityService.instance().addOrCancelPraise(data.get(position).getArticleId(), data.get(position).getFlag(), context, callBack);
                    // Redraws all rows so the icon and count match the changed Topic.
                    notifyDataSetChanged();
                }
            }
        });
        /**
         * 评论
         */
        viewHolder.chatLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens topic details by articleId, and CLEAR_TOP reuses an existing instance in
                // the task.
                Intent intent = new Intent(context, CommunityTopicDetailsActivity.class);
                intent.putExtra("id", data.get(position).getArticleId());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
        /**
         * 更多
         */
        viewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Type "1" opens the edit menu with pin or unpin and delete. Other types open the
                // report menu after a login check.
                if ("1".equals(type)) {
                    String text;
                    if ("1".equals(data.get(position).getIsTop())) {
                        text = "取消置顶";
                    } else {
                        text = "置顶";
                    }
                    String id = "";
                    // The edit dialog gets groupId only when the stored manager flag is "1", and
                    // otherwise an empty id.
                    if (Global.getIsManage(context).equals("1")) {
                        id = groupId;
                    }
                    DialogUtil.communityEditDiaLog(context, text, id, new DialogCallBack() {

                        @Override
                        public void dialogBack() {
                            // Pinning is refused when the scan finds a pinned topic at index 2.
                            // Pinning moves a topic to index 0 and unpinning moves it to the end,
                            // so pinned topics collect at the front.
                            boolean isMore = false;
                            if (!"1".equals(data.get(position).getIsTop())) {
                                for (int i = 0; i < data.size(); i++) {
                                    if ("1".equals(data.get(i).getIsTop())) {
                                        // For example, with topics at indexes 0, 1 and 2 already
                                        // pinned, the loop reaches index 2, shows the limit toast
                                        // and stops.
                                        if (i == 2) {
                                            ToastUtil.makeText(context, "最多只可置顶三个话题", false);
                                            isMore = true;
                                            break;
                                        }
                                    }
                                }
                                if (!isMore) {
                                    data.get(position).setIsTop("1");
                                    CommunityService.instance().uPOrDownTopic(data.get(position).getArticleId(), "1", groupId, context, callBack);
                                    // remove returns the topic and add puts it at index 0. Pinning
                                    // the topic at index 4, for example, moves it to 0 and shifts
                                    // indexes 0 to 3 down by one.
                                    data.add(0, data.remove(position));
                                }

                            } else {
                                data.get(position).setIsTop("0");
                                CommunityService.instance().uPOrDownTopic(data.get(position).getArticleId(), "2", groupId, context, callBack);
                                // An unpinned topic is moved to the end of the list, and the
                                // service gets "2" for unpin.
                                data.add(data.remove(position));
                            }
                            notifyDataSetChanged();
                        }
                    }, new DialogCallBack() {

                        @Override
                        public void dialogBack() {
                            // Deleting needs a second confirmation dialog before any request is
                            // sent.
                            DialogUtil.showTwoButtonDialog(context, "提示", "是否确认删除此话题?", new DialogCallBack() {

                                @Override
                                public void dialogBack() {
                                    dailog = new NetLoadingDailog(context);
                                    dailog.loading();
                                    // Records which row the pending delete concerns. The row stays
                                    // in data until other code removes it.
                                    deletePosition = position;
                                    CommunityService.instance().deleteTopic(data.get(position).getArticleId(), "3", groupId, context, callBack);
                                }
                            });
                        }
                    });

                } else {
                    // Proceeds only when Global.isLoginIntoLogin returns true.
                    if (Global.isLoginIntoLogin(context)) {
                        String id = "";
                        // Logs the stored manager flag at error level each time this menu opens.
                        Log.e("ismanager", Global.getIsManage(context));
                        if (Global.getIsManage(context).equals("1")) {
                            // Managers pass the topic's own id to the report dialog. Others pass
                            // an empty id.
                            id = data.get(position).getId();
                        }
                        DialogUtil.communityReportDiaLog(context, id, new DialogCallBack() {

                            @Override
                            public void dialogBack() {
                                // Confirming the report opens the report screen with the topic's
                                // articleId.
                                Intent i = new Intent(context, ComminityReportActivity.class);
                                i.putExtra("articleId", data.get(position).getArticleId());
                                context.startActivity(i);
                            }
                        });
                    }
                }
            }
        });
        // Returns the inflated or recycled row with all listeners bound for this position.
        return convertView;
    }

    /**
     * Read during getView and when listeners fire. A change does not redraw rows until
     * notifyDataSetChanged is called.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Used only for the badge comparison. Like setType, it does not refresh rows already drawn.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * One holder serves all five layouts. Each instance holds only the fields its layout's case
     * assigned, and the rest stay null.
     */
    class ViewHolder {
        private ImageView headImage;
        private TextView name;
        private TextView time;
        private TextView come;
        private TextView comeText;
        private TextView content;
        private LinearLayout photo;
        private TextView like;
        private TextView chat;
        private ImageView praise;
        private LinearLayout likeLayout;
        private LinearLayout chatLayout;
        private LinearLayout moreLayout;
        private TextView admin;
        private ImageView upToTop;
        private ImageView campaignTopic;
        private TextView actName;
        private TextView actSTime;
        private TextView actETime;
        private ImageView goodsImg;
        private TextView goodsTitle;
        private TextView goodsPrice;
        private ImageView couponImg;
        private TextView couponName;
        private LinearLayout goods;
        private LinearLayout coupon;
        private LinearLayout agree;
        private LinearLayout disagree;
        private TextView yesNum;
        private TextView noNum;
        private ImageView yes;
        private ImageView no;
    }

    /**
     * Returns the most recently created loading dialog, or null if no campaign, coupon or delete
     * tap has created one.
     */
    public NetLoadingDailog getDailog() {
        return dailog;
    }
}
