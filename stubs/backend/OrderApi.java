/*
 * Part of the stand-in for the mall's backend server: orders, returns and exchanges, my messages, shop-staff customers, rankings and consumption records.
 */
package backend;

import static backend.Db.row;
import static backend.Db.str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Tables:
 * - "orders" (made by the cart codes, seeded in seed-order.json): {id (the sub-order id), userId, type ("0" store,
 *   "1" points, "3" seckill; "2" a scanned in-shop order), status (0 待付款 … 5 已完成, 7 已取消, see the app's labels),
 *   payNo (orders paid together share it), total, freight, score, yundou, createTime, items [{skuId, name, num, price,
 *   yundou, isComment ("1" reviewed)}], receiver/phone/prov/city/area/address/remark, tNum (pick-up code), ticket fields for type 3}.
 * - "returns": {id, userId, orderId, type ("0" 退货, "1" 换货), des, contactName, contactPhone, status (0 待审核 …
 *   6 已完成), rateNum, time, items [{skuId, num}]}.
 * - "messages": {id, userId ("" for all), storeId ("ST_n"), time, content, from}.
 * - "customers": {cardNo, staffId, crmUserName, headUrl, level, bindType, bindTime, remark, other fields, followUps
 *   [{recordTime, text}]}; "rankings": {range ("0" shops, "3" counters), type (0..3), name, value, userId}.
 */
class OrderApi {

	/** The app's order kind (0 online, 1 in-shop, 2 积分, 3 预售) for an order row's type. */
	static String listType(Map<String, Object> o) {
		String t = str(o.get("type"));
		return "1".equals(t) ? "2" : "2".equals(t) ? "1" : t;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> items(Map<String, Object> row) {
		Object l = row.get("items");
		return l instanceof List ? (List<Map<String, Object>>) l : new ArrayList<Map<String, Object>>();
	}

	/** The user's orders, newest first. */
	static List<Map<String, Object>> ordersOf(Db db, String userId) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(db.where("orders", "userId", userId));
		l.sort((a, b) -> str(b.get("createTime")).compareTo(str(a.get("createTime"))));
		return l;
	}

	/** Whether an order belongs in a tab of "my orders": "1" 待付款, "2" 待收货, "3" 待评论, "" all. */
	static boolean inTab(Map<String, Object> o, String tab) {
		String st = str(o.get("status"));
		switch (tab) {
		case "1":
			return "0".equals(st);
		case "2":
			return Arrays.asList("1", "2", "3", "4", "8").contains(st);
		case "3":
			if (!"5".equals(st)) {
				return false;
			}
			for (Map<String, Object> it : items(o)) {
				if (!"1".equals(str(it.get("isComment")))) {
					return true;
				}
			}
			return false;
		default:
			return true;
		}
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

	static Map<String, Object> customerOf(Db db, MallServer.Req r) {
		return db.one("customers", "cardNo", r.get("cardNo"), "staffId", r.get("userId"));
	}

	static boolean isStaff(Db db, String userId) {
		Map<String, Object> u = db.one("users", "id", userId);
		return u != null && "1".equals(str(u.get("isShopManage")));
	}

	static Map<String, Object> notStaff() {
		return MallServer.fail("000003", "您不是门店员工");
	}

	static void register(final MallServer s) throws Exception {
		final Db db = s.db;
		db.load("seed-order.json");

		// 我的订单: the user's orders grouped by payNo, filtered by the tab, 10 per page
		s.register("Bus500502", r -> {
			String tab = r.get("orderStatus");
			Map<String, Map<String, Object>> docs = new LinkedHashMap<String, Map<String, Object>>();
			for (Map<String, Object> o : ordersOf(db, r.get("userId"))) {
				if (!inTab(o, tab)) {
					continue;
				}
				String key = str(o.get("payNo")).isEmpty() ? "#" + str(o.get("id")) : str(o.get("payNo"));
				Map<String, Object> doc = docs.get(key);
				if (doc == null) {
					doc = row("time", o.get("createTime"), "type", listType(o), "flag",
							"0".equals(str(o.get("status"))) ? "0" : "1", "payNo", str(o.get("payNo")),
							"freight", "0.00", "payTotal", "0.00", "prodTotal", "0.00",
							"list", new ArrayList<Map<String, Object>>());
					docs.put(key, doc);
				}
				int amount = 0;
				for (Map<String, Object> it : items(o)) {
					amount += (int) num(it.get("num"));
				}
				double total = num(o.get("total"));
				double freight = num(o.get("freight"));
				doc.put("freight", money(num(doc.get("freight")) + freight));
				doc.put("prodTotal", money(num(doc.get("prodTotal")) + total - freight));
				doc.put("payTotal", money(num(doc.get("payTotal")) + total));
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> list = (List<Map<String, Object>>) doc.get("list");
				list.add(row("orderId", str(o.get("id")), "amount", String.valueOf(amount), "price",
						"1".equals(str(o.get("type"))) ? str(o.get("score")) : money(total), "yundou",
						str(o.get("yundou")), "status", str(o.get("status"))));
			}
			return MallServer.page(r, new ArrayList<Map<String, Object>>(docs.values()), "doc");
		});

		// 订单详情 (channel "1": an in-shop order)
		s.register("Bus500601", r -> {
			Map<String, Object> o = db.one("orders", "id", r.get("orderId"), "userId", r.get("userId"));
			if (o == null) {
				return MallServer.fail("000002", "订单不存在");
			}
			Map<String, Object> m = MallServer.ok();
			for (String k : new String[] { "prov", "city", "area", "address", "receiver", "phone", "remark", "score",
					"yundou", "tNum", "ticketName", "refundFlag", "activityId", "ticketType", "ids", "ticketStatus",
					"crmType", "sTime", "eTime", "store", "price", "balance", "ticketRemark" }) {
				m.put(k, str(o.get(k)));
			}
			double freight = num(o.get("freight"));
			m.put("type", str(o.get("deliver")).isEmpty() ? "0" : str(o.get("deliver")));
			m.put("orderId", str(o.get("id")));
			m.put("status", str(o.get("status")));
			m.put("time", str(o.get("createTime")));
			m.put("serverTime", now());
			m.put("flag", "0".equals(str(o.get("status"))) ? "0" : "1");
			m.put("freight", money(freight));
			m.put("payTotal", money(num(o.get("total"))));
			m.put("prodTotal", money(num(o.get("total")) - freight));
			m.put("imageUrlL", s.img("ticket" + str(o.get("id"))));
			List<Map<String, Object>> prods = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> it : items(o)) {
				prods.add(row("skuId", str(it.get("skuId")), "isComment",
						"1".equals(str(it.get("isComment"))) ? "1" : "0", "imageUrl",
						s.img("sku" + str(it.get("skuId"))), "name", str(it.get("name")), "num", str(it.get("num")),
						"price", str(it.get("price")), "status", str(o.get("status"))));
			}
			m.put("prodList", prods);
			m.put("couponList", new ArrayList<Object>());
			m.put("cardList", new ArrayList<Object>());
			return m;
		});

		// 取消订单: type "0" by payNo (or a seckill order's id), type "1" by order id; only unpaid or unchecked ones
		s.register("Bus501801", r -> {
			List<Map<String, Object>> hit = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> o : db.where("orders", "userId", r.get("userId"))) {
				boolean byPay = "0".equals(r.get("type")) && !"3".equals(str(o.get("type")));
				if (r.get("num").equals(str(o.get(byPay ? "payNo" : "id")))) {
					hit.add(o);
				}
			}
			if (hit.isEmpty()) {
				return MallServer.fail("000002", "订单不存在");
			}
			for (Map<String, Object> o : hit) {
				if (!"0".equals(str(o.get("status"))) && !"1".equals(str(o.get("status")))) {
					return MallServer.fail("000005", "该订单当前状态不能取消");
				}
			}
			for (Map<String, Object> o : hit) {
				o.put("status", "7");
			}
			return MallServer.ok();
		});

		// 确认收货: a delivered order becomes 已完成
		s.register("Bus500901", r -> {
			Map<String, Object> o = db.one("orders", "id", r.get("orderId"), "userId", r.get("userId"));
			if (o == null) {
				return MallServer.fail("000002", "订单不存在");
			}
			if (!"4".equals(str(o.get("status")))) {
				return MallServer.fail("000005", "订单尚未发货，不能确认收货");
			}
			o.put("status", "5");
			return MallServer.ok();
		});

		// 可申请退换货的订单: completed orders, grouped by payNo
		s.register("Bus501401", r -> {
			Map<String, Map<String, Object>> docs = new LinkedHashMap<String, Map<String, Object>>();
			for (Map<String, Object> o : ordersOf(db, r.get("userId"))) {
				if (!"5".equals(str(o.get("status"))) || "3".equals(str(o.get("type")))) {
					continue;
				}
				String key = str(o.get("payNo"));
				Map<String, Object> doc = docs.get(key);
				if (doc == null) {
					doc = row("payNo", key, "time", o.get("createTime"), "orderList",
							new ArrayList<Map<String, Object>>());
					docs.put(key, doc);
				}
				List<Map<String, Object>> prods = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> it : items(o)) {
					prods.add(row("skuId", str(it.get("skuId")), "name", str(it.get("name")), "imageUrl",
							s.img("sku" + str(it.get("skuId"))), "price", str(it.get("price")), "num",
							str(it.get("num"))));
				}
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> ol = (List<Map<String, Object>>) doc.get("orderList");
				ol.add(row("orderId", str(o.get("id")), "productList", prods));
			}
			return MallServer.page(r, new ArrayList<Map<String, Object>>(docs.values()), "doc");
		});

		// 申请退换货: orderList is the JSON of [{skuid, num}], each num at most what was bought
		s.register("Bus501301", r -> {
			Map<String, Object> o = db.one("orders", "id", r.get("orderId"), "userId", r.get("userId"));
			if (o == null || !"5".equals(str(o.get("status")))) {
				return MallServer.fail("000002", "该订单不能申请退换货");
			}
			List<Map<String, Object>> wanted = new com.google.gson.Gson().fromJson(r.get("orderList"),
					new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() {
					}.getType());
			if (wanted == null || wanted.isEmpty()) {
				return MallServer.fail("000003", "请选择商品");
			}
			List<Map<String, Object>> its = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> w : wanted) {
				Map<String, Object> bought = null;
				for (Map<String, Object> it : items(o)) {
					if (str(it.get("skuId")).equals(str(w.get("skuid")))) {
						bought = it;
					}
				}
				int n = (int) num(w.get("num"));
				if (bought == null || n < 1 || n > num(bought.get("num"))) {
					return MallServer.fail("000004", "退换商品数量有误");
				}
				its.add(row("skuId", str(bought.get("skuId")), "num", String.valueOf(n)));
			}
			db.insert("returns", row("userId", r.get("userId"), "orderId", str(o.get("id")), "type", r.get("type"),
					"des", r.get("des"), "contactName", r.get("contactName"), "contactPhone", r.get("contactPhone"),
					"status", "0", "rateNum", "", "time", now(), "items", its));
			return MallServer.reply(MallServer.OK, "申请已提交，请等待审核");
		});

		// 退换货记录, newest first
		s.register("Bus501501", r -> {
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(
					db.where("returns", "userId", r.get("userId")));
			rows.sort((a, b) -> str(b.get("time")).compareTo(str(a.get("time"))));
			for (Map<String, Object> x : rows) {
				Map<String, Object> o = db.one("orders", "id", str(x.get("orderId")));
				String name = "";
				for (Map<String, Object> it : items(o == null ? row() : o)) {
					if (str(it.get("skuId")).equals(str(items(x).get(0).get("skuId")))) {
						name = str(it.get("name"));
					}
				}
				all.add(row("time", x.get("time"), "orderId", x.get("orderId"), "productName", name, "status",
						str(x.get("status")), "id", str(x.get("id"))));
			}
			return MallServer.page(r, all, "doc");
		});

		// 退换货详情
		s.register("Bus501601", r -> {
			Map<String, Object> x = db.one("returns", "id", r.get("id"), "userId", r.get("userId"));
			if (x == null) {
				return MallServer.fail("000002", "退换货申请不存在");
			}
			Map<String, Object> m = MallServer.ok();
			for (String k : new String[] { "type", "des", "contactName", "contactPhone", "status", "rateNum" }) {
				m.put(k, str(x.get(k)));
			}
			Map<String, Object> o = db.one("orders", "id", str(x.get("orderId")));
			List<Map<String, Object>> prods = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> w : items(x)) {
				for (Map<String, Object> it : items(o)) {
					if (str(it.get("skuId")).equals(str(w.get("skuId")))) {
						prods.add(row("skuId", str(it.get("skuId")), "productName", str(it.get("name")), "imageUrl",
								s.img("sku" + str(it.get("skuId"))), "price", str(it.get("price")), "buyNum",
								str(it.get("num")), "cancelNum", str(w.get("num"))));
					}
				}
			}
			m.put("productList", prods);
			return m;
		});

		// 取消退换货: only while it waits for review
		s.register("Bus502201", r -> {
			Map<String, Object> x = db.one("returns", "id", r.get("id"), "userId", r.get("userId"));
			if (x == null || !"0".equals(str(x.get("status")))) {
				return MallServer.fail("000005", "该申请已审核，不能取消");
			}
			db.t("returns").remove(x);
			return MallServer.ok();
		});

		// 提交退货物流: num = "<company> <number>", only when the customer is to send the goods back
		s.register("Bus501701", r -> {
			Map<String, Object> x = db.one("returns", "id", r.get("id"), "userId", r.get("userId"));
			if (x == null || !"1".equals(str(x.get("status")))) {
				return MallServer.fail("000005", "当前状态不能提交物流信息");
			}
			if (r.get("num").trim().isEmpty()) {
				return MallServer.fail("000003", "请填写物流信息");
			}
			x.put("rateNum", r.get("num").trim());
			x.put("status", "2");
			return MallServer.reply(MallServer.OK, "物流信息已提交");
		});

		// 我的消息: messages to this user or to one of the shops in storeId ("ST_1;ST_7;ST_9")
		s.register("Bus603201", r -> {
			List<String> stores = Arrays.asList(r.get("storeId").split(";"));
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> msg : db.t("messages")) {
				String to = str(msg.get("userId"));
				if (to.equals(r.get("userId")) || to.isEmpty() && stores.contains(str(msg.get("storeId")))) {
					out.add(Db.pick(msg, "id", "time", "content", "from"));
				}
			}
			if (out.isEmpty()) {
				return MallServer.noData();
			}
			Map<String, Object> m = MallServer.ok();
			m.put("doc", out);
			return m;
		});

		// 我的客户 (shop staff), 10 per page
		s.register("Bus603901", r -> {
			if (!isStaff(db, r.get("userId"))) {
				return notStaff();
			}
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : db.where("customers", "staffId", r.get("userId"))) {
				Map<String, Object> p = Db.pick(c, "crmUserName", "cardNo", "level", "bindType", "bindTime", "remark");
				p.put("headUrl", s.img("head" + str(c.get("cardNo"))));
				all.add(p);
			}
			// a staff member without customers gets an empty first page; a page past the end, no data
			if (all.isEmpty()) {
				Map<String, Object> none = MallServer.ok();
				none.put("doc", all);
				return none;
			}
			Map<String, Object> m = MallServer.page(r, all, "doc");
			return ((List<?>) m.get("doc")).isEmpty() ? MallServer.noData() : m;
		});

		// 编辑客户备注
		s.register("Bus603801", r -> {
			Map<String, Object> c = customerOf(db, r);
			if (c == null) {
				return MallServer.fail("000002", "客户不存在");
			}
			c.put("remark", r.get("remark"));
			return MallServer.ok();
		});

		// 修改客户信息: every param other than userId and cardNo is a field to set
		s.register("Bus604301", r -> {
			Map<String, Object> c = customerOf(db, r);
			if (c == null) {
				return MallServer.fail("000002", "客户不存在");
			}
			for (Map.Entry<String, String> e : r.params.entrySet()) {
				if (!"userId".equals(e.getKey()) && !"cardNo".equals(e.getKey())) {
					c.put(e.getKey(), e.getValue());
				}
			}
			return MallServer.ok();
		});

		// 添加跟进记录
		s.register("Bus604501", r -> {
			Map<String, Object> c = customerOf(db, r);
			if (c == null) {
				return MallServer.fail("000002", "客户不存在");
			}
			if (r.get("text").trim().isEmpty()) {
				return MallServer.fail("000003", "请填写跟进内容");
			}
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> f = (List<Map<String, Object>>) c.computeIfAbsent("followUps",
					k -> new ArrayList<Map<String, Object>>());
			f.add(0, row("recordTime", now(), "text", r.get("text")));
			return MallServer.ok();
		});

		// 排行榜: rows of one range (0 shops, 3 counters) and kind, by value; own "1" marks the caller's row
		s.register("Bus604601", r -> {
			if (!isStaff(db, r.get("userId"))) {
				return notStaff();
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(
					db.where("rankings", "range", r.get("range"), "type", r.get("type")));
			rows.sort((a, b) -> Double.compare(num(b.get("value")), num(a.get("value"))));
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> x : rows) {
				out.add(row("seq", String.valueOf(out.size() + 1), "name", str(x.get("name")), "value",
						str(x.get("value")), "own", r.get("userId").equals(str(x.get("userId"))) ? "1" : "0"));
			}
			Map<String, Object> m = MallServer.ok();
			m.put("doc", out);
			return m;
		});
	}
}
