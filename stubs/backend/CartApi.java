/*
 * Part of the stand-in for the mall's backend server: the store and points carts, checkout, payment and the points (云豆) mall.
 */
package backend;

import static backend.Db.pick;
import static backend.Db.row;
import static backend.Db.str;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables:
 * <ul>
 * <li>"carts" {userId, skuId, num, type "0" store cart / "1" points cart} (Bus400101 of StoreApi adds type "0" rows).</li>
 * <li>"storeSkus" {skuId, prodId, name, spec, price, stock, shopId, shopName, image} store goods the cart shows.</li>
 * <li>"pointGoods" {skuId, prodId, name, spec, integral, price, stock, shopId, shopName, image, tagId, typeId, sales,
 * time, recommend "1", area} points-mall goods; "pointTags" {id, name, status}; "pointAdverts", "pointTemplates".</li>
 * <li>"orders" (read by OrderApi): {id, userId, type ("0" store, "1" points, "3" seckill), status ("0" unpaid,
 * "1" paid / exchanged awaiting review, further values set by OrderApi), payNo (one pay number may cover several
 * orders), total (money for type 0/3, 云豆 for type 1), items [{skuId, name, num, price, integral, image}],
 * createTime "yyyy-MM-dd HH:mm:ss", plus addressId, receiver, phone, prov, city, area, address, remark, freight,
 * prodTotal, score (云豆 used), couponId, couponCode, cards (JSON of the shopping cards used)}.</li>
 * <li>the 云豆 balance is users.score (as MemberApi); "signins" {userId, date, days}; "cartCoupons" {id, userId,
 * name, money (the goods total it needs), useMoney (what it takes off), scope, sTime, eTime, used} the user's coupons usable at checkout; "couponCodes" {code, money, useMoney}; "shoppingCards" {no, pwd, balance};
 * "addresses" {id, userId, name, phone, prov, city, area, address, isDefault}; "outletGoods" {code, storeId, name,
 * brand, num, format, color, price, dNum}; "seckills" {id, storeId, couponId, sTime, eTime, seckillType, refundFlag}
 * whose coupon (name, image, amount, usedAmount, price, payAmount, payYundou, type) is the row of ShopGuideApi's
 * "coupons" table that its Bus300204 grab counts down; "couponOrders" (written by that grab) are paid through
 * Bus500302; "vipCards" {userId, cardName, cardNum}.</li>
 * </ul>
 */
class CartApi {

