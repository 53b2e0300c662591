/*
 * Part of the stand-in for the mall's backend server: the account (register, verification codes, passwords, profile), scan-code jobs, settings, feedback and referral.
 */
package backend;

import static backend.Db.row;
import static backend.Db.str;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

class AccountApi {

	private static final SecureRandom RND = new SecureRandom();

	static void register(final MallServer s) throws Exception {
		final Db db = s.db;
		db.load("seed-account.json");

		// 发送验证码: a new random 6-digit code per phone and purpose (type 0 verify, 1 register, 2 reset, 3 card);
		// kept in table smsCodes, where a test reads it as the SMS would bring it
		s.register("Bus601601", r -> {
			String phone = r.get("phone").trim();
			String type = r.get("type");
			if (!phone.matches("1\\d{10}")) {
				return MallServer.fail("000003", "手机号格式不正确");
			}
			Map<String, Object> user = db.one("users", "phone", phone);
			if ("1".equals(type) && user != null) {
				return MallServer.fail("000004", "该手机号已注册");
			}
			if ("2".equals(type) && user == null) {
				return MallServer.fail("000005", "该手机号未注册");
			}
			db.t("smsCodes").removeAll(db.where("smsCodes", "phone", phone, "type", type));
			db.insert("smsCodes", row("phone", phone, "type", type,
					"code", String.format("%06d", RND.nextInt(1000000))));
			return MallServer.reply(MallServer.OK, "验证码已发送");
		});
		// 注册: phone, nickname, msg (SMS code of type 1), pwd (MD5)
		s.register("Bus600202", r -> {
			String phone = r.get("phone").trim();
			if (db.one("users", "phone", phone) != null) {
				return MallServer.fail("000004", "该手机号已注册");
			}
			if (!useCode(db, phone, "1", r.get("msg"))) {
				return MallServer.fail("000006", "验证码错误");
			}
			if (r.get("nickname").trim().isEmpty() || r.get("pwd").isEmpty()) {
				return MallServer.fail("000007", "注册信息不完整");
			}
			db.insert("users", row("id", db.nextId(), "phone", phone, "email", "", "nickname",
					r.get("nickname").trim(), "name", "", "sex", "", "pwd", r.get("pwd"), "phoneVerified", "1",
					"isManage", "0", "isShopManage", "0"));
			return MallServer.reply(MallServer.OK, "注册成功");
		});
		// 验证手机号 (login answered 000029): the code of type 0 sent to the phone; the phone becomes the verified one
		s.register("Bus601901", r -> {
			Map<String, Object> user = caller(s, r);
			if (user == null) {
				return MallServer.fail("000008", "请先登录");
			}
			String phone = r.get("phone").trim();
			Map<String, Object> other = db.one("users", "phone", phone);
			if (other != null && other != user) {
				return MallServer.fail("000004", "该手机号已被其他账号使用");
			}
			if (!useCode(db, phone, "0", r.get("msgCode"))) {
				return MallServer.fail("000006", "验证码错误");
			}
			user.put("phone", phone);
			user.put("phoneVerified", "1");
			return MallServer.reply(MallServer.OK, "验证成功");
		});
		// 验证用户名 (forgotten password): type 0 phone + SMS code of type 2, type 1 e-mail (a reset mail is sent);
		// flag "1" = the account is not verified and can't be recovered
		s.register("Bus601501", r -> {
			String name = r.get("username").trim();
			boolean mail = "1".equals(r.get("type"));
			Map<String, Object> user = db.one("users", mail ? "email" : "phone", name);
			if (user == null) {
				return MallServer.fail("000005", mail ? "该邮箱未注册" : "该手机号未注册");
			}
			if (!mail && !useCode(db, name, "2", r.get("msgCode"))) {
				return MallServer.fail("000006", "验证码错误");
			}
			Map<String, Object> m = MallServer.ok();
			boolean verified = "1".equals(str(user.get("phoneVerified")));
			m.put("flag", verified ? "0" : "1");
			if (verified) {
				if (mail) {
					db.insert("resetMails", row("to", name, "userId", user.get("id"), "time", now()));
				} else {
					db.t("resetAllowed").removeAll(db.where("resetAllowed", "username", name));
					db.insert("resetAllowed", row("username", name));
				}
			}
			return m;
		});
		// 设置新密码: only after Bus601501 let the phone through
		s.register("Bus601801", r -> {
			String name = r.get("username").trim();
			List<Map<String, Object>> allowed = db.where("resetAllowed", "username", name);
			Map<String, Object> user = db.one("users", "phone", name);
			if (allowed.isEmpty() || user == null) {
				return MallServer.fail("000009", "请先验证手机号");
			}
			if (r.get("pwd").isEmpty()) {
				return MallServer.fail("000007", "密码不能为空");
			}
			db.t("resetAllowed").removeAll(allowed);
			user.put("pwd", r.get("pwd"));
			return MallServer.reply(MallServer.OK, "密码修改成功");
		});
		// 修改密码 (logged in): oldPwd and pwd are MD5
		s.register("Bus601401", r -> {
			Map<String, Object> user = caller(s, r);
			if (user == null) {
				return MallServer.fail("000008", "请先登录");
			}
			if (!str(user.get("pwd")).equals(r.get("oldPwd"))) {
				return MallServer.fail("000010", "原密码错误");
			}
			user.put("pwd", r.get("pwd"));
			return MallServer.reply(MallServer.OK, "密码修改成功");
		});
		// 个人信息 (person centre, profile): user fields, 云豆 (MemberApi's), level, order counts per tab (OrderApi's)
		s.register("Bus600401", r -> {
			Map<String, Object> user = caller(s, r);
			if (user == null) {
				return MallServer.fail("000008", "请先登录");
			}
			String id = str(user.get("id"));
			Map<String, Object> vip = db.one("vipInfo", "userId", id);
			Map<String, Object> m = MallServer.ok();
			m.put("nickname", user.get("nickname"));
			m.put("username", user.get("phone"));
			m.put("name", user.get("name"));
			m.put("phone", user.get("phone"));
			m.put("onScore", MemberApi.score(db, id));
			m.put("level", vip == null ? "0" : str(vip.get("level")));
			m.put("payOrderNum", orderCount(db, id, "1"));
			m.put("receiveOrderNum", orderCount(db, id, "2"));
			m.put("commentOrderNum", orderCount(db, id, "3"));
			m.put("imageUrl", headUrl(s, user));
			return m;
		});
		// 修改个人信息: one of nickname, name, sex (0 男 1 女 2 保密), address
		s.register("Bus600601", r -> {
			Map<String, Object> user = caller(s, r);
			if (user == null) {
				return MallServer.fail("000008", "请先登录");
			}
			boolean any = false;
			for (String k : new String[] { "nickname", "name", "sex", "address" }) {
				if (r.params.containsKey(k)) {
					if ("nickname".equals(k) && r.get(k).trim().isEmpty()) {
						return MallServer.fail("000007", "昵称不能为空");
					}
					if ("sex".equals(k) && !r.get(k).matches("[012]")) {
						return MallServer.fail("000007", "性别不正确");
					}
					user.put(k, r.get(k).trim());
					any = true;
				}
			}
			return any ? MallServer.reply(MallServer.OK, "修改成功") : MallServer.fail("000007", "没有要修改的信息");
		});
		// 上传头像: the file part "file" becomes the user's head image
		s.register("Bus600501", r -> {
			Map<String, Object> user = caller(s, r);
			if (user == null) {
				return MallServer.fail("000008", "请先登录");
			}
			List<byte[]> files = r.files.get("file");
			if (files == null || files.isEmpty() || files.get(0).length == 0) {
				return MallServer.fail("000007", "请选择头像");
			}
			String name = "head" + user.get("id") + "_" + db.nextId();
			db.insert("headImages", row("userId", user.get("id"), "name", name, "size", files.get(0).length));
			user.put("image", name);
			return MallServer.reply(MallServer.OK, "上传成功");
		});
		// 是否需要填写推荐人: 000013 once a referrer was entered for this user or device
		s.register("Bus700102", r -> {
			Map<String, Object> user = caller(s, r);
			if (user == null) {
				return MallServer.fail("000001", "请先登录");
			}
			if (!db.where("spreads", "userId", str(user.get("id"))).isEmpty()
					|| (!r.get("imei").isEmpty() && !db.where("spreads", "imei", r.get("imei")).isEmpty())) {
				return MallServer.fail("000013", "您已填写过推荐人");
			}
			return MallServer.ok();
		});
		// 填写推荐人: JNum = a referrer number from table referrers
		s.register("Bus700202", r -> {
			Map<String, Object> user = caller(s, r);
			if (user == null) {
				return MallServer.fail("000008", "请先登录");
			}
			String id = str(user.get("id"));
			if (!db.where("spreads", "userId", id).isEmpty()) {
				return MallServer.fail("000013", "您已填写过推荐人");
			}
			Map<String, Object> ref = db.one("referrers", "num", r.get("JNum").trim());
			if (ref == null) {
				return MallServer.fail("000014", "推荐人编号不存在");
			}
			if (id.equals(str(ref.get("userId")))) {
				return MallServer.fail("000014", "不能填写自己的推荐编号");
			}
			db.insert("spreads", row("userId", id, "imei", r.get("imei"), "num", ref.get("num"), "time", now()));
			return MallServer.reply(MallServer.OK, "提交成功");
		});
		// 意见反馈
		s.register("Bus700301", r -> {
			Map<String, Object> user = caller(s, r);
			if (user == null) {
				return MallServer.fail("000008", "请先登录");
			}
			if (r.get("remark").trim().isEmpty()) {
				return MallServer.fail("000007", "反馈内容不能为空");
			}
			db.insert("feedbacks", row("userId", user.get("id"), "version", r.get("version"), "type", r.get("type"),
					"model", r.get("model"), "imei", r.get("imei"), "contact", r.get("contact"),
					"remark", r.get("remark").trim(), "time", now()));
			return MallServer.reply(MallServer.OK, "提交成功");
		});
		// 导购查询会员卡 (typed cardNo or scanned cardNum): isBind "1" when another guide already has the fan
		s.register("Bus603601", r -> {
			Map<String, Object> staff = caller(s, r);
			if (staff == null || !"1".equals(str(staff.get("isShopManage")))) {
				return MallServer.fail("000011", "您不是导购，不能添加粉丝");
			}
			Map<String, Object> card = r.params.containsKey("cardNum")
					? db.one("crmCards", "cardNum", r.get("cardNum").trim())
					: db.one("crmCards", "cardNo", r.get("cardNo").trim());
			if (card == null) {
				return MallServer.fail("000001", "未查询到该会员卡");
			}
			Map<String, Object> m = MallServer.ok();
			m.put("crmUserName", card.get("crmUserName"));
			m.put("cardNo", card.get("cardNo"));
			m.put("phone", card.get("phone"));
			m.put("level", card.get("level"));
			Map<String, Object> fan = db.one("fans", "cardNo", str(card.get("cardNo")));
			m.put("isBind", fan == null ? "0" : "1");
			if (fan != null) {
				Map<String, Object> by = db.one("users", "id", str(fan.get("staffId")));
				m.put("bindUserName", by == null ? "" : by.get("name"));
				m.put("bindTime", fan.get("bindTime"));
			}
			return m;
		});
		// 添加粉丝
		s.register("Bus603701", r -> {
			Map<String, Object> staff = caller(s, r);
			if (staff == null || !"1".equals(str(staff.get("isShopManage")))) {
				return MallServer.fail("000011", "您不是导购，不能添加粉丝");
			}
			Map<String, Object> card = db.one("crmCards", "cardNo", r.get("cardNo").trim());
			if (card == null) {
				return MallServer.fail("000001", "未查询到该会员卡");
			}
			if (db.one("fans", "cardNo", str(card.get("cardNo"))) != null) {
				return MallServer.fail("000012", "该会员已被绑定");
			}
			db.insert("fans", row("staffId", staff.get("id"), "cardNo", card.get("cardNo"),
					"remark", r.get("remark"), "bindTime", now()));
			return MallServer.reply(MallServer.OK, "添加成功");
		});
	}

