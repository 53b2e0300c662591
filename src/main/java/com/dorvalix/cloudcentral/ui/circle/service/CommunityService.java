/*
 * Wraps the community endpoints: each method builds a parameter map and passes it, with a reply
 * class and a bus code, to ConnectService, which delivers the parsed reply or null to the caller's
 * netBack. Methods sent in "none" mode pass plain values. Methods sent in "simple" mode go through
 * sendEncoded, which encrypts every value first and sends nothing if that fails. Paged queries
 * share putPaging so page, num and queryTime follow one rule. The class holds no state besides its
 * single lazily created instance.
 */
package com.dorvalix.cloudcentral.ui.circle.service;

import android.content.Context;

import com.dorvalix.cloudcentral.bean.BaseResponse;
import com.dorvalix.cloudcentral.bean.BusinessPlan;
import com.dorvalix.cloudcentral.bean.CouponTicket;
import com.dorvalix.cloudcentral.bean.community.GroupListResponse;
import com.dorvalix.cloudcentral.bean.community.GroupPersonInfoResponse;
import com.dorvalix.cloudcentral.bean.community.GroupQueryMemberResponse;
import com.dorvalix.cloudcentral.bean.community.JoinedGroupDynamicResponse;
import com.dorvalix.cloudcentral.bean.community.ReportResponse;
import com.dorvalix.cloudcentral.bean.community.Topic;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.constant.URLUtil;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.util.CMLog;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.SecurityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 社区（购物圈）接口封装：组装参数后交给 ConnectService，应答回到调用方的 netBack。
 * "none" 请求发送明文参数；"simple" 请求的每个参数值都经 SecurityUtils.encode2Str 加密。
 * 分页参数：page 从1开始，num 每页条数，queryTime 只在 page>1 时发送（取上一页应答里的 queryTime）。
 * 加密失败（例如会话密钥不可用）时请求不发出，回调收到 null。
 */
public class CommunityService {

	private static final String TAG = "CommunityService";

	/**
	 * Mode string sent with every request that sendEncoded has encrypted.
	 */
	private static final String SIMPLE = "simple";
	/**
	 * Mode string for requests whose parameter values go out as plain text.
	 */
	private static final String NONE = "none";

	private static CommunityService instance;

	/** deleteTopic 的应答类（retcode/retinfo），与置顶/取消置顶的应答区分开 */
	public static class DeleteTopicResponse extends BaseResponse {
		private static final long serialVersionUID = 1L;
	}

	private CommunityService() {
	}

	/**
	 * Synchronized so that two threads calling at once cannot create two instances.
	 */
	public static synchronized CommunityService instance() {
		if (instance == null) {
			instance = new CommunityService();
		}
		return instance;
	}

