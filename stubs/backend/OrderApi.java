/*
 * Part of the stand-in for the mall's backend server: orders, returns and exchanges, my messages, shop-staff customers, rankings and consumption records.
 */
package backend;

class OrderApi {

	static void register(final MallServer s) throws Exception {
		final Db db = s.db;
		db.load("seed-order.json");
	}
}
