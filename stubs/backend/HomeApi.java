/*
 * Part of the stand-in for the mall's backend server: the codes of the start and the home page
 * (open count, loading advert, update check, crash upload, shop choice, banners, icons, flash-sale/shake, floors,
 * free adverts, pull-down advert).
 */
package backend;

import static backend.Db.pick;
import static backend.Db.str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Registers the start-up and home-page handlers on the MallServer, most of which filter Db tables
 * by the request's storeId and wrap the rows with MallServer.ok, noData, fail or page. Image names
 * are turned into addresses through s.img, and event strips every non-digit from its start and end
 * times. The update check takes the last versions row of the requested type and compares it with
 * the app's version using compareVersion, which compares each dotted part as a number, so "1.10"
 * ranks above "1.2". When lat is given, shops are sorted by squared coordinate distance, nearest
 * first.
 */
class HomeApi {

	static final String TIME = "yyyy-MM-dd HH:mm:ss";

	static void register(final MallServer s) {
		final Db db = s.db;
		// 广告轮播次数上传: counts each advert's opens/clicks
		s.register("Bus700601", r -> {
			String key = r.get("advertisingType") + "/" + r.get("advertisingId");
			Map<String, Object> row = db.one("advertCounts", "key", key);
			if (row == null) {
				row = db.insert("advertCounts", Db.row("key", key, "count", 0L));
			}
			row.put("count", Long.parseLong(str(row.get("count"))) + Math.max(1, r.getInt("num", 1)));
			return MallServer.ok();
		});
		// loading页面广告: the newest loading advert
		s.register("Bus103101", r -> {
			List<Map<String, Object>> ads = db.t("loadingAdverts");
			if (ads.isEmpty()) {
				return MallServer.noData();
			}
			Map<String, Object> ad = ads.get(ads.size() - 1);
			Map<String, Object> m = MallServer.ok();
			m.put("adId", ad.get("id"));
			m.put("adUrl", s.img(str(ad.get("image"))));
			m.put("sTime", ad.get("sTime"));
			m.put("eTime", ad.get("eTime"));
			return m;
		});
		// 检测升级: "000017" when the app's version is the newest
		s.register("Bus700401", r -> {
			List<Map<String, Object>> versions = db.where("versions", "type", r.get("type"));
			if (versions.isEmpty()) {
				return MallServer.noData();
			}
			Map<String, Object> v = versions.get(versions.size() - 1);
			if (compareVersion(str(v.get("version")), r.get("version")) <= 0) {
				return MallServer.fail("000017", "当前已是最新版本");
			}
			Map<String, Object> m = MallServer.ok();
			m.put("version", v.get("version"));
			m.put("content", v.get("content"));
			m.put("urlAddress", s.base() + "apk/" + v.get("version") + ".apk");
			m.put("isUpdate", Integer.parseInt(str(v.get("isUpdate"))));
			return m;
		});
		// APP异常日志上传
		s.register("Bus700501", r -> {
			List<byte[]> files = r.files.get("file");
			if (files == null || files.isEmpty()) {
				return MallServer.fail("000002", "没有上传文件");
			}
			for (byte[] f : files) {
				db.insert("crashLogs", Db.row("size", (long) f.length));
			}
			return MallServer.ok();
		});
		// 商家列表: shops in the user's city are flagged "1", nearest first
		s.register("Bus300401", r -> {
			List<Map<String, Object>> shops = new ArrayList<Map<String, Object>>(db.t("shops"));
			if (shops.isEmpty()) {
				return MallServer.noData();
			}
			if (!r.get("lat").isEmpty()) {
				final double lat = Double.parseDouble(r.get("lat"));
				final double lng = Double.parseDouble(r.get("lng"));
				shops.sort((a, b) -> Double.compare(dist(a, lat, lng), dist(b, lat, lng)));
			}
			List<Map<String, Object>> doc = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> shop : shops) {
				Map<String, Object> m = pick(shop, "id", "name", "lat", "lng", "address", "showName");
				m.put("flag", !r.get("city").isEmpty() && r.get("city").equals(str(shop.get("city"))) ? "1" : "0");
				doc.add(m);
			}
			Map<String, Object> m = MallServer.ok();
			m.put("doc", doc);
			return m;
		});
		// 店内活动: type 0 home banner, 1 outlets, 2 business plans of the shop id
		s.register("Bus300501", r -> {
			List<Map<String, Object>> doc = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : db.where("shopEvents", "storeId", r.get("id"), "type", r.get("type"))) {
				doc.add(event(s, p));
			}
			return MallServer.page(r, doc, "doc");
		});
		// 首页中间图标
		s.register("Bus101701", r -> {
			List<Map<String, Object>> icons = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> i : db.where("icons", "storeId", r.get("storeId"))) {
				icons.add(Db.row("num", i.get("num"), "icon", s.img(str(i.get("icon")))));
			}
			if (icons.isEmpty()) {
				return MallServer.noData();
			}
			Map<String, Object> m = MallServer.ok();
			m.put("iconList", icons);
			return m;
		});
		// 首页抢购/摇一摇
		s.register("Bus101801", r -> {
			Map<String, Object> m = MallServer.ok();
			List<Map<String, Object>> seckill = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> k : db.where("homeSeckill", "storeId", r.get("storeId"))) {
				Map<String, Object> b = pick(k, "sTime", "eTime");
				b.put("imageUrl", s.img(str(k.get("image"))));
				b.put("serverTime", now());
				seckill.add(b);
			}
			List<Map<String, Object>> shake = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> k : db.where("homeShake", "storeId", r.get("storeId"))) {
				shake.add(Db.row("imageUrl", s.img(str(k.get("image"))), "status", k.get("status")));
			}
			m.put("seckill", seckill);
			m.put("shake", shake);
			return m;
		});
		// 楼层导购
		s.register("Bus102001", r -> {
			List<Map<String, Object>> steps = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> f : db.where("floors", "storeId", r.get("storeId"))) {
				Map<String, Object> b = pick(f, "num", "name", "desc");
				b.put("imageUrl", s.img(str(f.get("image"))));
				steps.add(b);
			}
			if (steps.isEmpty()) {
				return MallServer.noData();
			}
			Map<String, Object> m = MallServer.ok();
			m.put("stepList", steps);
			return m;
		});
		// 首页自由广告
		s.register("Bus101901", r -> s.adTemplates(db.where("freeAdverts", "storeId", r.get("storeId")), "adWebUrl", "id", "adId", "adType"));
		// 下拉广告
		s.register("Bus103201", r -> {
			Map<String, Object> a = db.one("pullAdverts", "storeId", r.get("storeId"));
			if (a == null) {
				return MallServer.noData();
			}
			Map<String, Object> m = MallServer.ok();
			m.put("adId", a.get("id"));
			m.put("adUrl", s.img(str(a.get("image"))));
			m.put("sTime", a.get("sTime"));
			m.put("eTime", a.get("eTime"));
			m.put("adDetailUrl", s.page(str(a.get("id"))));
			return m;
		});
	}

	/** A shop event (BusinessPlan) as the app reads it: dates as yyyyMMddHHmmss (the event screens read the digits). */
	static Map<String, Object> event(MallServer s, Map<String, Object> p) {
		Map<String, Object> b = pick(p, "id", "name", "sTime", "eTime", "address", "descr", "praiseNum", "shareNum",
				"phone", "isTop", "flag");
		b.put("sTime", str(p.get("sTime")).replaceAll("\\D", ""));
		b.put("eTime", str(p.get("eTime")).replaceAll("\\D", ""));
		b.put("imageUrlL", s.img(str(p.get("image"))));
		b.put("imageUrlS", s.img(str(p.get("image")) + "_s"));
		return b;
	}

	static String now() {
		return new SimpleDateFormat(TIME).format(new Date());
	}

	static double dist(Map<String, Object> shop, double lat, double lng) {
		double dLat = Double.parseDouble(str(shop.get("lat"))) - lat;
		double dLng = Double.parseDouble(str(shop.get("lng"))) - lng;
		return dLat * dLat + dLng * dLng;
	}

	/** Compares dotted versions: "1.2" &gt; "1.10" is false. */
	static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i].replaceAll("\\D", "")) : 0;
			int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i].replaceAll("\\D", "")) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}
}
