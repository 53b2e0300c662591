/*
 * Part of the stand-in for the mall's backend server: the store and points carts, checkout, payment and the points (云豆) mall.
 */
package backend;

class CartApi {

	static void register(final MallServer s) throws Exception {
		final Db db = s.db;
		db.load("seed-cart.json");
	}
}
