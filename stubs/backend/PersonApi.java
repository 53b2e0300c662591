/*
 * Part of the stand-in for the mall's backend server: session init, login and the user's community profile.
 */
package backend;

import static backend.Db.str;

import java.util.Map;

class PersonApi {

	static void register(final MallServer s) {
		final Db db = s.db;
		// 初始化session: hands out the server's RSA public key; flag "1" tells a too old version to quit
		s.register("Bus100101", r -> {
			Map<String, Object> m = MallServer.ok();
			m.put("publicKey", s.publicKey());
			Map<String, Object> v = db.one("versions", "type", "0");
			boolean tooOld = v != null && !r.get("version").isEmpty()
					&& HomeApi.compareVersion(r.get("version"), str(v.get("minVersion"))) < 0;
			m.put("flag", tooOld ? "1" : "0");
			return m;
		});
		// 用户登录: p is the RSA-wrapped JSON; the reply is encrypted for the app's own public key
		s.register("Bus600303", r -> {
			Map<String, String> p = s.openLogin(r.get("p"));
			Map<String, Object> user = findUser(db, p.get("username"));
			Map<String, Object> m;
			if (user == null || !str(user.get("pwd")).equals(p.get("pwd"))) {
				m = MallServer.fail("000002", "用户名或密码错误");
			} else {
				String userId = str(user.get("id"));
				m = "1".equals(str(user.get("phoneVerified"))) ? MallServer.ok()
						: MallServer.fail("000029", "请先验证手机号");
				m.put("userId", userId);
				m.put("baseKey", s.newSession(userId));
				m.put("isManage", str(user.get("isManage")));
				m.put("isShopManage", str(user.get("isShopManage")));
				m.put("phone", str(user.get("phone")));
			}
			m.put("_encryptFor", p.get("appPublicKey"));
			return m;
		});
		// 个人信息(圈子): nickname and head image of a user
		s.register("Bus100901", r -> {
			String id = r.get("queryUId").isEmpty() ? r.get("userId") : r.get("queryUId");
			Map<String, Object> user = db.one("users", "id", id);
			if (user == null) {
				return MallServer.noData();
			}
			Map<String, Object> m = MallServer.ok();
			m.put("nickName", user.get("nickname"));
			m.put("imageUrl", AccountApi.headUrl(s, user));
			m.put("userId", id);
			m.put("desc", user.get("desc"));
			return m;
		});
	}

	/** The user whose phone or e-mail is the given name. */
	static Map<String, Object> findUser(Db db, String name) {
		Map<String, Object> u = db.one("users", "phone", name == null ? "" : name);
		return u != null || name == null || name.isEmpty() ? u : db.one("users", "email", name);
	}
}
