/*
 * Part of the stand-in for the mall's backend server: the store: adverts, flash sales, search, categories, product lists, brands, product details, reviews, logistics, favourites.
 * Catalogue (seed-store.json): storeSkus (one row per sku; skus of one product share prodId and differ by specIds),
 * storeSpecGroups, storeCategories (three levels by parentId), brands, storeConditions (filter values), storeReviews,
 * storeAdverts, storeTemplates, flashSales (times relative to now), shipments, specialSales and themes (the old screens').
 * State: carts, collects, priceAlerts.
 */
package backend;

import static backend.Db.pick;
import static backend.Db.row;
import static backend.Db.str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class StoreApi {

	static void register(final MallServer s) throws Exception {
		final Db db = s.db;
		db.load("seed-store.json");

		// 广告接口: the mall banner; type "0" a web page (advertUrl without scheme), "1" a product group
		s.register("Bus200401", r -> {
			List<Map<String, Object>> doc = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : db.t("storeAdverts")) {
				Map<String, Object> m = row("id", a.get("id"), "name", a.get("name"), "type", a.get("type"),
						"imageUrl", s.img(str(a.get("image"))));
				m.put("advertUrl", "0".equals(str(a.get("type"))) ? noScheme(s.page(str(a.get("page"))))
						: s.img(str(a.get("active"))));
				m.put("activeUrl", a.get("active") == null ? "" : s.img(str(a.get("active"))));
				m.put("prodList", items(s, db, a.get("skus")));
				doc.add(m);
			}
			return list(doc, "doc");
		});
		// 模板广告: template blocks; adType "1" web page, "2" one product, "3" a product group
		s.register("Bus203101", r -> {
			List<Map<String, Object>> adList = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> t : db.t("storeTemplates")) {
				List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
				for (Object o : (List<?>) t.get("items")) {
					@SuppressWarnings("unchecked")
					Map<String, Object> c = (Map<String, Object>) o;
					Map<String, Object> m = row("id", c.get("id"), "adType", c.get("adType"),
							"adUrl", s.img(str(c.get("image"))), "skuId", str(c.get("skuId")));
					m.put("advertUrl", c.get("page") != null ? noScheme(s.page(str(c.get("page"))))
							: c.get("active") != null ? s.img(str(c.get("active"))) : "");
					m.put("activeUrl", m.get("advertUrl"));
					m.put("prodList", items(s, db, c.get("skus")));
					children.add(m);
				}
				adList.add(row("templetType", t.get("templetType"), "templetTitle", t.get("templetTitle"),
						"adTemplet", children));
			}
			return list(adList, "adList");
		});
		// 品牌广告接口: recommended brands
		s.register("Bus203201", r -> {
			List<Map<String, Object>> doc = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> b : db.where("brands", "recommend", "1")) {
				doc.add(brand(s, b));
			}
			return list(doc, "doc");
		});
		// 获取标准商品推荐: the hot-sale products
		s.register("Bus201701", r -> {
			List<Map<String, Object>> doc = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : products(db)) {
				if ("1".equals(str(p.get("hot")))) {
					doc.add(item(s, p));
				}
			}
			return list(doc, "doc");
		});
		// 抢购: the flash-sale groups not yet ended, times (yyyyMMddHHmmss, as the screens cut them) from now
		s.register("Bus203001", r -> {
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
			long now = System.currentTimeMillis();
			List<Map<String, Object>> doc = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> g : db.t("flashSales")) {
				long start = now + Long.parseLong(str(g.get("startInMinutes"))) * 60000L;
				long end = start + Long.parseLong(str(g.get("minutes"))) * 60000L;
				if (end <= now) {
					continue;
				}
				List<Map<String, Object>> skus = new ArrayList<Map<String, Object>>();
				for (Object o : (List<?>) g.get("skus")) {
					@SuppressWarnings("unchecked")
					Map<String, Object> k = (Map<String, Object>) o;
					Map<String, Object> p = db.one("storeSkus", "skuId", str(k.get("skuId")));
					skus.add(row("skuId", k.get("skuId"), "name", p.get("name"), "imageUrlS", s.img(str(p.get("image"))),
							"price", p.get("price"), "salePrice", k.get("salePrice"), "amount", k.get("amount"),
							"usedAmount", k.get("usedAmount")));
				}
				doc.add(row("sTime", f.format(new Date(start)), "eTime", f.format(new Date(end)), "skuList", skus));
			}
			// none left: an empty doc, for which the screens show 暂无惊喜抢购
			Map<String, Object> m = MallServer.ok();
			m.put("doc", doc);
			m.put("serverTime", f.format(new Date(now)));
			return m;
		});
		// 限时特卖 (the old mall home and its special-sale list): the sales, paged
		s.register("Bus200801", r -> {
			List<Map<String, Object>> doc = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> sale : db.t("specialSales")) {
				doc.add(row("id", sale.get("id"), "imageUrl", s.img(str(sale.get("image")))));
			}
			return MallServer.page(r, doc, "doc");
		});
		// 限时特卖列表: one sale's goods under its header picture
		s.register("Bus200901", r -> {
			Map<String, Object> sale = db.one("specialSales", "id", r.get("id"));
			if (sale == null) {
				return MallServer.noData();
			}
			Map<String, Object> m = list(items(s, db, sale.get("skus")), "doc");
			m.put("activeUrl", s.img(str(sale.get("active"))));
			return m;
		});
		// 专区: a theme's tabs, each with its goods (salesPrice what is paid, price the list price)
		s.register("Bus201901", r -> {
			Map<String, Object> theme = db.one("themes", "id", r.get("id"));
			if (theme == null) {
				return MallServer.noData();
			}
			List<Map<String, Object>> doc = new ArrayList<Map<String, Object>>();
			for (Object o : (List<?>) theme.get("tabs")) {
				Map<?, ?> tab = (Map<?, ?>) o;
				List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
				for (Object id : (List<?>) tab.get("skus")) {
					Map<String, Object> p = db.one("storeSkus", "skuId", str(id));
					goods.add(row("skuId", p.get("skuId"), "showName", p.get("name"), "imageUrl", s.img(str(p.get("image"))),
							"salesPrice", p.get("price"), "price", p.get("nPrice")));
				}
				doc.add(row("name", tab.get("name"), "list", goods));
			}
			return list(doc, "doc");
		});
		// 标准商品类别: three levels
		s.register("Bus201201", r -> {
			List<Map<String, Object>> doc = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c1 : db.where("storeCategories", "parentId", "")) {
				List<Map<String, Object>> l2 = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> c2 : db.where("storeCategories", "parentId", str(c1.get("id")))) {
					List<Map<String, Object>> l3 = new ArrayList<Map<String, Object>>();
					for (Map<String, Object> c3 : db.where("storeCategories", "parentId", str(c2.get("id")))) {
						l3.add(pick(c3, "id", "name"));
					}
					l2.add(row("id", c2.get("id"), "name", c2.get("name"), "imageUrl", s.img(str(c2.get("image"))),
							"list", l3));
				}
				doc.add(row("id", c1.get("id"), "name", c1.get("name"), "imageUrl", s.img(str(c1.get("image"))),
						"status", "0", "list", l2));
			}
			return list(doc, "doc");
		});
		// 标准商品列表 (id = level-3 category) and 根据用户搜索商品 (key)
		MallServer.Api productList = r -> {
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			String key = r.get("key").trim();
			for (Map<String, Object> p : products(db)) {
				if ("Bus201302".equals(r.code) ? r.get("id").equals(str(p.get("category")))
						: key.length() > 0 && (str(p.get("name")).contains(key) || brandName(db, p).contains(key))) {
					found.add(p);
				}
			}
			// filters: brandId, conditionIds "a;b" (all must hold), flag "1" (the filter screen's 只看有货 switch,
			// on by default) hides goods out of stock
			List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
			Set<String> wanted = new HashSet<String>();
			for (String c : r.get("conditionIds").split(";")) {
				if (c.length() > 0) {
					wanted.add(c);
				}
			}
			for (Map<String, Object> p : found) {
				if (r.get("brandId").length() > 0 && !r.get("brandId").equals(str(p.get("brandId")))
						|| !listField(p, "conditions").containsAll(wanted)
						|| "1".equals(r.get("flag")) && Integer.parseInt(str(p.get("stock"))) <= 0) {
					continue;
				}
				shown.add(p);
			}
			final String order = r.get("orderType");
			Comparator<Map<String, Object>> cmp = null;
			if ("1".equals(order)) {
				cmp = Comparator.comparing((Map<String, Object> p) -> str(p.get("time"))).reversed();
			} else if ("2".equals(order) || "3".equals(order)) {
				cmp = Comparator.comparingDouble((Map<String, Object> p) -> Double.parseDouble(str(p.get("price"))));
				if ("2".equals(order)) {
					cmp = cmp.reversed();
				}
			} else if ("4".equals(order)) {
				cmp = Comparator.comparingLong((Map<String, Object> p) -> Long.parseLong("0" + str(p.get("sales")))).reversed();
			}
			if (cmp != null) {
				Collections.sort(shown, cmp);
			}
			List<Map<String, Object>> doc = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : shown) {
				doc.add(item(s, p));
			}
			Map<String, Object> m = MallServer.page(r, doc, "doc");
			// the filter groups of what was found: brands, then each condition group
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<String, List<Map<String, Object>>>();
			Set<String> seen = new LinkedHashSet<String>();
			for (Map<String, Object> p : found) {
				String b = str(p.get("brandId"));
				if (seen.add("b" + b)) {
					groups.computeIfAbsent("品牌", k -> new ArrayList<Map<String, Object>>()).add(row("id", b,
							"brandId", b, "name", brandName(db, p), "status", "0"));
				}
				for (Object c : listField(p, "conditions")) {
					Map<String, Object> cond = db.one("storeConditions", "id", str(c));
					if (cond != null && seen.add("c" + c)) {
						groups.computeIfAbsent(str(cond.get("group")), k -> new ArrayList<Map<String, Object>>())
								.add(row("id", cond.get("id"), "brandId", "", "name", cond.get("name"), "status", "0"));
					}
				}
			}
			for (Map.Entry<String, List<Map<String, Object>>> g : groups.entrySet()) {
				items.add(row("name", g.getKey(), "list", g.getValue()));
			}
			m.put("items", items);
			return m;
		};
		s.register("Bus201302", productList);
		s.register("Bus201602", productList);
		// 品牌信息: a brand's goods
		s.register("Bus200701", r -> {
			Map<String, Object> b = db.one("brands", "brandId", r.get("id"));
			if (b == null) {
				return MallServer.noData();
			}
			List<Map<String, Object>> doc = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : products(db)) {
				if (r.get("id").equals(str(p.get("brandId")))) {
					doc.add(item(s, p));
				}
			}
			Map<String, Object> m = list(doc, "doc");
			m.put("cnName", b.get("cnName"));
			m.put("enName", b.get("enName"));
			return m;
		});
		// 商品详情 by skuId, and by the chosen spec values (prodId, sku "childId;childId")
		s.register("Bus201401", r -> {
			Map<String, Object> p = db.one("storeSkus", "skuId", r.get("skuId"));
			return p == null ? MallServer.noData() : detail(s, db, p);
		});
		s.register("Bus201501", r -> {
			Set<String> chosen = new HashSet<String>(Arrays.asList(r.get("sku").split(";")));
			for (Map<String, Object> p : db.where("storeSkus", "prodId", r.get("prodId"))) {
				if (new HashSet<Object>(listField(p, "specIds")).equals(chosen)) {
					return detail(s, db, p);
				}
			}
			return MallServer.fail("000051", "该规格的商品不存在，请重新选择");
		});
		// 商品评论: a product's reviews (all its skus), newest first
		s.register("Bus202001", r -> {
			String prodId = r.get("prodId");
			if (prodId.length() == 0) {
				Map<String, Object> p = db.one("storeSkus", "skuId", r.get("skuId"));
				prodId = p == null ? "-" : str(p.get("prodId"));
			}
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(db.where("storeReviews", "prodId", prodId));
			all.sort(Comparator.comparing((Map<String, Object> e) -> str(e.get("time"))).reversed());
			List<Map<String, Object>> doc = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> e : all) {
				List<Map<String, Object>> spec = new ArrayList<Map<String, Object>>();
				for (String kv : str(e.get("spec")).split(" ")) {
					if (kv.contains(":")) {
						spec.add(row("name", kv.substring(0, kv.indexOf(':')), "val", kv.substring(kv.indexOf(':') + 1)));
					}
				}
				doc.add(row("name", e.get("name"), "time", e.get("time"), "content", e.get("content"),
						"star", e.get("star"), "skuList", spec));
			}
			return MallServer.page(r, doc, "doc");
		});
		// 商品评论发布: one review per order item; the reviewer shows masked
		s.register("Bus202101", r -> {
			Map<String, Object> user = db.one("users", "id", str(r.userId));
			Map<String, Object> p = db.one("storeSkus", "skuId", r.get("skuId"));
			if (user == null || !str(r.userId).equals(r.get("userId"))) {
				return MallServer.fail("000003", "请先登录");
			}
			if (p == null) {
				return MallServer.fail("000002", "商品不存在");
			}
			int star = r.getInt("star", 0);
			if (star < 1 || star > 5 || r.get("content").trim().isEmpty()) {
				return MallServer.fail("000002", "请填写评分和评价内容");
			}
			if (db.one("storeReviews", "orderId", r.get("orderId"), "skuId", r.get("skuId")) != null) {
				return MallServer.fail("000002", "该商品已评价");
			}
			String nick = str(user.get("nickname"));
			db.insert("storeReviews", row("prodId", p.get("prodId"), "skuId", p.get("skuId"), "orderId", r.get("orderId"),
					"userId", r.userId, "name", nick.isEmpty() ? "" : nick.substring(0, 1) + "**",
					"time", new SimpleDateFormat(HomeApi.TIME).format(new Date()), "content", r.get("content").trim(),
					"star", String.valueOf(star), "spec", p.get("spec")));
			// the order's item now counts as reviewed (orders: OrderApi's table)
			Map<String, Object> o = db.one("orders", "id", r.get("orderId"), "userId", r.userId);
			if (o != null && o.get("items") instanceof List) {
				for (Object it : (List<?>) o.get("items")) {
					@SuppressWarnings("unchecked")
					Map<String, Object> m = (Map<String, Object>) it;
					if (r.get("skuId").equals(str(m.get("skuId")))) {
						m.put("isComment", "1");
					}
				}
			}
			return MallServer.reply(MallServer.OK, "评价成功");
		});
		// 降价提醒: once per user and sku
		s.register("Bus202201", r -> {
			if (r.userId == null || !r.userId.equals(r.get("userId"))) {
				return MallServer.fail("000003", "请先登录");
			}
			if (db.one("storeSkus", "skuId", r.get("skuId")) == null) {
				return MallServer.fail("000002", "商品不存在");
			}
			if (db.one("priceAlerts", "userId", r.userId, "skuId", r.get("skuId")) == null) {
				db.insert("priceAlerts", row("userId", r.userId, "skuId", r.get("skuId")));
			}
			return MallServer.reply(MallServer.OK, "降价时将通知您");
		});
		// 加入购物车 (store cart): adds to the user's row of the sku, within the stock
		s.register("Bus400101", r -> {
			if (r.userId == null || !r.userId.equals(r.get("userId"))) {
				return MallServer.fail("000003", "请先登录");
			}
			Map<String, Object> p = db.one("storeSkus", "skuId", r.get("skuId"));
			int num = r.getInt("num", 0);
			if (p == null || num < 1) {
				return MallServer.fail("000002", "商品不存在");
			}
			Map<String, Object> c = db.one("carts", "userId", r.userId, "skuId", r.get("skuId"), "type", "0");
			int had = c == null ? 0 : Integer.parseInt(str(c.get("num")));
			if (had + num > Integer.parseInt(str(p.get("stock")))) {
				return MallServer.fail("000002", "库存不足");
			}
			if (c == null) {
				db.insert("carts", row("userId", r.userId, "skuId", r.get("skuId"), "num", String.valueOf(num), "type", "0"));
			} else {
				c.put("num", String.valueOf(had + num));
			}
			return MallServer.ok();
		});
		// 收藏: list (outFlag "0" sold out), add, delete (favId "a,b")
		s.register("Bus600701", r -> {
			List<Map<String, Object>> doc = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : db.where("collects", "userId", str(r.userId))) {
				Map<String, Object> p = db.one("storeSkus", "skuId", str(c.get("skuId")));
				if (p != null && str(r.userId).equals(r.get("userId"))) {
					doc.add(row("favId", c.get("id"), "skuId", p.get("skuId"), "name", p.get("name"),
							"imageUrl", s.img(str(p.get("image"))), "price", p.get("price"),
							"outFlag", Integer.parseInt(str(p.get("stock"))) > 0 ? "1" : "0"));
				}
			}
			Collections.reverse(doc);
			return list(doc, "doc");
		});
		s.register("Bus600801", r -> {
			if (r.userId == null || !r.userId.equals(r.get("userId"))) {
				return MallServer.fail("000003", "请先登录");
			}
			if (db.one("storeSkus", "skuId", r.get("skuId")) == null) {
				return MallServer.fail("000002", "商品不存在");
			}
			if (db.one("collects", "userId", r.userId, "skuId", r.get("skuId")) != null) {
				return MallServer.fail("000002", "您已收藏过该商品");
			}
			db.insert("collects", row("userId", r.userId, "skuId", r.get("skuId")));
			return MallServer.reply(MallServer.OK, "收藏成功");
		});
		s.register("Bus600901", r -> {
			if (r.userId == null || !r.userId.equals(r.get("userId"))) {
				return MallServer.fail("000003", "请先登录");
			}
			int n = 0;
			for (String id : r.get("favId").split("[,;]")) {
				Map<String, Object> c = db.one("collects", "id", id.trim(), "userId", r.userId);
				if (c != null) {
					db.t("collects").remove(c);
					n++;
				}
			}
			return n == 0 ? MallServer.fail("000002", "请选择要删除的收藏") : MallServer.reply(MallServer.OK, "删除成功");
		});
		// 物流: the shipment of one of the user's orders, newest event first
		s.register("Bus501901", r -> {
			Map<String, Object> sh = db.one("shipments", "orderId", r.get("orderId"));
			if (sh == null || r.userId == null || !r.userId.equals(str(sh.get("userId")))
					|| !r.userId.equals(r.get("userId"))) {
				return MallServer.fail("000001", "暂无物流信息");
			}
			List<Map<String, Object>> doc = new ArrayList<Map<String, Object>>();
			for (Object o : (List<?>) sh.get("events")) {
				@SuppressWarnings("unchecked")
				Map<String, Object> e = (Map<String, Object>) o;
				doc.add(0, pick(e, "context", "status", "ftime"));
			}
			Map<String, Object> m = MallServer.ok();
			m.put("post", sh.get("post"));
			m.put("doc", doc);
			return m;
		});
	}

	static Map<String, Object> list(List<Map<String, Object>> doc, String name) {
		if (doc.isEmpty()) {
			return MallServer.noData();
		}
		Map<String, Object> m = MallServer.ok();
		m.put(name, doc);
		return m;
	}

	/** A list field of a catalogue row; empty for rows other seeds put in storeSkus without it (the cart's goods). */
	static List<?> listField(Map<String, Object> row, String field) {
		return row.get(field) instanceof List ? (List<?>) row.get(field) : Collections.emptyList();
	}

	static String noScheme(String url) {
		return url.substring(url.indexOf("://") + 3);
	}

	/** One sku per product (the first), in catalogue order. */
	static List<Map<String, Object>> products(Db db) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		Set<String> seen = new HashSet<String>();
		for (Map<String, Object> p : db.t("storeSkus")) {
			if (seen.add(str(p.get("prodId")))) {
				out.add(p);
			}
		}
		return out;
	}

	static String brandName(Db db, Map<String, Object> p) {
		Map<String, Object> b = db.one("brands", "brandId", str(p.get("brandId")));
		return b == null ? "" : str(b.get("cnName"));
	}

	static Map<String, Object> brand(MallServer s, Map<String, Object> b) {
		return row("brandId", b.get("brandId"), "cnName", b.get("cnName"), "enName", b.get("enName"),
				"imageUrl", s.img(str(b.get("image"))));
	}

	static Map<String, Object> item(MallServer s, Map<String, Object> p) {
		return row("skuId", p.get("skuId"), "name", p.get("name"), "imageUrl", s.img(str(p.get("image"))),
				"price", p.get("price"), "nPrice", p.get(p.get("nPrice") == null ? "price" : "nPrice"), "integral", p.get("score"));
	}

	static List<Map<String, Object>> items(MallServer s, Db db, Object skuIds) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (skuIds != null) {
			for (Object id : (List<?>) skuIds) {
				Map<String, Object> p = db.one("storeSkus", "skuId", str(id));
				if (p != null) {
					out.add(item(s, p));
				}
			}
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> detail(MallServer s, Db db, Map<String, Object> p) {
		Map<String, Object> m = MallServer.ok();
		for (String k : new String[] { "skuId", "prodId", "name", "title", "price", "nPrice", "stock", "score", "post" }) {
			m.put(k, p.get(k));
		}
		// goods other seeds put in storeSkus (the cart's) carry no title, list price, score or post mark
		m.putIfAbsent("title", p.get("name"));
		m.putIfAbsent("nPrice", p.get("price"));
		m.putIfAbsent("score", "0");
		m.putIfAbsent("post", "0");
		m.put("detail", noScheme(s.page("detail" + p.get("prodId"))));
		m.put("imageUrl", s.img(str(p.get("image"))));
		m.put("imageUrlS", s.img(str(p.get("image"))));
		List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
		for (int i = 1; i <= (p.get("pics") == null ? 0 : Integer.parseInt(str(p.get("pics")))); i++) {
			pics.add(row("imageUrlL", s.img(p.get("image") + "_" + i), "imageUrlS", s.img(p.get("image") + "_" + i)));
		}
		m.put("picList", pics);
		List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
		for (Object o : listField(p, "params")) {
			Map<String, Object> kv = (Map<String, Object>) o;
			params.add(row("name", kv.get("name"), "val", "品牌".equals(kv.get("name")) ? brandName(db, p) : kv.get("val")));
		}
		m.put("paramsDetail", params);
		m.put("skuList", specs(db, p));
		m.put("comment", String.valueOf(db.where("storeReviews", "prodId", str(p.get("prodId"))).size()));
		return m;
	}

	/** The product's spec groups, the sku's own values flagged "1" (the detail's and the store cart's skuList). */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> specs(Db db, Map<String, Object> p) {
		List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
		List<?> mine = listField(p, "specIds");
		for (Map<String, Object> g : db.where("storeSpecGroups", "prodId", str(p.get("prodId")))) {
			List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
			for (Object o : (List<?>) g.get("children")) {
				Map<String, Object> c = (Map<String, Object>) o;
				children.add(row("id", c.get("id"), "name", c.get("name"), "flag", mine.contains(c.get("id")) ? "1" : "0"));
			}
			groups.add(row("id", g.get("id"), "name", g.get("name"), "childList", children));
		}
		return groups;
	}
}
