/*
 * Part of the stand-in for the mall's backend server: community circles and interest groups.
 * Both kinds of circle live in one table "circles" (kind "c" = community circle, "g" = interest group);
 * members, topics, comments, praises and votes are shared by both.
 */
package backend;

import static backend.Db.row;
import static backend.Db.str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import backend.MallServer.Req;

class CommunityApi {

	static void register(final MallServer s) throws Exception {
		final Db db = s.db;
		db.load("seed-community.json");

		// ---------------------------------------------------------------- interest groups (兴趣圈子)
		// 入圈广场: banner, official tiles, hot groups with the caller's joined flag
		s.register("Bus100401", r -> {
			Map<String, Object> m = MallServer.ok();
			m.put("topList", circles(s, r, "g", "top", "1"));
			m.put("ocList", circles(s, r, "g", "type", "2"));
			List<Map<String, Object>> hot = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : circles(s, r, "g", "type", "3")) {
				c.put("count", String.valueOf(db.where("circleMembers", "circleId", str(c.get("id"))).size()));
				hot.add(c);
			}
			m.put("hcList", hot);
			return m;
		});
		// 可入圈列表: type "1" the caller's groups, else a category
		s.register("Bus100501", r -> listAnswer(s, r, "g", r.get("type")));
		// 圈子详情
		s.register("Bus100801", r -> {
			Map<String, Object> c = db.one("circles", "id", r.get("id"), "kind", "g");
			if (c == null) {
				return MallServer.fail("000002", "圈子不存在");
			}
			Map<String, Object> m = MallServer.ok();
			m.put("desc", c.get("desc"));
			m.put("icon", s.img(str(c.get("icon"))));
			m.put("bgp", s.img(str(c.get("bgp"))));
			m.put("userCount", String.valueOf(db.where("circleMembers", "circleId", r.get("id")).size()));
			m.put("articleCount", String.valueOf(db.where("topics", "circleId", r.get("id")).size()));
			m.put("broadCastCount", String.valueOf(db.where("topics", "circleId", r.get("id"), "articleType", "0").size()));
			m.put("flag", joined(db, r.get("id"), r.get("uId")) ? "1" : "0");
			return m;
		});
		// 圈子话题列表: guests see the first page only
		s.register("Bus100601", r -> {
			if (r.get("uId").isEmpty() && r.getInt("page", 1) > 1) {
				return list(r, new ArrayList<Map<String, Object>>());
			}
			return topicPage(s, r, db.where("topics", "circleId", r.get("id")), "g", r.get("uId"));
		});
		// 入圈动态: topics of the groups the caller joined
		s.register("Bus100301", r -> feed(s, r, "g"));
		// 某用户发表的话题(兴趣圈子)
		s.register("Bus100701", r -> topicPage(s, r, db.where("topics", "userId", r.get("queryUId"), "kind", "g"),
				"g", r.get("uId")));