	private static final Gson GSON = new Gson();

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static double num(Object o) {
		try {
			return Double.parseDouble(str(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	static List<String> ids(String joined) {
		List<String> out = new ArrayList<String>();
		for (String s : joined.split("[;,]")) {
			if (!s.trim().isEmpty()) {
				out.add(s.trim());
			}
		}
		return out;
	}

	/** The user's 云豆: the field "score" of the users table (shared with MemberApi). */
	static double score(Db db, String userId) {
		Map<String, Object> u = db.one("users", "id", userId == null ? "" : userId);
		return u == null ? 0 : num(u.get("score"));
	}

	static void addScore(Db db, String userId, double delta) {
		Map<String, Object> u = db.one("users", "id", userId);
		if (u != null) {
			u.put("score", str((double) Math.round(num(u.get("score")) + delta)));
		}
	}

	static void register(final MallServer s) throws Exception {
		final Db db = s.db;
		db.load("seed-cart.json");

		// ------------------------------------------------------------------ carts
		s.register("Bus400202", r -> cartList(s, r, "0", "storeSkus"));
		s.register("Bus400701", r -> cartList(s, r, "1", "pointGoods"));
		s.register("Bus400301", r -> cartDelete(db, r, "0"));
		s.register("Bus400801", r -> cartDelete(db, r, "1"));
		s.register("Bus400401", r -> cartUpdate(db, r, "0", "storeSkus"));
		s.register("Bus400901", r -> cartUpdate(db, r, "1", "pointGoods"));
		// 积分商城加入购物车
		s.register("Bus400601", r -> {
			Map<String, Object> g = db.one("pointGoods", "skuId", r.get("skuId"));
			int n = r.getInt("num", 0);
			if (g == null) {
				return MallServer.fail("000051", "暂无该商品信息");
			}
			if (n < 1) {
				return MallServer.fail("000003", "数量有误");
			}
			Map<String, Object> c = db.one("carts", "userId", r.userId, "skuId", r.get("skuId"), "type", "1");
			int total = n + (c == null ? 0 : (int) num(c.get("num")));
			if (total > num(g.get("stock"))) {
				return MallServer.fail("000004", "库存不足");
			}
			if (c == null) {
				db.insert("carts", row("userId", r.userId, "skuId", r.get("skuId"), "num", str(total), "type", "1"));
			} else {
				c.put("num", str(total));
			}
			return MallServer.ok();
		});
		// 购物车中的商品数量 (both carts)
		s.register("Bus400501", r -> {
			int n = 0;
			for (Map<String, Object> c : db.where("carts", "userId", r.get("userId"))) {
				n += (int) num(c.get("num"));
			}
			Map<String, Object> m = MallServer.ok();
			m.put("num", str(n));
			return m;
		});

		// ------------------------------------------------------------------ store checkout
		s.register("Bus500102", r -> {
			List<Map<String, Object>> lines = lines(db, r.userId, "0", "storeSkus", r.get("skuIds"));
			if (lines.isEmpty()) {
				return MallServer.fail("000002", "请选择要结算的商品");
			}
			Map<String, Object> m = MallServer.ok();
			putAddress(db, m, r.userId, r.get("addressId"));
			double goods = 0;
			List<Map<String, Object>> prods = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> l : lines) {
				goods += num(l.get("price")) * num(l.get("num"));
				prods.add(pick(l, "name", "num", "price", "imageUrl"));
			}
			double freight = goods >= 99 ? 0 : 10;
			List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : db.where("cartCoupons", "userId", r.userId, "used", "0")) {
				if (num(c.get("money")) <= goods) {
					coupons.add(pick(c, "id", "name", "money", "useMoney", "scope", "sTime", "eTime"));
				}
			}
			m.put("prodList", prods);
			m.put("couponList", coupons);
			m.put("score", str(score(db, r.userId)));
			m.put("prodTotal", money(goods));
			m.put("freight", money(freight));
			m.put("payTotal", money(goods + freight));
			return m;
		});
		// 提交订单: checks the deductions again, makes one order per shop under one pay number
		s.register("Bus500202", r -> {
			List<Map<String, Object>> lines = lines(db, r.userId, "0", "storeSkus", r.get("skuIds"));
			if (lines.isEmpty()) {
				return MallServer.fail("000002", "请选择要结算的商品");
			}
			Map<String, Object> addr = db.one("addresses", "id", r.get("addressId"), "userId", r.userId);
			if (addr == null) {
				return MallServer.fail("000005", "请选择收货地址");
			}
			double goods = 0;
			for (Map<String, Object> l : lines) {
				if (num(l.get("num")) > num(l.get("stock"))) {
					return MallServer.fail("000004", l.get("name") + " 库存不足");
				}
				goods += num(l.get("price")) * num(l.get("num"));
			}
			double freight = goods >= 99 ? 0 : 10;
			double off = 0;
			Map<String, Object> coupon = null;
			if (!r.get("couponId").isEmpty()) {
				coupon = db.one("cartCoupons", "id", r.get("couponId"), "userId", r.userId, "used", "0");
				if (coupon == null || num(coupon.get("money")) > goods) {
					return MallServer.fail("000006", "优惠券不可用");
				}
				off = num(coupon.get("useMoney"));
			} else if (!r.get("couponCode").isEmpty()) {
				Map<String, Object> code = db.one("couponCodes", "code", r.get("couponCode"));
				if (code == null || num(code.get("useMoney")) > goods) {
					return MallServer.fail("000006", "优惠码不可用");
				}
				off = num(code.get("money"));
			}
			double cardMoney = 0;
			List<Map<String, String>> cards = new ArrayList<Map<String, String>>();
			if (!r.get("card").isEmpty()) {
				cards = GSON.fromJson(r.get("card"), new TypeToken<List<Map<String, String>>>() {
				}.getType());
				for (Map<String, String> c : cards) {
					Map<String, Object> card = db.one("shoppingCards", "no", c.get("no"), "pwd", c.get("pwd"));
					if (card == null || num(c.get("money")) > num(card.get("balance"))) {
						return MallServer.fail("000007", "购物卡余额不足");
					}
					cardMoney += num(c.get("money"));
				}
			}
			double beans = r.get("score").isEmpty() ? 0 : num(r.get("score"));
			if (beans > score(db, r.userId)) {
				return MallServer.fail("000020", "云豆不足");
			}
			double due = goods + freight - off - cardMoney - beans / 100;
			if (due < -0.001) {
				return MallServer.fail("000008", "抵扣金额超过应付金额");
			}
			// the deductions are taken now; the order waits for payment of the rest
			if (coupon != null) {
				coupon.put("used", "1");
			}
			for (Map<String, String> c : cards) {
				Map<String, Object> card = db.one("shoppingCards", "no", c.get("no"));
				card.put("balance", money(num(card.get("balance")) - num(c.get("money"))));
			}
			addScore(db, r.userId, -beans);
			String payNo = "P" + System.currentTimeMillis() % 100000000 + db.nextId();
			Map<String, Object> o = db.insert("orders", row("id", "O" + db.nextId(), "userId", r.userId, "type", "0",
					"status", due < 0.005 ? "1" : "0", "payNo", payNo, "total", money(Math.max(0, due)),
					"items", items(lines), "createTime", now(), "remark", r.get("remark"), "freight", money(freight),
					"prodTotal", money(goods), "score", str(beans), "couponId", r.get("couponId"),
					"couponCode", r.get("couponCode"), "cards", r.get("card")));
			copyAddress(addr, o);
			for (Map<String, Object> l : lines) {
				db.t("carts").remove(l.get("_cart"));
			}
			Map<String, Object> m = MallServer.ok();
			m.put("payNo", payNo);
			return m;
		});
		// 支付: answers the state of the pay number (or order id); only a number a test marked paid is paid
		s.register("Bus500302", r -> {
			List<Map<String, Object>> os = "1".equals(r.get("type"))
					? db.where("orders", "id", r.get("payNo"), "userId", r.userId)
					: db.where("orders", "payNo", r.get("payNo"), "userId", r.userId);
			if (os.isEmpty()) {
				return payCoupon(s, r);
			}
			boolean paid = s.paidOrders.contains(r.get("payNo"));
			double total = 0;
			for (Map<String, Object> o : os) {
				paid = paid || s.paidOrders.contains(str(o.get("id"))) || !"0".equals(str(o.get("status")));
				total += num(o.get("total"));
			}
			if (paid) {
				for (Map<String, Object> o : os) {
					if ("0".equals(str(o.get("status")))) {
						o.put("status", "1");
					}
				}
			}
			Map<String, Object> m = MallServer.ok();
			if (!paid && "1".equals(r.get("action"))) {
				m.put("retinfo", "支付未完成");
			}
			m.put("status", paid ? "1" : "0");
			m.put("payTotal", money(total));
			return m;
		});
		// 购物卡查询
		s.register("Bus501001", r -> {
			Map<String, Object> c = db.one("shoppingCards", "no", r.get("cardNo"));
			if (c == null || !str(c.get("pwd")).equals(r.get("password"))) {
				return MallServer.fail("000002", "卡号或密码错误");
			}
			Map<String, Object> m = MallServer.ok();
			m.put("no", c.get("no"));
			m.put("money", c.get("money"));
			m.put("balance", c.get("balance"));
			return m;
		});
		// 优惠码
		s.register("Bus501201", r -> {
			Map<String, Object> c = db.one("couponCodes", "code", r.get("couponCode"));
			if (c == null) {
				return MallServer.fail("000002", "优惠码无效");
			}
			if (!r.get("skuIds").isEmpty()) {
				double goods = 0;
				for (Map<String, Object> l : lines(db, r.userId, "0", "storeSkus", r.get("skuIds"))) {
					goods += num(l.get("price")) * num(l.get("num"));
				}
				if (goods < num(c.get("useMoney"))) {
					return MallServer.fail("000003", "未满" + str(c.get("useMoney")) + "元，不能使用该优惠码");
				}
			}
			Map<String, Object> m = MallServer.ok();
			m.put("totalCoupon", c.get("money"));
			return m;
		});

		// ------------------------------------------------------------------ points checkout
		s.register("Bus502001", r -> {
			List<Map<String, Object>> lines = lines(db, r.userId, "1", "pointGoods", r.get("skuIds"));
			if (lines.isEmpty()) {
				return MallServer.fail("000002", "请选择要兑换的商品");
			}
			Map<String, Object> m = MallServer.ok();
			putAddress(db, m, r.userId, r.get("addressId"));
			double total = 0;
			List<Map<String, Object>> prods = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> l : lines) {
				total += num(l.get("integral")) * num(l.get("num"));
				prods.add(pick(l, "name", "num", "integral", "imageUrl"));
			}
			m.put("prodList", prods);
			m.put("integralTotal", str(total));
			return m;
		});
		s.register("Bus502101", r -> {
			List<Map<String, Object>> lines = lines(db, r.userId, "1", "pointGoods", r.get("skuIds"));
			if (lines.isEmpty()) {
				return MallServer.fail("000002", "请选择要兑换的商品");
			}
			double total = 0;
			for (Map<String, Object> l : lines) {
				total += num(l.get("integral")) * num(l.get("num"));
			}
			Map<String, Object> o = exchange(db, r, lines, total);
			if (o.containsKey("retcode")) {
				return o;
			}
			for (Map<String, Object> l : lines) {
				db.t("carts").remove(l.get("_cart"));
			}
			Map<String, Object> m = MallServer.ok();
			m.put("retinfo", "兑换成功");
			m.put("payNo", o.get("payNo"));
			return m;
		});
		// 单件积分兑换: cart = JSON [{skuId, amount, price}]
		s.register("Bus500701", r -> {
			List<Map<String, String>> cart = GSON.fromJson(r.get("cart"), new TypeToken<List<Map<String, String>>>() {
			}.getType());
			List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
			double total = 0;
			for (Map<String, String> c : cart == null ? new ArrayList<Map<String, String>>() : cart) {
				Map<String, Object> g = db.one("pointGoods", "skuId", c.get("skuId"));
				if (g == null) {
					return MallServer.fail("000051", "暂无该商品信息");
				}
				Map<String, Object> l = goodsLine(s, g, (int) num(c.get("amount")));
				lines.add(l);
				total += num(g.get("integral")) * num(c.get("amount"));
			}
			if (lines.isEmpty()) {
				return MallServer.fail("000002", "请选择要兑换的商品");
			}
			Map<String, Object> o = exchange(db, r, lines, total);
			return o.containsKey("retcode") ? o : MallServer.ok();
		});

		// ------------------------------------------------------------------ points mall
		s.register("Bus202301", r -> {
			if (db.one("users", "id", r.userId) == null) {
				return MallServer.noData();
			}
			String today = now().substring(0, 10);
			String yesterday = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
			Map<String, Object> sign = db.one("signins", "userId", r.userId);
			Map<String, Object> m;
			if (sign != null && today.equals(str(sign.get("date")))) {
				m = MallServer.fail("000054", "今天已签到");
			} else {
				int days = sign != null && yesterday.equals(str(sign.get("date"))) ? (int) num(sign.get("days")) + 1 : 1;
				if (sign == null) {
					sign = db.insert("signins", row("userId", r.userId));
				}
				sign.put("date", today);
				sign.put("days", str(days));
				addScore(db, r.userId, Math.min(days, 4) * 5);
				m = MallServer.ok();
			}
			m.put("onScore", str(score(db, r.userId)));
			m.put("days", str(Math.min((int) num(sign.get("days")), 4)));
			m.put("headUrl", s.img("head" + r.userId));
			return m;
		});
		s.register("Bus202901", r -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : db.t("pointAdverts")) {
				Map<String, Object> b = pick(a, "id", "name", "type");
				b.put("imageUrl", s.img(str(a.get("image"))));
				b.put("advertUrl", s.page(str(a.get("id"))));
				list.add(b);
			}
			if (list.isEmpty()) {
				return MallServer.noData();
			}
			Map<String, Object> m = MallServer.ok();
			m.put("doc", list);
			return m;
		});
		s.register("Bus203301", r -> s.adTemplates(db.t("pointTemplates"), "advertUrl", "id", "adType", "skuId"));
		s.register("Bus200102", r -> {
			List<Map<String, Object>> tags = db.t("pointTags");
			if (tags.isEmpty()) {
				return MallServer.noData();
			}
			Map<String, Object> m = MallServer.ok();
			m.put("doc", new ArrayList<Map<String, Object>>(tags));
			return m;
		});
		// 积分商城列表: flag "1" recommended, else by tag id and goods type; sorted by orderType
		s.register("Bus200203", r -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> g : db.t("pointGoods")) {
				if ("1".equals(r.get("flag")) ? !"1".equals(str(g.get("recommend")))
						: (!r.get("id").isEmpty() && !r.get("id").equals(str(g.get("tagId"))))
								|| (!r.get("type").isEmpty() && !r.get("type").equals(str(g.get("typeId"))))) {
					continue;
				}
				list.add(g);
			}
			return pointPage(s, r, list);
		});
		// 我能兑换的: goods whose points are within the user's balance
		s.register("Bus202501", r -> {
			double have = score(db, r.userId);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> g : db.t("pointGoods")) {
				if (num(g.get("integral")) <= have) {
					list.add(g);
				}
			}
			return pointPage(s, r, list);
		});
		s.register("Bus200301", r -> pointDetail(s, db.one("pointGoods", "skuId", r.get("skuId"))));
		// spec switch: sku = chosen child ids (the child id is the skuId of that spec)
		s.register("Bus202801", r -> {
			Map<String, Object> g = null;
			for (String id : ids(r.get("sku"))) {
				g = db.one("pointGoods", "prodId", r.get("prodId"), "skuId", id);
				if (g != null) {
					break;
				}
			}
			return pointDetail(s, g);
		});

		// ------------------------------------------------------------------ scan, seckill
		s.register("Bus100201", r -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> g : db.where("outletGoods", "code", r.get("num"), "storeId", r.get("storeId"))) {
				list.add(pick(g, "code", "name", "brand", "num", "format", "color", "price", "dNum"));
			}
			if (list.isEmpty()) {
				return MallServer.noData();
			}
			Map<String, Object> m = MallServer.ok();
			m.put("doc", list);
			return m;
		});
		s.register("Bus301303", r -> {
			String now = now();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> k : db.where("seckills", "storeId", r.get("id"))) {
				Map<String, Object> c = db.one("coupons", "id", str(k.get("couponId")));
				if (c != null && str(k.get("eTime")).compareTo(now) > 0) {
					Map<String, Object> b = pick(k, "id", "couponId", "sTime", "eTime", "seckillType", "refundFlag");
					b.putAll(pick(c, "name", "amount", "usedAmount", "price", "payAmount", "payYundou", "type"));
					b.put("imageUrlL", s.img(str(c.get("image"))));
					list.add(b);
				}
			}
			if (list.isEmpty()) {
				return MallServer.noData();
			}
			Map<String, Object> m = MallServer.ok();
			m.put("time", now);
			m.put("doc", list);
			return m;
		});
		// 秒杀下单前: type "2" needs the user's VIP card, which is answered; "000001" = conditions not met
		s.register("Bus303101", r -> {
			Map<String, Object> k = db.one("seckills", "id", r.get("activityId"));
			Map<String, Object> c = k == null ? null : db.one("coupons", "id", str(k.get("couponId")));
			if (c == null || num(c.get("usedAmount")) >= num(c.get("amount"))) {
				return MallServer.noData();
			}
			Map<String, Object> m = MallServer.ok();
			if ("2".equals(str(c.get("type")))) {
				Map<String, Object> card = db.one("vipCards", "userId", r.get("uId"));
				if (card == null) {
					return MallServer.noData();
				}
				m.put("cardName", card.get("cardName"));
				m.put("cardNum", card.get("cardNum"));
			}
			return m;
		});
	}

	/** Pay state of a paid seckill coupon (couponOrders {payNo, ticketId, userId}, the claim waits with status "0"). */
	static Map<String, Object> payCoupon(MallServer s, MallServer.Req r) {
		Db db = s.db;
		Map<String, Object> o = db.one("couponOrders", "payNo", r.get("payNo"), "userId", r.userId == null ? "" : r.userId);
		if (o == null) {
			return MallServer.fail("000002", "支付单不存在");
		}
		Map<String, Object> c = db.one("coupons", "id", str(o.get("ticketId")));
		boolean paid = s.paidOrders.contains(r.get("payNo"));
		if (paid) {
			for (Map<String, Object> claim : db.where("couponClaims", "ticketId", str(o.get("ticketId")), "userId",
					r.userId, "status", "0")) {
				claim.put("status", "1");
			}
		}
		Map<String, Object> m = MallServer.ok();
		if (!paid && "1".equals(r.get("action"))) {
			m.put("retinfo", "支付未完成");
		}
		m.put("status", paid ? "1" : "0");
		m.put("payTotal", c == null ? "" : str(c.get("payAmount")));
		return m;
	}

	/** The cart rows of the user joined with the goods, in cart order; only the given skuIds when some are given. */
	static List<Map<String, Object>> lines(Db db, String userId, String type, String goods, String skuIds) {
		List<String> want = ids(skuIds);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : db.where("carts", "userId", userId == null ? "" : userId, "type", type)) {
			Map<String, Object> g = db.one(goods, "skuId", str(c.get("skuId")));
			if (g == null || (!want.isEmpty() && !want.contains(str(g.get("skuId"))))) {
				continue;
			}
			Map<String, Object> l = pick(g);
			l.put("num", str(c.get("num")));
			l.put("imageUrl", str(g.get("image")));
			l.put("_cart", c);
			out.add(l);
		}
		return out;
	}

	static List<Map<String, Object>> items(List<Map<String, Object>> lines) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> l : lines) {
			out.add(row("skuId", l.get("skuId"), "name", l.get("name"), "num", l.get("num"), "price", str(l.get("price")),
					"integral", str(l.get("integral")), "image", l.get("image")));
		}
		return out;
	}

	static Map<String, Object> goodsLine(MallServer s, Map<String, Object> g, int n) {
		Map<String, Object> l = pick(g);
		l.put("num", str(n));
		return l;
	}

	/** A points order: checks the address, stock and balance, takes the 云豆; returns a failure reply or the order. */
	static Map<String, Object> exchange(Db db, MallServer.Req r, List<Map<String, Object>> lines, double total) {
		Map<String, Object> addr = db.one("addresses", "id", r.get("addressId"), "userId", r.userId);
		if (addr == null) {
			return MallServer.fail("000005", "请选择收货地址");
		}
		for (Map<String, Object> l : lines) {
			if (num(l.get("num")) < 1 || num(l.get("num")) > num(l.get("stock"))) {
				return MallServer.fail("000004", l.get("name") + " 库存不足");
			}
		}
		if (total > score(db, r.userId)) {
			return MallServer.fail("000020", "云豆不足");
		}
		addScore(db, r.userId, -total);
		for (Map<String, Object> l : lines) {
			Map<String, Object> g = db.one("pointGoods", "skuId", str(l.get("skuId")));
			g.put("stock", str(num(g.get("stock")) - num(l.get("num"))));
			g.put("sales", str(num(g.get("sales")) + num(l.get("num"))));
		}
		Map<String, Object> o = db.insert("orders", row("id", "O" + db.nextId(), "userId", r.userId, "type", "1",
				"status", "1", "payNo", "S" + db.nextId(), "total", str(total), "items", items(lines),
				"createTime", now(), "remark", r.get("remark"), "freight", "0", "prodTotal", str(total),
				"score", str(total)));
		copyAddress(addr, o);
		return o;
	}

	static void copyAddress(Map<String, Object> addr, Map<String, Object> o) {
		o.put("addressId", str(addr.get("id")));
		o.put("receiver", addr.get("name"));
		for (String k : Arrays.asList("phone", "prov", "city", "area", "address")) {
			o.put(k, addr.get(k));
		}
	}

	/** The chosen address, or the user's default (then the first) one; nothing when the user has none. */
	static void putAddress(Db db, Map<String, Object> m, String userId, String addressId) {
		Map<String, Object> a = addressId.isEmpty() ? null : db.one("addresses", "id", addressId, "userId", userId);
		if (a == null) {
			a = db.one("addresses", "userId", userId == null ? "" : userId, "isDefault", "1");
		}
		if (a == null) {
			a = db.one("addresses", "userId", userId == null ? "" : userId);
		}
		if (a != null) {
			m.put("addressId", str(a.get("id")));
			m.put("receiver", a.get("name"));
			for (String k : Arrays.asList("phone", "prov", "city", "area", "address")) {
				m.put(k, a.get(k));
			}
		}
	}

	static Map<String, Object> cartList(MallServer s, MallServer.Req r, String type, String goods) {
		Db db = s.db;
		Map<String, Map<String, Object>> shops = new LinkedHashMap<String, Map<String, Object>>();
		double money = 0;
		for (Map<String, Object> l : lines(db, r.userId, type, goods, "")) {
			String shopId = str(l.get("shopId"));
			Map<String, Object> shop = shops.get(shopId);
			if (shop == null) {
				shop = row("shopId", shopId, "shopName", l.get("shopName"), "goods", new ArrayList<Object>());
				shops.put(shopId, shop);
			}
			Map<String, Object> g = pick(l, "skuId", "prodId", "name", "num", "price", "integral", "stock");
			g.put("imageUrl", s.img(str(l.get("image"))));
			g.put("skuList", "0".equals(type) ? StoreApi.specs(db, l) : skuList(db, goods, l));
			@SuppressWarnings("unchecked")
			List<Object> list = (List<Object>) shop.get("goods");
			list.add(g);
			money += num("1".equals(type) ? l.get("integral") : l.get("price")) * num(l.get("num"));
		}
		if (shops.isEmpty()) {
			return MallServer.noData();
		}
		Map<String, Object> m = MallServer.ok();
		m.put("money", "1".equals(type) ? str((double) Math.round(money)) : money(money));
		m.put("doc", new ArrayList<Map<String, Object>>(shops.values()));
		return m;
	}

	/** Points goods: one spec group, every SKU of the product is a child (id = skuId), the line's own flagged "1". */
	static List<Map<String, Object>> skuList(Db db, String goods, Map<String, Object> g) {
		List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : db.where(goods, "prodId", str(g.get("prodId")))) {
			children.add(row("id", str(o.get("skuId")), "name", str(o.get("spec")),
					"flag", str(o.get("skuId")).equals(str(g.get("skuId"))) ? "1" : "0"));
		}
		List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
		groups.add(row("id", "spec", "name", "规格", "childList", children));
		return groups;
	}

	static Map<String, Object> cartDelete(Db db, MallServer.Req r, String type) {
		List<String> skus = ids(r.get("skuId"));
		if (skus.isEmpty()) {
			return MallServer.fail("000002", "请选择要删除的商品");
		}
		db.t("carts").removeIf(c -> str(c.get("userId")).equals(r.userId) && type.equals(str(c.get("type")))
				&& skus.contains(str(c.get("skuId"))));
		return MallServer.ok();
	}

	static Map<String, Object> cartUpdate(Db db, MallServer.Req r, String type, String goods) {
		Map<String, Object> c = db.one("carts", "userId", r.userId == null ? "" : r.userId, "skuId", r.get("skuId"),
				"type", type);
		if (c == null) {
			return MallServer.fail("000002", "购物车中没有该商品");
		}
		int n = r.getInt("num", 0);
		String sku = "1".equals(r.get("flag")) ? r.get("newSkuId") : r.get("skuId");
		Map<String, Object> g = db.one(goods, "skuId", sku);
		if (g == null) {
			return MallServer.fail("000051", "暂无该商品信息");
		}
		if (n < 1 || n > 999) {
			return MallServer.fail("000003", "数量有误");
		}
		if (n > num(g.get("stock"))) {
			return MallServer.fail("000004", "库存不足");
		}
		Map<String, Object> same = db.one("carts", "userId", r.userId, "skuId", sku, "type", type);
		if (same != null && same != c) {
			// the new spec is already in the cart: the two lines become one
			same.put("num", str(Math.min(999, n + (int) num(same.get("num")))));
			db.t("carts").remove(c);
		} else {
			c.put("skuId", sku);
			c.put("num", str(n));
		}
		return MallServer.ok();
	}

	static Map<String, Object> pointPage(MallServer s, MallServer.Req r, List<Map<String, Object>> list) {
		Comparator<Map<String, Object>> cmp = null;
		switch (r.get("orderType")) {
		case "0":
			cmp = Comparator.comparing((Map<String, Object> g) -> str(g.get("time"))).reversed();
			break;
		case "1":
			cmp = Comparator.comparingDouble(g -> num(g.get("integral")));
			break;
		case "2":
			cmp = Comparator.comparingDouble((Map<String, Object> g) -> num(g.get("integral"))).reversed();
			break;
		case "4":
			cmp = Comparator.comparingDouble((Map<String, Object> g) -> num(g.get("sales"))).reversed();
			break;
		default:
			break;
		}
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(list);
		if (cmp != null) {
			sorted.sort(cmp);
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : sorted) {
			Map<String, Object> b = pick(g, "skuId", "name", "integral", "price");
			b.put("imageUrl", s.img(str(g.get("image"))));
			out.add(b);
		}
		return MallServer.page(r, out, "doc");
	}

	static Map<String, Object> pointDetail(MallServer s, Map<String, Object> g) {
		if (g == null) {
			return MallServer.noData();
		}
		Map<String, Object> m = MallServer.ok();
		m.putAll(pick(g, "skuId", "prodId", "name", "integral", "price", "stock", "area"));
		m.put("nPrice", g.get("price"));
		m.put("title", g.get("name"));
		m.put("detail", s.page("point" + str(g.get("skuId"))));
		m.put("imageUrl", s.img(str(g.get("image"))));
		m.put("imageUrlS", s.img(str(g.get("image"))));
		m.put("picList", Arrays.asList(row("imageUrlL", s.img(str(g.get("image"))), "imageUrlS", s.img(str(g.get("image"))))));
		m.put("paramsDetail", new ArrayList<Object>());
		m.put("skuList", skuList(s.db, "pointGoods", g));
		m.put("score", "0");
		m.put("comment", "0");
		m.put("post", "0");
		return m;
	}
}
