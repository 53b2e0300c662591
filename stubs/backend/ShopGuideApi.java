/*
 * Part of the stand-in for the mall's backend server: the shop guide: shop information, events, floor sellers, food court, evaluations, coupons.
 */
package backend;

import static backend.Db.pick;
import static backend.Db.row;
import static backend.Db.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ShopGuideApi {

	static void register(final MallServer s) throws Exception {
		final Db db = s.db;
		db.load("seed-shopguide.json");
		// 门店信息
		s.register("Bus302701", r -> {
			Map<String, Object> info = db.one("shopInfo", "storeId", r.get("storeId"));
			if (info == null) {
				return MallServer.noData();
			}
			Map<String, Object> m = MallServer.ok();
			m.putAll(pick(info, "name", "desc", "postalCode", "address", "tel", "timeList"));
			m.put("imageUrl", s.img(str(info.get("image"))));
			return m;
		});
		// 店内活动详情: the event by id
		s.register("Bus301201", r -> {
			Map<String, Object> p = db.one("shopEvents", "id", r.get("id"));
			if (p == null) {
				return MallServer.fail("000002", "活动不存在或已结束");
			}
			Map<String, Object> m = MallServer.ok();
			m.putAll(HomeApi.event(s, p));
			return m;
		});
		// 关注门店: type "1" follows, "0" unfollows the store
		s.register("Bus300701", r -> {
			if (!loggedIn(s, r, r.get("userId"))) {
				return MallServer.fail("000002", "请先登录");
			}
			db.t("storeFollows").removeAll(db.where("storeFollows", "userId", r.get("userId"), "storeId", r.get("id")));
			if ("1".equals(r.get("type"))) {
				db.insert("storeFollows", row("userId", r.get("userId"), "storeId", r.get("id")));
			}
			return MallServer.ok();
		});
		// 楼层商户: the sellers of a floor grouped by area, optionally matching a key
		s.register("Bus303002", r -> {
			String key = r.get("key").trim();
			Map<String, List<Map<String, Object>>> areas = new LinkedHashMap<String, List<Map<String, Object>>>();
			for (Map<String, Object> x : db.where("sellers", "storeId", r.get("id"), "stepId", r.get("stepId"))) {
				if (!key.isEmpty() && !str(x.get("name")).contains(key) && !str(x.get("areaName")).contains(key)) {
					continue;
				}
				Map<String, Object> b = pick(x, "id", "name", "location", "userCount");
				b.put("imageUrl", s.img(str(x.get("image"))));
				b.put("isCoupon", isCoupon(db, x));
				areas.computeIfAbsent(str(x.get("areaName")), k -> new ArrayList<Map<String, Object>>()).add(b);
			}
			if (areas.isEmpty()) {
				return MallServer.noData();
			}
			List<Map<String, Object>> doc = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, List<Map<String, Object>>> e : areas.entrySet()) {
				doc.add(row("areaName", e.getKey(), "shops", e.getValue()));
			}
			Map<String, Object> m = MallServer.ok();
			m.put("doc", doc);
			return m;
		});
		// 商户详情: isInterest tells whether the user follows the counter
		s.register("Bus302901", r -> {
			Map<String, Object> x = db.one("sellers", "id", r.get("shopId"));
			if (x == null) {
				return MallServer.fail("000002", "商户不存在");
			}
			Map<String, Object> m = MallServer.ok();
			m.putAll(seller(s, db, x));
			m.put("circleId", x.get("circleId"));
			boolean follows = !r.get("userId").isEmpty()
					&& db.one("sellerFollows", "shopId", str(x.get("id")), "userId", r.get("userId")) != null;
			m.put("isInterest", follows ? "1" : "0");
			return m;
		});
		// 关注专柜
		s.register("Bus303201", r -> {
			if (!loggedIn(s, r, r.get("uId"))) {
				return MallServer.fail("000002", "请先登录");
			}
			Map<String, Object> x = db.one("sellers", "id", r.get("shopId"));
			if (x == null) {
				return MallServer.fail("000003", "商户不存在");
			}
			if (db.one("sellerFollows", "shopId", r.get("shopId"), "userId", r.get("uId")) != null) {
				return MallServer.fail("000004", "您已关注该专柜");
			}
			db.insert("sellerFollows", row("shopId", r.get("shopId"), "userId", r.get("uId")));
			x.put("userCount", String.valueOf(Long.parseLong(str(x.get("userCount"))) + 1));
			return MallServer.ok();
		});
		// 美食天地: the food-court sellers of the store, 10 a page
		s.register("Bus302101", r -> {
			List<Map<String, Object>> doc = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> x : db.where("sellers", "storeId", r.get("id"), "kind", "food")) {
				doc.add(seller(s, db, x));
			}
			return MallServer.page(r, doc, "doc");
		});
		// 商家优惠券
		s.register("Bus302201", r -> {
			List<Map<String, Object>> doc = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> t : db.where("coupons", "sellerId", r.get("id"))) {
				doc.add(ticket(s, t));
			}
			if (doc.isEmpty()) {
				return MallServer.noData();
			}
			Map<String, Object> m = MallServer.ok();
			m.put("doc", doc);
			return m;
		});
		// 商家评价列表, newest first
		s.register("Bus302301", r -> {
			List<Map<String, Object>> doc = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> e : db.where("sellerEvaluations", "sellerId", r.get("id"))) {
				doc.add(0, pick(e, "name", "star", "content", "time"));
			}
			if (doc.isEmpty()) {
				return MallServer.noData();
			}
			Map<String, Object> m = MallServer.ok();
			m.put("doc", doc);
			return m;
		});
		// 商家评价发布
		s.register("Bus302401", r -> {
			if (!loggedIn(s, r, r.get("userId"))) {
				return MallServer.fail("000002", "请先登录");
			}
			if (db.one("sellers", "id", r.get("id")) == null) {
				return MallServer.fail("000003", "商户不存在");
			}
			int star = r.getInt("star", 0);
			if (r.get("content").trim().isEmpty() || star < 1 || star > 5) {
				return MallServer.fail("000004", "请填写评价内容和星级");
			}
			Map<String, Object> u = db.one("users", "id", r.get("userId"));
			db.insert("sellerEvaluations", row("sellerId", r.get("id"), "userId", r.get("userId"), "name",
					u == null ? "" : str(u.get("nickname")), "star", String.valueOf(star), "content",
					r.get("content").trim(), "time", HomeApi.now()));
			return MallServer.ok();
		});
		// 商家赞/踩: flag "1" like, "0" dislike; one vote per user and seller
		s.register("Bus302501", r -> {
			if (!loggedIn(s, r, r.userId)) {
				return MallServer.fail("000002", "请先登录");
			}
			Map<String, Object> x = db.one("sellers", "id", r.get("id"));
			if (x == null || !("1".equals(r.get("flag")) || "0".equals(r.get("flag")))) {
				return MallServer.fail("000003", "商户不存在");
			}
			if (db.one("sellerVotes", "sellerId", r.get("id"), "userId", r.userId) != null) {
				return MallServer.fail("000001", "您已经评价过了");
			}
			db.insert("sellerVotes", row("sellerId", r.get("id"), "userId", r.userId, "flag", r.get("flag")));
			String field = "1".equals(r.get("flag")) ? "praiseNum" : "dislikeNum";
			x.put(field, String.valueOf(Long.parseLong(str(x.get(field))) + 1));
			return MallServer.reply(MallServer.OK, "评价成功");
		});
		// 优惠券列表: type 0 = the store's tickets (of the category asked: "1" show, "0" exchange, "2" card
		// pack), then one group per seller with tickets
		s.register("Bus300102", r -> {
			List<Map<String, Object>> mall = new ArrayList<Map<String, Object>>();
			Map<String, List<Map<String, Object>>> bySeller = new LinkedHashMap<String, List<Map<String, Object>>>();
			for (Map<String, Object> t : db.where("coupons", "storeId", r.get("id"))) {
				if (!r.get("type").isEmpty() && !r.get("type").equals(str(t.get("category")))) {
					continue;
				}
				mall.add(ticket(s, t));
				if (!str(t.get("sellerId")).isEmpty()) {
					bySeller.computeIfAbsent(str(t.get("sellerId")), k -> new ArrayList<Map<String, Object>>())
							.add(ticket(s, t));
				}
			}
			if (mall.isEmpty()) {
				return MallServer.noData();
			}
			List<Map<String, Object>> doc = new ArrayList<Map<String, Object>>();
			doc.add(row("type", 0, "name", "", "imageUrl", "", "descr", "", "ticket", mall));
			for (Map.Entry<String, List<Map<String, Object>>> e : bySeller.entrySet()) {
				Map<String, Object> x = db.one("sellers", "id", e.getKey());
				doc.add(row("type", 1, "name", x.get("name"), "imageUrl", s.img(str(x.get("image"))), "descr",
						x.get("descr"), "ticket", e.getValue()));
			}
			Map<String, Object> m = MallServer.ok();
			m.put("doc", doc);
			return m;
		});
		// 优惠券领取 (also the flash-sale tickets, flag "1"; a ticket with a price to pay gets an order number)
		s.register("Bus300204", r -> {
			if (!loggedIn(s, r, r.get("uId"))) {
				return MallServer.fail("000002", "请先登录");
			}
			Map<String, Object> t = db.one("coupons", "id", r.get("id"));
			if (t == null) {
				return MallServer.fail("000003", "优惠券不存在");
			}
			long amount = Long.parseLong(str(t.get("amount")));
			long used = Long.parseLong(str(t.get("usedAmount")));
			if (used >= amount) {
				return MallServer.fail("000004", "优惠券已领完");
			}
			int mine = db.where("couponClaims", "ticketId", r.get("id"), "userId", r.get("uId")).size();
			if (!str(t.get("singleLimit")).isEmpty() && mine >= Integer.parseInt(str(t.get("singleLimit")))) {
				return MallServer.fail("000005", "已达到单人领取上限");
			}
			Map<String, Object> m = MallServer.ok();
			String status = "1";
			if ("1".equals(r.get("flag")) && !str(t.get("payAmount")).isEmpty()
					&& Double.parseDouble(str(t.get("payAmount"))) > 0) {
				String payNo = "P" + db.nextId();
				m.put("payNo", payNo);
				status = "0";
				db.insert("couponOrders", row("payNo", payNo, "ticketId", r.get("id"), "userId", r.get("uId")));
			}
			db.insert("couponClaims", row("ticketId", r.get("id"), "activityId", r.get("activityId"), "userId",
					r.get("uId"), "status", status, "time", HomeApi.now()));
			t.put("usedAmount", String.valueOf(used + 1));
			return m;
		});
		// 优惠券详情 (flash-sale detail): id is the seckill activity, its coupon is shown
		s.register("Bus301602", r -> {
			Map<String, Object> k = db.one("seckills", "id", r.get("id"));
			Map<String, Object> t = k == null ? null : db.one("coupons", "id", str(k.get("couponId")));
			if (t == null) {
				return MallServer.fail("000002", "优惠券不存在");
			}
			Map<String, Object> m = MallServer.ok();
			m.putAll(ticket(s, t));
			m.putAll(pick(t, "payAmount", "payYundou"));
			m.putAll(pick(k, "seckillType", "refundFlag"));
			m.put("serverTime", HomeApi.now());
			return m;
		});
		// 优惠券详情 by coupon and activity (shared coupons in the circles)
		s.register("Bus302001", r -> {
			Map<String, Object> t = db.one("coupons", "id", r.get("couponId"));
			if (t == null || (!r.get("activityId").isEmpty() && !r.get("activityId").equals(str(t.get("activityId"))))) {
				return MallServer.fail("000002", "优惠券不存在");
			}
			Map<String, Object> m = MallServer.ok();
			m.putAll(ticket(s, t));
			return m;
		});
	}

	/** The caller of a "simple" request is the logged-in user the params name. */
	static boolean loggedIn(MallServer s, MallServer.Req r, String userId) {
		return r.userId != null && s.sessions.containsKey(r.userId) && r.userId.equals(userId);
	}

	static String isCoupon(Db db, Map<String, Object> seller) {
		return db.where("coupons", "sellerId", str(seller.get("id"))).isEmpty() ? "0" : "1";
	}

	/** A seller as the floor detail (FloorSellerBean) and the food court (SellerItem) read it. */
	static Map<String, Object> seller(MallServer s, Db db, Map<String, Object> x) {
		Map<String, Object> b = pick(x, "id", "name", "hot", "phone", "sTime", "eTime", "location", "descr",
				"praiseNum", "dislikeNum", "userCount");
		b.put("imageUrl", s.img(str(x.get("image"))));
		b.put("isCoupon", isCoupon(db, x));
		List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
		Object list = x.get("images");
		if (list instanceof List) {
			for (Object o : (List<?>) list) {
				images.add(row("imageUrlS", s.img(o + "_s"), "imageUrlL", s.img(str(o))));
			}
		}
		b.put("imageList", images);
		return b;
	}

	/** A coupon ticket (CouponTicket) as the coupon screens read it. */
	static Map<String, Object> ticket(MallServer s, Map<String, Object> t) {
		Map<String, Object> b = pick(t, "id", "activityId", "name", "price", "type", "crmType", "sTime", "eTime",
				"remark", "amount", "usedAmount", "timeLimit", "cardLimit", "cardItem", "store", "singleLimit");
		b.put("imageUrlL", s.img(str(t.get("image"))));
		b.put("imageUrlS", s.img(str(t.get("image")) + "_s"));
		return b;
	}
}
