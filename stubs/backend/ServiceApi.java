/*
 * Part of the stand-in for the mall's backend server: the mall services: shake, complaints, outlets, business plans, recommended events, collection, brand zone, card points, sharing to circles.
 */
package backend;

class ServiceApi {

	static void register(final MallServer s) throws Exception {
		final Db db = s.db;
		db.load("seed-service.json");
	}
}
