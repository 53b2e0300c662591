/*
 * Part of the stand-in for the mall's backend server: the mall services: shake, complaints, outlets, business plans, recommended events, collection, brand zone, card points, sharing to circles.
 */
package backend;

import static backend.Db.pick;
import static backend.Db.str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ServiceApi {

	/** Complaint chat times, as the app writes its own ("yyyyMMddHHmmss", GeneralUtils.getRightNowDateString). */
	static final String CHAT_TIME = "yyyyMMddHHmmss";

	static void register(final MallServer s) throws Exception {
		final Db db = s.db;
		db.load("seed-service.json");

		// 摇一摇活动信息: flag "1" running (num = draws left today), "0" not started (no time) or ended (time)
		s.register("Bus301401", r -> {
			if (!loggedIn(s, r)) {
				return MallServer.fail("000003", "请先登录");
			}
			Map<String, Object> act = db.one("shakeActivities", "storeId", r.get("storeId"));
			if (act == null) {
				return MallServer.fail("000002", "本店暂无摇一摇活动");
			}
			String now = HomeApi.now();
			Map<String, Object> m = MallServer.ok();
			m.put("id", act.get("id"));
			m.put("remark", act.get("remark"));
			if (now.compareTo(str(act.get("sTime"))) < 0) {
				m.put("flag", "0");
			} else if (now.compareTo(str(act.get("eTime"))) > 0) {
				m.put("flag", "0");
				m.put("time", act.get("eTime"));
			} else {
				m.put("flag", "1");
				m.put("num", String.valueOf(drawsLeft(db, act, r.get("userId"))));
				m.put("time", act.get("eTime"));
			}
			return m;
		});
		// 摇奖: the activity's prizes in turn (type 2 none, 3 coupon, else gift of price; crmType 1 time)
		s.register("Bus301502", r -> {
			if (!loggedIn(s, r)) {
				return MallServer.fail("000003", "请先登录");
			}
			Map<String, Object> act = db.one("shakeActivities", "id", r.get("id"));
			String now = HomeApi.now();
			if (act == null || now.compareTo(str(act.get("sTime"))) < 0 || now.compareTo(str(act.get("eTime"))) > 0) {
				return MallServer.fail("000002", "活动不存在或已结束");
			}
			if (drawsLeft(db, act, r.get("userId")) <= 0) {
				return MallServer.fail("000005", "您今天的摇奖机会已用完");
			}
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> prizes = (List<Map<String, Object>>) act.get("prizes");
			int done = db.where("shakeDraws", "userId", r.get("userId"), "activityId", str(act.get("id"))).size();
			Map<String, Object> prize = prizes.get(done % prizes.size());
			db.insert("shakeDraws", Db.row("userId", r.get("userId"), "activityId", str(act.get("id")), "day",
					now.substring(0, 10), "type", prize.get("type"), "price", prize.get("price")));
			Map<String, Object> m = MallServer.ok();
			m.putAll(pick(prize, "type", "price", "crmType"));
			return m;
		});
		// 点赞活动: one more praise on the shop event
		s.register("Bus301001", r -> {
			Map<String, Object> ev = db.one("shopEvents", "id", r.get("id"));
			if (ev == null) {
				return MallServer.fail("000002", "活动不存在");
			}
			ev.put("praiseNum", String.valueOf(Long.parseLong("0" + str(ev.get("praiseNum"))) + 1));
			return MallServer.ok();
		});
		// 分享活动: one more share of the shop event
		s.register("Bus301101", r -> {
			Map<String, Object> ev = db.one("shopEvents", "id", r.get("id"));
			if (ev == null) {
				return MallServer.fail("000002", "活动不存在");
			}
			ev.put("shareNum", String.valueOf(Long.parseLong("0" + str(ev.get("shareNum"))) + 1));
			return MallServer.ok();
		});

		// 投诉聊天历史: the user's messages with the mall of shop id newer than reqTime
		s.register("Bus300902", r -> {
			if (!loggedIn(s, r)) {
				return MallServer.fail("000003", "请先登录");
			}
			List<Map<String, Object>> doc = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> msg : db.where("complaintMessages", "userId", r.get("userId"), "storeId",
					r.get("id"))) {
				if (str(msg.get("time")).compareTo(r.get("reqTime")) > 0) {
					doc.add(pick(msg, "mId", "type", "contentType", "text", "imageL", "imageS", "voice", "time"));
				}
			}
			if (doc.isEmpty()) {
				return MallServer.fail(MallServer.NO_DATA, "暂无新消息");
			}
			doc.sort((a, b) -> str(a.get("time")).compareTo(str(b.get("time"))));
			Map<String, Object> desk = db.one("complaintDesks", "storeId", r.get("id"));
			Map<String, Object> m = MallServer.ok();
			m.put("doc", doc);
			m.put("tel", desk == null ? "" : desk.get("tel"));
			m.put("uImageUrl", s.img("head_" + r.get("userId")));
			return m;
		});
		// 投诉提示: how many answers the mall has given the user in shop storeId, and the latest one's time
		s.register("Bus302601", r -> {
			if (!loggedIn(s, r)) {
				return MallServer.fail("000003", "请先登录");
			}
			List<Map<String, Object>> answers = db.where("complaintMessages", "userId", r.get("userId"), "storeId",
					r.get("storeId"), "type", "1");
			if (answers.isEmpty()) {
				return MallServer.fail(MallServer.NO_DATA, "暂无回复");
			}
			String latest = "";
			for (Map<String, Object> msg : answers) {
				latest = str(msg.get("time")).compareTo(latest) > 0 ? str(msg.get("time")) : latest;
			}
			Map<String, Object> m = MallServer.ok();
			m.put("sumNum", String.valueOf(answers.size()));
			m.put("sumTime", latest);
			return m;
		});
		// 投诉举报: one chat message (type 0 text, 1 picture part "pic", 2 voice part "voice"); the mall answers
		s.register("Bus300802", r -> {
			String user = r.get("userId");
			if (db.one("users", "id", user) == null) {
				return MallServer.fail("000003", "请先登录");
			}
			String type = r.get("type");
			String part = "1".equals(type) ? "pic" : "2".equals(type) ? "voice" : null;
			if (part == null && r.get("text").trim().isEmpty()) {
				return MallServer.fail("000002", "投诉内容不能为空");
			}
			if (part != null && (r.files.get(part) == null || r.files.get(part).isEmpty())) {
				return MallServer.fail("000002", "没有上传文件");
			}
			Date now = new Date();
			String mId = db.nextId();
			Map<String, Object> msg = Db.row("mId", mId, "userId", user, "storeId", r.get("id"), "type", "0",
					"contentType", part == null ? "0" : type, "text", r.get("text"), "time", chatTime(now));
			if (part != null) {
				// the uploaded picture or voice file as the app sent it
				msg.put("data", r.files.get(part).get(0));
			}
			if ("pic".equals(part)) {
				msg.put("imageL", s.img("complaint_" + mId));
				msg.put("imageS", s.img("complaint_" + mId + "_s"));
			} else if ("voice".equals(part)) {
				msg.put("voice", s.img("voice_" + mId));
			}
			db.insert("complaintMessages", msg);
			db.insert("complaintMessages", Db.row("mId", db.nextId(), "userId", user, "storeId", r.get("id"), "type",
					"1", "contentType", "0", "text", "您的反馈已收到，客服将尽快为您处理。", "time",
					chatTime(new Date(now.getTime() + 1000))));
			Map<String, Object> m = MallServer.ok();
			m.put("mId", mId);
			m.put("time", msg.get("time"));
			return m;
		});
		// 可投诉的订单: the user's orders not yet complained about, grouped by payment, paged
		s.register("Bus603301", r -> {
			if (!loggedIn(s, r)) {
				return MallServer.fail("000003", "请先登录");
			}
			Map<String, Map<String, Object>> byPay = new LinkedHashMap<String, Map<String, Object>>();
			for (Map<String, Object> o : db.where("complaintOrders", "userId", r.get("userId"))) {
				if (db.one("complaints", "orderId", str(o.get("orderId"))) != null) {
					continue;
				}
				Map<String, Object> d = byPay.computeIfAbsent(str(o.get("payNo")),
						k -> Db.row("payNo", k, "time", o.get("time"), "orderList", new ArrayList<Object>()));
				@SuppressWarnings("unchecked")
				List<Object> orders = (List<Object>) d.get("orderList");
				List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> items = (List<Map<String, Object>>) o.get("products");
				for (Map<String, Object> p : items) {
					Map<String, Object> b = pick(p, "skuId", "name", "price", "num");
					b.put("imageUrl", s.img(str(p.get("image"))));
					products.add(b);
				}
				orders.add(Db.row("orderId", o.get("orderId"), "productList", products));
			}
			List<Map<String, Object>> docs = new ArrayList<Map<String, Object>>(byPay.values());
			docs.sort((a, b) -> str(b.get("time")).compareTo(str(a.get("time"))));
			return MallServer.page(r, docs, "doc");
		});
		// 订单投诉申请
		s.register("Bus603401", r -> {
			if (!loggedIn(s, r)) {
				return MallServer.fail("000003", "请先登录");
			}
			Map<String, Object> o = db.one("complaintOrders", "orderId", r.get("orderId"), "userId", r.get("userId"));
			if (o == null) {
				return MallServer.fail("000002", "订单不存在");
			}
			if (db.one("complaints", "orderId", r.get("orderId")) != null) {
				return MallServer.fail("000004", "该订单已投诉");
			}
			if (r.get("content").trim().isEmpty()) {
				return MallServer.fail("000002", "请填写投诉内容");
			}
			db.insert("complaints", Db.row("userId", r.get("userId"), "orderId", r.get("orderId"), "des",
					r.get("content"), "status", "0", "time", HomeApi.now()));
			return MallServer.ok();
		});
		// 投诉记录: newest first, paged
		s.register("Bus603501", r -> {
			if (!loggedIn(s, r)) {
				return MallServer.fail("000003", "请先登录");
			}
			List<Map<String, Object>> docs = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : db.where("complaints", "userId", r.get("userId"))) {
				docs.add(pick(c, "orderId", "time", "des", "status"));
			}
			docs.sort((a, b) -> str(b.get("time")).compareTo(str(a.get("time"))));
			return MallServer.page(r, docs, "doc");
		});

		// 品牌: flag "1" the points-mall brand zone in one group, else all brands grouped by initial letter
		s.register("Bus200601", r -> {
			Map<String, List<Object>> letters = new java.util.TreeMap<String, List<Object>>();
			boolean zone = "1".equals(r.get("flag"));
			for (Map<String, Object> b : db.t("brands")) {
				if (zone && !"1".equals(str(b.get("zone")))) {
					continue;
				}
				Map<String, Object> item = pick(b, "brandId", "cnName", "enName");
				item.put("imageUrl", s.img(str(b.get("image"))));
				letters.computeIfAbsent(zone ? "" : str(b.get("letter")), k -> new ArrayList<Object>()).add(item);
			}
			if (letters.isEmpty()) {
				return MallServer.noData();
			}
			List<Map<String, Object>> doc = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, List<Object>> e : letters.entrySet()) {
				doc.add(Db.row("id", e.getKey(), "brandList", e.getValue()));
			}
			Map<String, Object> m = MallServer.ok();
			m.put("doc", doc);
			return m;
		});
	}

	/** The caller's userId param names a user with a session (a login happened). */
	static boolean loggedIn(MallServer s, MallServer.Req r) {
		return !r.get("userId").isEmpty() && s.sessions.containsKey(r.get("userId"));
	}

	static int drawsLeft(Db db, Map<String, Object> act, String userId) {
		String day = HomeApi.now().substring(0, 10);
		int used = db.where("shakeDraws", "userId", userId, "activityId", str(act.get("id")), "day", day).size();
		return Integer.parseInt(str(act.get("times"))) - used;
	}

	static String chatTime(Date d) {
		return new SimpleDateFormat(CHAT_TIME).format(d);
	}
}
