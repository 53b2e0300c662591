/*
 * Part of the stand-in for the mall's backend server: community circles and interest groups.
 */
package backend;

class CommunityApi {

	static void register(final MallServer s) throws Exception {
		final Db db = s.db;
		db.load("seed-community.json");
	}
}
