/*
 * Part of the stand-in for the mall's backend server: the shop guide: shop information, events, floor sellers, food court, evaluations, coupons.
 */
package backend;

class ShopGuideApi {

	static void register(final MallServer s) throws Exception {
		final Db db = s.db;
		db.load("seed-shopguide.json");
	}
}