	/** How many of the user's orders are in a tab of "my orders" ("1" 待付款, "2" 待收货, "3" 待评论). */
	static String orderCount(Db db, String userId, String tab) {
		int n = 0;
		for (Map<String, Object> o : db.where("orders", "userId", userId)) {
			n += OrderApi.inTab(o, tab) ? 1 : 0;
		}
		return String.valueOf(n);
	}

	/** The logged-in caller of a "simple" request (its X-User-Id has a session), or null. */
	static Map<String, Object> caller(MallServer s, MallServer.Req r) {
		if (r.userId == null || !s.sessions.containsKey(r.userId)) {
			return null;
		}
		return s.db.one("users", "id", r.userId);
	}

	/** The user's head image URL (an uploaded one, else the default per user). */
	static String headUrl(MallServer s, Map<String, Object> user) {
		String image = str(user.get("image"));
		return s.img(image.isEmpty() ? "head" + str(user.get("id")) : image);
	}

	/** True (and the code spent) when the code last sent to the phone for the purpose is the given one. */
	private static boolean useCode(Db db, String phone, String type, String code) {
		List<Map<String, Object>> rows = db.where("smsCodes", "phone", phone, "type", type, "code", code.trim());
		db.t("smsCodes").removeAll(rows);
		return !rows.isEmpty();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
