/*
 * Part of the stand-in for the mall's backend server: shipping addresses, the VIP card, points and my coupons.
 */
package backend;

class MemberApi {

	static void register(final MallServer s) throws Exception {
		final Db db = s.db;
		db.load("seed-member.json");
	}
}