		// ---------------------------------------------------------------- community circles (购物圈)
		s.register("Bus100402", r -> {
			Map<String, Object> m = MallServer.ok();
			m.put("topList", circles(s, r, "c", "top", "1"));
			m.put("ocList", circles(s, r, "c", "type", "2"));
			m.put("hcList", circles(s, r, "c", "type", "3"));
			return m;
		});
		s.register("Bus100502", r -> listAnswer(s, r, "c", r.get("type")));
		s.register("Bus100302", r -> {
			Map<String, Object> m = feed(s, r, "c");
			return m;
		});
		s.register("Bus100802", r -> {
			Map<String, Object> c = db.one("circles", "id", r.get("id"), "kind", "c");
			if (c == null) {
				return MallServer.fail("000002", "圈子不存在");
			}
			Map<String, Object> m = MallServer.ok();
			m.put("name", c.get("name"));
			m.put("desc", c.get("desc"));
			m.put("icon", s.img(str(c.get("icon"))));
			m.put("userCount", String.valueOf(db.where("circleMembers", "circleId", r.get("id")).size()));
			m.put("articleCount", String.valueOf(db.where("topics", "circleId", r.get("id")).size()));
			m.put("flag", joined(db, r.get("id"), r.get("uId")) ? "1" : "0");
			m.put("manage", !r.get("uId").isEmpty() && r.get("uId").equals(str(c.get("ownerId"))) ? "1" : "0");
			m.put("uId", c.get("ownerId"));
			return m;
		});
		s.register("Bus100602", r -> topicPage(s, r, db.where("topics", "circleId", r.get("id")), "c", r.get("uId")));
		s.register("Bus100702", r -> topicPage(s, r, db.where("topics", "userId", r.get("queryUId"), "kind", "c"),
				"c", r.get("uId")));
		s.register("Bus102101", r -> {
			Map<String, Object> t = db.one("topics", "id", r.get("articleId"));
			if (t == null) {
				return MallServer.fail("000002", "话题不存在");
			}
			Map<String, Object> m = MallServer.ok();
			m.putAll(topicRow(s, t, "c", r.get("uId")));
			return m;
		});
		// 成员列表
		s.register("Bus102901", r -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> mem : db.where("circleMembers", "circleId", r.get("circleId"))) {
				if (before(r, mem)) {
					Map<String, Object> u = db.one("users", "id", str(mem.get("userId")));
					out.add(row("uId", mem.get("userId"), "nickName", u == null ? "" : u.get("nickname"),
							"imageUrl", s.img("head" + mem.get("userId"))));
				}
			}
			return list(r, out);
		});
		// 投票
		s.register("Bus102301", r -> {
			Map<String, Object> t = db.one("topics", "id", r.get("articleId"));
			if (t == null || r.userId == null) {
				return MallServer.fail("000002", "话题不存在");
			}
			if (db.one("votes", "articleId", r.get("articleId"), "userId", r.get("uId")) != null) {
				return MallServer.fail("000003", "您已投过票");
			}
			db.insert("votes", row("articleId", r.get("articleId"), "userId", r.get("uId"), "type", r.get("type")));
			return MallServer.ok();
		});
		// 话题置顶(1)/取消置顶(2)/删除(3): circle owner only
		s.register("Bus102401", r -> {
			Map<String, Object> t = db.one("topics", "id", r.get("articleId"));
			Map<String, Object> c = t == null ? null : db.one("circles", "id", str(t.get("circleId")));
			if (c == null || !r.get("uId").equals(str(c.get("ownerId")))) {
				return MallServer.fail("000002", "无权操作");
			}
			String op = r.get("type");
			if ("1".equals(op)) {
				if (db.where("topics", "circleId", str(c.get("id")), "isTop", "1").size() >= 3) {
					return MallServer.fail("000003", "最多置顶3个话题");
				}
				t.put("isTop", "1");
			} else if ("2".equals(op)) {
				t.put("isTop", "0");
			} else if ("3".equals(op)) {
				db.t("topics").remove(t);
			}
			return MallServer.ok();
		});
		// 创建圈子 (at most 3 per owner)
		s.register("Bus102501", r -> {
			if (r.get("name").isEmpty()) {
				return MallServer.fail("000002", "圈子名称不能为空");
			}
			if (db.where("circles", "kind", "c", "ownerId", r.get("uId")).size() >= 3) {
				return MallServer.fail("000003", "最多创建3个圈子");
			}
			Map<String, Object> c = db.insert("circles", row("kind", "c", "type", "4", "storeId", r.get("storeId"),
					"name", r.get("name"), "desc", r.get("desc"), "icon", "circle", "ownerId", r.get("uId"),
					"time", now()));
			db.insert("circleMembers", row("circleId", c.get("id"), "userId", r.get("uId"), "time", now()));
			return MallServer.ok();
		});
		// 修改圈子
		s.register("Bus102701", r -> {
			Map<String, Object> c = db.one("circles", "id", r.get("circleId"), "ownerId", r.get("uId"));
			if (c == null) {
				return MallServer.fail("000002", "无权操作");
			}
			c.put("name", r.get("name"));
			c.put("desc", r.get("desc"));
			return MallServer.ok();
		});
		// 删除圈子
		s.register("Bus102601", r -> {
			Map<String, Object> c = db.one("circles", "id", r.get("circleId"), "ownerId", r.get("uId"));
			if (c == null) {
				return MallServer.fail("000002", "无权操作");
			}
			db.t("circles").remove(c);
			db.t("circleMembers").removeAll(db.where("circleMembers", "circleId", r.get("circleId")));
			db.t("topics").removeAll(db.where("topics", "circleId", r.get("circleId")));
			return MallServer.ok();
		});
		// 举报
		s.register("Bus103002", r -> {
			Map<String, Object> t = db.one("topics", "id", r.get("articleId"));
			if (t == null || r.get("content").isEmpty()) {
				return MallServer.fail("000002", "举报失败");
			}
			db.insert("reports", row("articleId", r.get("articleId"), "userId", r.get("uId"), "content",
					r.get("content"), "time", now()));
			t.put("isReport", "1");
			return MallServer.ok();
		});

		// ---------------------------------------------------------------- shared by both kinds
		// 加入(1)/退出(0)圈子
		s.register("Bus101101", r -> {
			Map<String, Object> c = db.one("circles", "id", r.get("circleId"));
			if (c == null || r.get("uId").isEmpty()) {
				return MallServer.fail("000002", "圈子不存在");
			}
			Map<String, Object> mem = db.one("circleMembers", "circleId", r.get("circleId"), "userId", r.get("uId"));
			if ("1".equals(r.get("type"))) {
				if (mem != null) {
					return MallServer.fail("000003", "您已加入该圈子");
				}
				db.insert("circleMembers", row("circleId", r.get("circleId"), "userId", r.get("uId"), "time", now()));
			} else {
				if (mem == null) {
					return MallServer.fail("000003", "您未加入该圈子");
				}
				if (r.get("uId").equals(str(c.get("ownerId")))) {
					return MallServer.fail("000004", "圈主不能退出自己的圈子");
				}
				db.t("circleMembers").remove(mem);
			}
			return MallServer.ok();
		});
		// 评论列表 (newest first)
		s.register("Bus101001", r -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> all = db.where("comments", "articleId", r.get("articleId"));
			for (int i = all.size() - 1; i >= 0; i--) {
				if (before(r, all.get(i))) {
					out.add(commentRow(s, all.get(i)));
				}
			}
			return list(r, out);
		});
		// 点赞(1)/取消(0): counts once per user
		s.register("Bus101201", r -> {
			if (db.one("topics", "id", r.get("articleId")) == null || r.get("uId").isEmpty()) {
				return MallServer.fail("000002", "话题不存在");
			}
			Map<String, Object> p = db.one("praises", "articleId", r.get("articleId"), "userId", r.get("uId"));
			if ("1".equals(r.get("type")) && p == null) {
				db.insert("praises", row("articleId", r.get("articleId"), "userId", r.get("uId")));
			} else if (!"1".equals(r.get("type")) && p != null) {
				db.t("praises").remove(p);
			}
			return MallServer.ok();
		});
		// 发表评论 / 回复
		s.register("Bus101301", r -> {
			if (db.one("topics", "id", r.get("articleId")) == null) {
				return MallServer.fail("000002", "话题不存在");
			}
			if (r.get("content").trim().isEmpty()) {
				return MallServer.fail("000003", "评论内容不能为空");
			}
			db.insert("comments", row("articleId", r.get("articleId"), "userId", r.get("uId"), "content",
					r.get("content"), "replyId", r.get("replyId"), "time", now()));
			return MallServer.ok();
		});
		// 用户资料设置: nickname and signature
		s.register("Bus101401", r -> {
			Map<String, Object> u = db.one("users", "id", r.get("uId"));
			if (u == null) {
				return MallServer.fail("000002", "用户不存在");
			}
			String nick = r.get("nickName").trim();
			if (nick.isEmpty()) {
				return MallServer.fail("000003", "昵称不能为空");
			}
			for (Map<String, Object> other : db.where("users", "nickname", nick)) {
				if (other != u) {
					return MallServer.fail(MallServer.NO_DATA, "该昵称已被使用");
				}
			}
			u.put("nickname", r.get("nickName"));
			if (r.params.containsKey("userDes")) {
				u.put("desc", r.get("userDes"));
			}
			return MallServer.ok();
		});
		// 发表话题 (multipart pictures under "file")
		s.register("Bus101501", r -> {
			Map<String, Object> c = db.one("circles", "id", r.get("circleId"));
			if (c == null) {
				return MallServer.fail("000002", "圈子不存在");
			}
			if (!joined(db, r.get("circleId"), r.get("uId"))) {
				return MallServer.fail("000003", "请先加入圈子");
			}
			if (r.get("content").trim().isEmpty()) {
				return MallServer.fail("000004", "内容不能为空");
			}
			Map<String, Object> t = db.insert("topics", row("circleId", r.get("circleId"), "kind", c.get("kind"),
					"userId", r.get("uId"), "articleType", "2", "channel", r.get("channel").isEmpty() ? "0"
							: r.get("channel"), "content", r.get("content"), "time", now(), "isTop", "0"));
			String share = r.get("actId").isEmpty() ? r.get("skuId") : r.get("actId");
			t.put("shareId", share);
			List<Object> images = new ArrayList<Object>();
			List<byte[]> files = r.files.get("file");
			if (files != null) {
				for (int i = 0; i < files.size(); i++) {
					images.add("post" + t.get("id") + "_" + i);
				}
			}
			t.put("images", images);
			// the uploaded pictures as the app sent them
			t.put("data", files == null ? new ArrayList<byte[]>() : files);
			return MallServer.ok();
		});
	}

	// -------------------------------------------------------------------- helpers

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static boolean joined(Db db, String circleId, String userId) {
		return userId != null && !userId.isEmpty()
				&& db.one("circleMembers", "circleId", circleId, "userId", userId) != null;
	}

	/** Later pages leave out what was added after the first page's queryTime. */
	static boolean before(Req r, Map<String, Object> row) {
		return r.get("queryTime").isEmpty() || str(row.get("time")).compareTo(r.get("queryTime")) <= 0;
	}

	/** A page of a list; the screens read an empty list as success with an empty doc. */
	static Map<String, Object> list(Req r, List<Map<String, Object>> all) {
		Map<String, Object> m = MallServer.page(r, all, "doc");
		if (all.isEmpty()) {
			m = MallServer.ok();
			m.put("doc", new ArrayList<Object>());
		}
		m.put("queryTime", r.get("queryTime").isEmpty() ? now() : r.get("queryTime"));
		return m;
	}

	/** Circles of a kind (of the caller's store when one is given) with one field equal to a value. */
	static List<Map<String, Object>> circles(MallServer s, Req r, String kind, String key, String value) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : s.db.where("circles", "kind", kind, key, value)) {
			if (r.get("storeId").isEmpty() || str(c.get("storeId")).isEmpty()
					|| r.get("storeId").equals(str(c.get("storeId")))) {
				out.add(circleRow(s, c, r.get("uId")));
			}
		}
		return out;
	}

	static Map<String, Object> circleRow(MallServer s, Map<String, Object> c, String uId) {
		Map<String, Object> shop = s.db.one("shops", "id", str(c.get("storeId")));
		return row("id", c.get("id"), "name", c.get("name"), "icon", s.img(str(c.get("icon"))), "desc", c.get("desc"),
				"time", c.get("time"), "storeName", shop == null ? "" : shop.get("name"),
				"flag", joined(s.db, str(c.get("id")), uId) ? "1" : "0",
				"manage", uId != null && !uId.isEmpty() && uId.equals(str(c.get("ownerId"))) ? "1" : "0");
	}

	/** Bus100501/Bus100502: "1" = the caller's circles (joined or owned), else the circles of that category. */
	static Map<String, Object> listAnswer(MallServer s, Req r, String kind, String type) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if ("1".equals(type)) {
			if (r.get("uId").isEmpty()) {
				return MallServer.fail("000002", "请先登录");
			}
			for (Map<String, Object> mem : s.db.where("circleMembers", "userId", r.get("uId"))) {
				Map<String, Object> c = s.db.one("circles", "id", str(mem.get("circleId")), "kind", kind);
				if (c != null) {
					out.add(circleRow(s, c, r.get("uId")));
				}
			}
		} else {
			out = circles(s, r, kind, "type", type);
		}
		return list(r, out);
	}

	/** The feed of the circles of a kind the caller joined, with the count of those circles. */
	static Map<String, Object> feed(MallServer s, Req r, String kind) {
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		int count = 0;
		for (Map<String, Object> mem : s.db.where("circleMembers", "userId", r.get("uId"))) {
			if (s.db.one("circles", "id", str(mem.get("circleId")), "kind", kind) != null) {
				count++;
				mine.addAll(s.db.where("topics", "circleId", str(mem.get("circleId"))));
			}
		}
		Map<String, Object> m = topicPage(s, r, mine, kind, r.get("uId"));
		m.put("myCircleCount", String.valueOf(count));
		return m;
	}

	/** A page of topics, pinned first, then newest first. */
	static Map<String, Object> topicPage(MallServer s, Req r, List<Map<String, Object>> topics, String kind,
			String uId) {
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(topics);
		sorted.sort((a, b) -> {
			int top = str(b.get("isTop")).compareTo(str(a.get("isTop")));
			return top != 0 ? top : str(b.get("time")).compareTo(str(a.get("time")));
		});
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : sorted) {
			if (before(r, t)) {
				out.add(topicRow(s, t, kind, uId));
			}
		}
		return list(r, out);
	}

	/** A topic as both Topic beans read it (community fields and interest-group fields). */
	static Map<String, Object> topicRow(MallServer s, Map<String, Object> t, String kind, String uId) {
		Db db = s.db;
		String id = str(t.get("id"));
		Map<String, Object> c = db.one("circles", "id", str(t.get("circleId")));
		Map<String, Object> u = db.one("users", "id", str(t.get("userId")));
		Map<String, Object> shop = c == null ? null : db.one("shops", "id", str(c.get("storeId")));
		Map<String, Object> m = row("articleId", id, "id", t.get("circleId"), "uId", t.get("userId"),
				"userId", t.get("userId"), "articleType", t.get("articleType"), "channel", t.get("channel"),
				"name", c == null ? "" : c.get("name"), "storeName", shop == null ? "" : shop.get("name"),
				"nickName", u == null ? "" : u.get("nickname"), "imageUrl", s.img("head" + t.get("userId")),
				"time", t.get("time"), "content", t.get("content"), "shareId", t.get("shareId"));
		for (String k : new String[] { "actName", "actSTime", "actETime", "skuName", "skuPrice", "ticketName",
				"crmType", "ticketPrice", "ticketETime" }) {
			m.put(k, t.get(k));
		}
		List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
		if (t.get("images") instanceof List) {
			for (Object img : (List<?>) t.get("images")) {
				images.add(row("imageUrlS", s.img(str(img)), "imageUrlL", s.img(str(img))));
			}
		}
		m.put("imageList", images);
		List<Map<String, Object>> praises = db.where("praises", "articleId", id);
		boolean praised = uId != null && !uId.isEmpty() && db.one("praises", "articleId", id, "userId", uId) != null;
		m.put("flag", praised ? "1" : "0");
		m.put("praiseNum", String.valueOf(praises.size()));
		List<Map<String, Object>> comments = db.where("comments", "articleId", id);
		m.put("comment", String.valueOf(comments.size()));
		m.put("yes", String.valueOf(db.where("votes", "articleId", id, "type", "1").size()));
		m.put("no", String.valueOf(db.where("votes", "articleId", id, "type", "0").size()));
		Map<String, Object> vote = uId == null || uId.isEmpty() ? null : db.one("votes", "articleId", id, "userId", uId);
		m.put("voteFlag", vote == null ? "0" : "1".equals(str(vote.get("type"))) ? "1" : "2");
		m.put("isTop", "1".equals(str(t.get("isTop"))) ? "1" : "0");
		m.put("isReport", "1".equals(str(t.get("isReport"))) ? "1" : "0");
		List<Map<String, Object>> enjoy = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : praises) {
			enjoy.add(row("userId", p.get("userId"), "url", s.img("head" + p.get("userId"))));
		}
		m.put("enjoyList", enjoy);
		List<Map<String, Object>> latest = new ArrayList<Map<String, Object>>();
		for (int i = comments.size() - 1; i >= 0 && latest.size() < 3; i--) {
			latest.add(commentRow(s, comments.get(i)));
		}
		m.put("commentList", latest);
		return m;
	}

	static Map<String, Object> commentRow(MallServer s, Map<String, Object> cm) {
		Map<String, Object> u = s.db.one("users", "id", str(cm.get("userId")));
		Map<String, Object> reply = str(cm.get("replyId")).isEmpty() ? null
				: s.db.one("users", "id", str(cm.get("replyId")));
		return row("userId", cm.get("userId"), "nickName", u == null ? "" : u.get("nickname"), "imageUrl",
				s.img("head" + cm.get("userId")), "content", cm.get("content"), "time", cm.get("time"), "replyId",
				cm.get("replyId"), "replyNickName", reply == null ? "" : reply.get("nickname"));
	}
}
