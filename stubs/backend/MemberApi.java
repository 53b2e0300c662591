/*
 * Part of the stand-in for the mall's backend server: shipping addresses, the VIP card, points and my coupons.
 * The user's online points (云豆) are the one balance the cart's points exchange reads and lowers
 * (CartApi.score / CartApi.addScore, the users' field "score"); store points per card are the table "storePoints".
 * Address rows keep the region names too (prov, city, area) and card rows a cardName, as CartApi reads them.
 */
package backend;

import static backend.Db.pick;
import static backend.Db.str;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MemberApi {

	static void register(final MallServer s) throws Exception {
		final Db db = s.db;
		db.load("seed-member.json");

		// ------------------------------------------------------------ shipping addresses
		// 用户查询所有收货地址: type "0" every address (doc), type "1" the default one only
		s.register("Bus601301", r -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : db.where("addresses", "userId", r.get("userId"))) {
				if (!"1".equals(r.get("type")) || "1".equals(str(a.get("isDefault")))) {
					list.add(address(db, a));
				}
			}
			if ("1".equals(r.get("type")) && list.isEmpty()) {
				return MallServer.noData();
			}
			Map<String, Object> m = MallServer.ok();
			m.put("doc", list);
			return m;
		});
		// 用户添加地址
		s.register("Bus601001", r -> {
			String missing = missingAddressField(db, r);
			if (missing != null) {
				return MallServer.fail("000002", missing);
			}
			Map<String, Object> a = db.insert("addresses", Db.row("userId", r.get("userId"), "isDefault", "0"));
			fillAddress(db, a, r);
			return MallServer.ok();
		});
		// 用户修改地址: isDefault "1" makes it the default; "0" leaves the default as it was
		s.register("Bus601101", r -> {
			Map<String, Object> a = db.one("addresses", "id", r.get("id"), "userId", r.get("userId"));
			if (a == null) {
				return MallServer.fail("000002", "收货地址不存在");
			}
			String missing = missingAddressField(db, r);
			if (missing != null) {
				return MallServer.fail("000002", missing);
			}
			fillAddress(db, a, r);
			return MallServer.ok();
		});
		// 用户删除地址
		s.register("Bus601201", r -> {
			Map<String, Object> a = db.one("addresses", "id", r.get("id"), "userId", r.get("userId"));
			if (a == null) {
				return MallServer.fail("000002", "收货地址不存在");
			}
			db.t("addresses").remove(a);
			return MallServer.ok();
		});

		// ------------------------------------------------------------ VIP card
		// 获取会员基本信息: status 0 no card, 1/2 in use, 3 unbound
		s.register("Bus602001", r -> {
			if (db.one("users", "id", r.get("userId")) == null) {
				return MallServer.fail("000002", "用户不存在");
			}
			Map<String, Object> card = db.one("vipCards", "userId", r.get("userId"));
			Map<String, Object> m = MallServer.ok();
			if (card == null) {
				m.put("status", "0");
				return m;
			}
			m.putAll(pick(card, "status", "cardType", "level", "cardNo", "cardNum", "crmUserId", "crmUserName",
					"createStore", "sTime", "eTime"));
			List<Map<String, Object>> shop = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : db.where("storePoints", "userId", r.get("userId"))) {
				shop.add(storeIntegral(p));
			}
			m.put("shop", shop);
			return m;
		});
		// 创建会员卡 (电子卡): type "1" with the login phone, type "0" with a phone verified by SMS code
		s.register("Bus602202", r -> {
			Map<String, Object> user = db.one("users", "id", r.get("userId"));
			if (user == null) {
				return MallServer.fail("000002", "用户不存在");
			}
			if (r.get("phone").isEmpty()) {
				return MallServer.fail("000002", "手机号不能为空");
			}
			if ("1".equals(r.get("type")) ? !r.get("phone").equals(str(user.get("phone")))
					: !smsCodeOk(db, r.get("phone"), r.get("msgCode"))) {
				return MallServer.fail("000003", "1".equals(r.get("type")) ? "手机号与登录账号不符" : "验证码错误");
			}
			Map<String, Object> card = db.one("vipCards", "userId", r.get("userId"));
			if (card != null && !"0".equals(str(card.get("status")))) {
				return MallServer.fail("000004", "您已拥有会员卡");
			}
			String no = String.valueOf(6200000000000L + Long.parseLong(db.nextId()));
			db.t("vipCards").remove(card);
			db.insert("vipCards", Db.row("userId", r.get("userId"), "status", "1", "cardType", "1", "level", "电子普卡",
					"cardName", "电子普卡",
					"cardNo", no, "cardNum", "8" + no, "crmUserId", "C" + r.get("userId"),
					"crmUserName", str(user.get("name")), "createStore", "云中央购物中心", "sTime", now(),
					"eTime", ""));
			return MallServer.ok();
		});
		// 修改会员卡状态 (解绑)
		s.register("Bus602701", r -> {
			Map<String, Object> card = db.one("vipCards", "userId", r.get("userId"));
			if (card == null || !("1".equals(str(card.get("status"))) || "2".equals(str(card.get("status"))))) {
				return MallServer.fail("000002", "没有可解绑的会员卡");
			}
			card.put("status", "3");
			return MallServer.ok();
		});
		// 恢复会员卡
		s.register("Bus602301", r -> {
			Map<String, Object> card = db.one("vipCards", "userId", r.get("userId"));
			if (card == null || !"3".equals(str(card.get("status")))) {
				return MallServer.fail("000002", "没有可恢复的会员卡");
			}
			card.put("status", "1");
			return MallServer.ok();
		});
		// 会员卡升级: 电子普卡 → 电子金卡, with the holder's data
		s.register("Bus602601", r -> {
			Map<String, Object> card = db.one("vipCards", "userId", r.get("userId"));
			if (card == null || !"电子普卡".equals(str(card.get("level")))) {
				return MallServer.fail("000002", "您的会员卡不能升级");
			}
			for (String k : new String[] { "name", "idCardNo", "birthDay", "mail", "address" }) {
				if (r.get(k).isEmpty()) {
					return MallServer.fail("000003", "请填写完整的会员资料");
				}
			}
			card.put("level", "电子金卡");
			card.put("cardName", "电子金卡");
			card.put("crmUserName", r.get("name"));
			card.putAll(Db.row("idCardNo", r.get("idCardNo"), "birthDay", r.get("birthDay"), "sex", r.get("sex"),
					"mail", r.get("mail"), "address", r.get("address"), "sms", r.get("sms")));
			return MallServer.ok();
		});
		// 会员卡绑定 验证卡号是否存在
		s.register("Bus602401", r -> {
			Map<String, Object> crm = db.one("crmCards", "cardNo", r.get("cardNo"));
			String refused = bindRefused(db, crm, r);
			if (refused != null) {
				return MallServer.fail("000002", refused);
			}
			Map<String, Object> m = MallServer.ok();
			m.putAll(pick(crm, "tel", "crmUserId", "crmUserName", "level"));
			return m;
		});
		// 会员绑卡: the physical card becomes the user's card
		s.register("Bus602501", r -> {
			Map<String, Object> crm = db.one("crmCards", "cardNo", r.get("cardNo"));
			String refused = bindRefused(db, crm, r);
			if (refused != null) {
				return MallServer.fail("000002", refused);
			}
			if (!smsCodeOk(db, str(crm.get("tel")), r.get("msgCode"))) {
				return MallServer.fail("000003", "验证码错误");
			}
			crm.put("boundUserId", r.get("userId"));
			db.t("vipCards").remove(db.one("vipCards", "userId", r.get("userId")));
			db.insert("vipCards", Db.row("userId", r.get("userId"), "status", "1", "cardType", "0",
					"level", crm.get("level"), "cardName", crm.get("level"), "cardNo", crm.get("cardNo"), "cardNum", crm.get("cardNum"),
					"crmUserId", crm.get("crmUserId"), "crmUserName", crm.get("crmUserName"),
					"createStore", crm.get("createStore"), "sTime", crm.get("sTime"), "eTime", ""));
			return MallServer.ok();
		});
		// 获取会员卡详情: the card's consumption grouped by store, newest first
		s.register("Bus604001", r -> {
			Map<String, Object> card = db.one("vipCards", "userId", r.get("userId"), "cardNo", r.get("cardNo"));
			if (card == null) {
				return MallServer.fail("000002", "会员卡不存在");
			}
			Map<String, Map<String, Object>> shops = new LinkedHashMap<String, Map<String, Object>>();
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(
					db.where("consumptions", "cardNo", r.get("cardNo")));
			rows.sort((a, b) -> str(b.get("time")).compareTo(str(a.get("time"))));
			for (Map<String, Object> c : rows) {
				Map<String, Object> shop = shops.get(str(c.get("storeId")));
				if (shop == null) {
					shop = Db.row("storeId", str(c.get("storeId")), "storeName", c.get("storeName"),
							"lastTime", str(c.get("time")).substring(0, 10).replace("-", ""), "totalConsume", "0",
							"totalIntegral", "0", "details", new ArrayList<Map<String, Object>>());
					shops.put(str(c.get("storeId")), shop);
				}
				shop.put("totalConsume", add(shop.get("totalConsume"), c.get("consume")));
				shop.put("totalIntegral", add(shop.get("totalIntegral"), c.get("integral")));
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> details = (List<Map<String, Object>>) shop.get("details");
				details.add(pick(c, "brandName", "time", "consume", "price", "num", "amount", "integral"));
			}
			Map<String, Object> m = MallServer.ok();
			m.put("doc", new ArrayList<Map<String, Object>>(shops.values()));
			return m;
		});

		// ------------------------------------------------------------ points
		// 获取当前用户积分: online score (云豆) and the store points with their exchange scale
		s.register("Bus602902", r -> {
			Map<String, Object> user = db.one("users", "id", r.get("userId"));
			if (user == null) {
				return MallServer.fail("000002", "用户不存在");
			}
			Map<String, Object> m = MallServer.ok();
			m.put("onScore", score(db, r.get("userId")));
			List<Map<String, Object>> off = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : db.where("storePoints", "userId", r.get("userId"))) {
				off.add(pick(p, "id", "name", "type", "integral", "scale"));
			}
			m.put("offScore", off);
			return m;
		});
		// 查询积分兑换列表: flag "1" when the user has no card in use (no store rows)
		s.register("Bus602901", r -> {
			Map<String, Object> user = db.one("users", "id", r.get("userId"));
			if (user == null) {
				return MallServer.fail("000002", "用户不存在");
			}
			Map<String, Object> card = db.one("vipCards", "userId", r.get("userId"));
			boolean hasCard = card != null && ("1".equals(str(card.get("status"))) || "2".equals(str(card.get("status"))));
			Map<String, Object> m = MallServer.ok();
			m.put("onScore", score(db, r.get("userId")));
			m.put("flag", hasCard ? "0" : "1");
			List<Map<String, Object>> off = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : db.where("storePoints", "userId", r.get("userId"))) {
				off.add(storeIntegral(p));
			}
			m.put("offScore", off);
			return m;
		});
		// 积分兑换: store points → 云豆 (score × scale), both balances change
		s.register("Bus603002", r -> {
			Map<String, Object> user = db.one("users", "id", r.get("userId"));
			Map<String, Object> p = db.one("storePoints", "userId", r.get("userId"), "id", r.get("id"));
			if (user == null || p == null) {
				return MallServer.fail("000002", "积分账户不存在");
			}
			BigDecimal n;
			try {
				n = new BigDecimal(r.get("score").trim());
			} catch (NumberFormatException e) {
				return MallServer.fail("000003", "兑换数量有误");
			}
			BigDecimal held = new BigDecimal(str(p.get("integral")));
			if (n.signum() <= 0) {
				return MallServer.fail("000003", "兑换数量有误");
			}
			if (n.compareTo(held) > 0) {
				return MallServer.fail("000004", "积分不足");
			}
			p.put("integral", held.subtract(n).stripTrailingZeros().toPlainString());
			BigDecimal dou = n.multiply(new BigDecimal(str(p.get("scale"))));
			CartApi.addScore(db, r.get("userId"), dou.doubleValue());
			return MallServer.ok();
		});

		// ------------------------------------------------------------ my coupons
		// 优惠券领取查询: flag "0" store coupons, "1" mall coupons; a passed end date makes an unused one expired
		s.register("Bus300302", r -> {
			List<Map<String, Object>> doc = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : db.where("myCoupons", "userId", r.get("userId"), "flag", r.get("flag"))) {
				doc.add(coupon(s, c));
			}
			Map<String, Object> m = MallServer.ok();
			m.put("doc", doc);
			return m;
		});
		// 我的优惠券查询: type "3" id = the coupon number, type "2" id = the shake code (number at even places)
		s.register("Bus301902", r -> {
			String ids = r.get("id");
			if ("2".equals(r.get("type"))) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < ids.length(); i += 2) {
					sb.append(ids.charAt(i));
				}
				ids = sb.toString();
			}
			Map<String, Object> c = ids.isEmpty() ? null : db.one("myCoupons", "userId", r.get("userId"), "ids", ids);
			if (c == null) {
				return MallServer.fail("000002", "未找到该优惠券");
			}
			Map<String, Object> m = MallServer.ok();
			m.putAll(coupon(s, c));
			return m;
		});
		// 立即兑换优惠券: the shop's pass-code uses the coupon
		s.register("Bus301801", r -> {
			Map<String, Object> c = db.one("myCoupons", "userId", r.get("userId"), "ids", r.get("id"));
			if (c == null) {
				return MallServer.fail("000002", "未找到该优惠券");
			}
			if (!"0".equals(str(coupon(s, c).get("status")))) {
				return MallServer.fail("000003", "该优惠券已使用或已失效");
			}
			if (!r.get("key").equals(str(c.get("key")))) {
				return MallServer.fail("000004", "兑换暗号错误");
			}
			c.put("status", "1");
			db.insert("couponCasts", Db.row("ids", c.get("ids"), "store", c.get("store"), "time", now(),
					"price", "消费" + str(c.get("price")) + "元"));
			return MallServer.ok();
		});
		// 优惠券消费明细 (doc) 和来源明细 (source)
		s.register("Bus301701", r -> {
			if (db.one("myCoupons", "userId", r.get("userId"), "ids", r.get("ids")) == null) {
				return MallServer.fail("000002", "未找到该优惠券");
			}
			List<Map<String, Object>> doc = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : db.where("couponCasts", "ids", r.get("ids"))) {
				doc.add(pick(c, "store", "time", "price"));
			}
			List<Map<String, Object>> source = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : db.where("couponSources", "ids", r.get("ids"))) {
				source.add(pick(c, "name", "type", "ticketCode", "time", "price"));
			}
			Map<String, Object> m = MallServer.ok();
			m.put("doc", doc);
			m.put("source", source);
			return m;
		});
	}

	static String now() {
		return new SimpleDateFormat(HomeApi.TIME).format(new Date());
	}

	/** The user's 云豆, the balance shared with the cart's points exchange. */
	static String score(Db db, String userId) {
		return new BigDecimal(CartApi.score(db, userId)).stripTrailingZeros().toPlainString();
	}

	private static String add(Object a, Object b) {
		return new BigDecimal(str(a)).add(new BigDecimal(str(b).isEmpty() ? "0" : str(b))).stripTrailingZeros()
				.toPlainString();
	}

	private static Map<String, Object> storeIntegral(Map<String, Object> p) {
		Map<String, Object> m = pick(p, "id", "name", "integral");
		m.put("equScore", new BigDecimal(str(p.get("integral"))).multiply(new BigDecimal(str(p.get("scale"))))
				.stripTrailingZeros().toPlainString());
		return m;
	}

	private static Map<String, Object> address(Db db, Map<String, Object> a) {
		Map<String, Object> m = pick(a, "id", "name", "phone", "provId", "cityId", "areaId", "address", "zip",
				"isDefault");
		m.put("prov", region(db, str(a.get("provId"))));
		m.put("city", region(db, str(a.get("cityId"))));
		m.put("area", region(db, str(a.get("areaId"))));
		return m;
	}

	private static String region(Db db, String id) {
		Map<String, Object> reg = db.one("regions", "id", id);
		return reg == null ? "" : str(reg.get("name"));
	}

	/** The refusal of an address with an empty or unknown field, else null. */
	private static String missingAddressField(Db db, MallServer.Req r) {
		if (r.get("name").trim().isEmpty() || r.get("phone").trim().isEmpty() || r.get("address").trim().isEmpty()) {
			return "收货人、手机号和详细地址不能为空";
		}
		for (String k : new String[] { "provId", "cityId", "areaId" }) {
			if (db.one("regions", "id", r.get(k)) == null) {
				return "请选择所在地区";
			}
		}
		return null;
	}

	private static void fillAddress(Db db, Map<String, Object> a, MallServer.Req r) {
		for (String k : new String[] { "name", "phone", "address", "provId", "cityId", "areaId", "zip" }) {
			a.put(k, r.get(k));
		}
		a.put("prov", region(db, r.get("provId")));
		a.put("city", region(db, r.get("cityId")));
		a.put("area", region(db, r.get("areaId")));
		if ("1".equals(r.get("isDefault"))) {
			for (Map<String, Object> o : db.where("addresses", "userId", r.get("userId"))) {
				o.put("isDefault", "0");
			}
			a.put("isDefault", "1");
		}
	}

	/** Why the physical card can't be bound by this user, else null. */
	private static String bindRefused(Db db, Map<String, Object> crm, MallServer.Req r) {
		if (crm == null) {
			return "会员卡号不存在";
		}
		if (!str(crm.get("idCardNo")).equalsIgnoreCase(r.get("idCardNo"))) {
			return "身份证号与会员卡信息不符";
		}
		if (!str(crm.get("boundUserId")).isEmpty()) {
			return "该会员卡已被绑定";
		}
		Map<String, Object> own = db.one("vipCards", "userId", r.get("userId"));
		if (own != null && ("1".equals(str(own.get("status"))) || "2".equals(str(own.get("status"))))) {
			return "您已绑定会员卡，请先解除绑定";
		}
		return null;
	}

	/** A code sent to the phone by the SMS code service (Bus601601, AccountApi) and not yet used. */
	static boolean smsCodeOk(Db db, String phone, String code) {
		if (code == null || code.isEmpty()) {
			return false;
		}
		List<Map<String, Object>> sent = db.where("smsCodes", "phone", phone);
		return !sent.isEmpty() && code.equals(str(sent.get(sent.size() - 1).get("code")));
	}

	private static Map<String, Object> coupon(MallServer s, Map<String, Object> c) {
		Map<String, Object> m = pick(c, "ids", "name", "type", "status", "crmType", "balance", "price", "sTime",
				"eTime", "remark", "store");
		m.put("imageUrlL", s.img(str(c.get("image"))));
		if ("0".equals(str(c.get("status"))) && now().compareTo(str(c.get("eTime"))) > 0) {
			m.put("status", "2");
		}
		return m;
	}
}
