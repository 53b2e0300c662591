/*
 * Part of the stand-in for the mall's backend server: the store: adverts, flash sales, search, categories, product lists, brands, product details, reviews, logistics, favourites.
 */
package backend;

class StoreApi {

	static void register(final MallServer s) throws Exception {
		final Db db = s.db;
		db.load("seed-store.json");
	}
}