	/**
	 * 按类型查询社区圈子列表 COMMUNITY_LIST_QUERY(Bus100502)，"none"
	 * 参数：type=groupType（"2"官方推荐/"3"热门/"4"云中央），storeId=当前门店，uId=用户id（已登录时），
	 * page，num，queryTime（page>1时）
	 * 应答：community.GroupListResponse
	 */
	public void queryCommunityList(int page, int num, String queryTime, String groupType, Context ctx,
			UICallBack cb) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("type", groupType);
		param.put("storeId", new SharePref_Shop(ctx).getShopID());
		// uId is added only for a logged-in user, so a guest can still list circles.
		if (Global.isLogin(ctx)) {
			param.put("uId", Global.getUserId(ctx));
		}
		putPaging(param, page, num, queryTime);
		ConnectService.instance().connectServiceReturnResponse(ctx, param, cb, GroupListResponse.class,
				URLUtil.COMMUNITY_LIST_QUERY, NONE);
	}

	/**
	 * 我加入的圈子的动态 COMMUNITY_DYNAMIC_JOINED(Bus100302)，"simple"
	 * 参数（均加密）：uId，storeId，page，num，queryTime（page>1时）
	 * 应答：community.JoinedGroupDynamicResponse
	 */
	public void queryJoinedDynamicTopics(int page, int num, String queryTime, Context ctx, UICallBack cb) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("uId", Global.getUserId(ctx));
		param.put("storeId", new SharePref_Shop(ctx).getShopID());
		putPaging(param, page, num, queryTime);
		sendEncoded(ctx, param, cb, JoinedGroupDynamicResponse.class, URLUtil.COMMUNITY_DYNAMIC_JOINED);
	}

	/**
	 * 圈子成员列表 COMMUNITY_GROUP_MEMBER(Bus102901)，"none"
	 * 参数：circleId，page，num，queryTime（page>1时）
	 * 应答：community.GroupQueryMemberResponse
	 */
	public void queryGroupMember(String circleId, int page, int num, String queryTime, Context ctx,
			UICallBack cb) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("circleId", circleId);
		putPaging(param, page, num, queryTime);
		ConnectService.instance().connectServiceReturnResponse(ctx, param, cb, GroupQueryMemberResponse.class,
				URLUtil.COMMUNITY_GROUP_MEMBER, NONE);
	}

	/**
	 * 查询某用户的社区资料（昵称、头像）COMMUNITY_QUERY_PERSONINFO(Bus100901)，"none"
	 * 参数：queryUId=要查询的用户id
	 * 应答：community.GroupPersonInfoResponse
	 */
	public void queryPersonInfo(String userId, Context ctx, UICallBack cb) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("queryUId", userId);
		ConnectService.instance().connectServiceReturnResponse(ctx, param, cb, GroupPersonInfoResponse.class,
				URLUtil.COMMUNITY_QUERY_PERSONINFO, NONE);
	}

	/**
	 * 话题详情 COMMUNITY_TOPIC_DETAILS(Bus102101)，"none"
	 * 参数：articleId，uId（已登录时，服务器据此给出本人的点赞 flag 和投票 voteFlag）
	 * 应答：community.Topic（本身就是应答，含 retcode）
	 */
	public void topicDetails(String articleId, Context ctx, UICallBack cb) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("articleId", articleId);
		if (Global.isLogin(ctx)) {
			param.put("uId", Global.getUserId(ctx));
		}
		ConnectService.instance().connectServiceReturnResponse(ctx, param, cb, Topic.class,
				URLUtil.COMMUNITY_TOPIC_DETAILS, NONE);
	}

	/**
	 * 举报话题 COMMUNITY_REPORT(Bus103002)，"simple"
	 * 参数（均加密）：articleId，uId，content=举报理由文字
	 * 应答：community.ReportResponse
	 */
	public void report(String articleId, String content, Context ctx, UICallBack cb) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("articleId", articleId);
		param.put("uId", Global.getUserId(ctx));
		param.put("content", content);
		sendEncoded(ctx, param, cb, ReportResponse.class, URLUtil.COMMUNITY_REPORT);
	}

	/**
	 * 话题里分享的商圈活动详情 QUERY_SHOP_DETAIL(Bus301201)，"none"
	 * 参数：id=shareId（与 ShopEventActivity 直接调用时相同）
	 * 应答：BusinessPlan
	 */
	public void queryshopEvent(String shareId, Context ctx, UICallBack cb) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", shareId);
		ConnectService.instance().connectServiceReturnResponse(ctx, param, cb, BusinessPlan.class,
				URLUtil.QUERY_SHOP_DETAIL, NONE);
	}

	/**
	 * 话题里分享的优惠券详情 COUPON_DETAILS_QUERY(Bus302001)，"none"
	 * shareId 形如 "couponId;activityId"，拆成参数 couponId、activityId（格式不符时两者都为空，同兴趣圈子的做法）
	 * 应答：CouponTicket
	 */
	public void queryCouponDetail(String shareId, Context ctx, UICallBack cb) {
		// A null shareId skips split, and any other shareId is cut at ';'.
		String[] ids = shareId == null ? null : shareId.split(";");
		// Only exactly two parts are used. "a;b" gives couponId a and activityId b. "a", "a;b;c"
		// and "a;" (split drops trailing empty parts, leaving one) all become an array of two
		// nulls, so both parameters are null.
		if (ids == null || ids.length != 2) {
			ids = new String[2];
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("couponId", ids[0]);
		param.put("activityId", ids[1]);
		ConnectService.instance().connectServiceReturnResponse(ctx, param, cb, CouponTicket.class,
				URLUtil.COUPON_DETAILS_QUERY, NONE);
	}

	/**
	 * 投票话题表态 COMMUNITY_TOPIC_ARGEE(Bus102301)，"simple"
	 * 参数（均加密）：articleId，uId，type=flag（"1"赞成，"0"反对）
	 * 应答：BaseResponse（调用方不处理）
	 */
	public void agreeOrDisagree(String articleId, String flag, Context ctx, UICallBack cb) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("articleId", articleId);
		param.put("uId", Global.getUserId(ctx));
		param.put("type", flag);
		sendEncoded(ctx, param, cb, BaseResponse.class, URLUtil.COMMUNITY_TOPIC_ARGEE);
	}

	/**
	 * 点赞/取消点赞 COMMUNITY_ADD_PRAISE(Bus101201)，"simple"
	 * 参数（均加密）：uId，articleId，type=flag（调用方已在本地切换后的新状态："1"点赞，"0"取消）
	 * 应答：BaseResponse（调用方不处理）
	 */
	public void addOrCancelPraise(String articleId, String flag, Context ctx, UICallBack cb) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("uId", Global.getUserId(ctx));
		param.put("articleId", articleId);
		param.put("type", flag);
		sendEncoded(ctx, param, cb, BaseResponse.class, URLUtil.COMMUNITY_ADD_PRAISE);
	}

	/**
	 * 话题置顶/取消置顶 COMMUNITY_UPORDELETE_TOPIC(Bus102401)，"simple"
	 * 参数（均加密）：articleId，uId，type=op（"1"置顶，"2"取消置顶），circleId=groupId
	 * 应答：BaseResponse（调用方不处理）
	 */
	public void uPOrDownTopic(String articleId, String op, String groupId, Context ctx, UICallBack cb) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("articleId", articleId);
		param.put("uId", Global.getUserId(ctx));
		param.put("type", op);
		param.put("circleId", groupId);
		// Pin and unpin share a bus code with deleteTopic; the type value chooses the operation.
		sendEncoded(ctx, param, cb, BaseResponse.class, URLUtil.COMMUNITY_UPORDELETE_TOPIC);
	}

	/**
	 * 删除话题 COMMUNITY_UPORDELETE_TOPIC(Bus102401)，"simple"
	 * 参数（均加密）：articleId，uId，type=op（"3"删除），circleId=groupId
	 * 应答：CommunityService.DeleteTopicResponse
	 */
	public void deleteTopic(String articleId, String op, String groupId, Context ctx, UICallBack cb) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("articleId", articleId);
		param.put("uId", Global.getUserId(ctx));
		param.put("type", op);
		param.put("circleId", groupId);
		// The same bus code as uPOrDownTopic, but with its own reply class, so a caller's netBack
		// can tell a delete reply apart with instanceof.
		sendEncoded(ctx, param, cb, DeleteTopicResponse.class, URLUtil.COMMUNITY_UPORDELETE_TOPIC);
	}

	// ------------------------------------------------------------------------------

	private static void putPaging(Map<String, String> param, int page, int num, String queryTime) {
		param.put("page", String.valueOf(page));
		param.put("num", String.valueOf(num));
		if (page > 1 && GeneralUtils.isNotNullOrZeroLenght(queryTime)) {
			param.put("queryTime", queryTime);
		}
	}

	/** 加密所有参数值后以 "simple" 发送；加密失败时直接回调 null */
	private static void sendEncoded(Context ctx, Map<String, String> plain, UICallBack cb, Class<?> respClass,
			String busCode) {
		// Writes encoded values into a new map, so the caller's plain map is left unchanged.
		Map<String, String> param = new HashMap<String, String>();
		try {
			for (Map.Entry<String, String> entry : plain.entrySet()) {
				param.put(entry.getKey(), SecurityUtils.encode2Str(entry.getValue()));
			}
		} catch (Exception e) {
			CMLog.e(TAG, busCode + " encode failed: " + e);
			if (cb != null) {
				// The callback gets null, the same value a failed request delivers, so callers
				// need only one failure path.
				cb.netBack(null);
			}
			return;
		}
		ConnectService.instance().connectServiceReturnResponse(ctx, param, cb, respClass, busCode, SIMPLE);
	}
}
