/*
 * Part of the stand-in for the mall's backend server: the account (register, verification codes, passwords, profile), scan-code jobs, settings, feedback and referral.
 */
package backend;

class AccountApi {

	static void register(final MallServer s) throws Exception {
		final Db db = s.db;
		db.load("seed-account.json");
	}
}
