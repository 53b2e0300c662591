/*
 * Part of the stand-in for the mall's backend server: its in-memory state, tables of rows (maps of JSON values)
 * seeded from stubs/backend/seed.json, with the few queries the business codes need.
 */
package backend;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Db {

	private final Map<String, List<Map<String, Object>>> tables;
	private int seq = 1000;

	private Db(Map<String, List<Map<String, Object>>> tables) {
		this.tables = tables;
	}

	static Db seed() throws Exception {
		Db db = new Db(new LinkedHashMap<String, List<Map<String, Object>>>());
		db.load("seed.json");
		return db;
	}

	/** Adds the rows of a data file in stubs/backend/ (each area of codes seeds its own tables). */
	void load(String name) throws Exception {
		InputStreamReader in = new InputStreamReader(Db.class.getResourceAsStream("/backend/" + name),
				StandardCharsets.UTF_8);
		try {
			Map<String, List<Map<String, Object>>> t = new GsonBuilder()
					.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
					.fromJson(in, new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() {
					}.getType());
			for (Map.Entry<String, List<Map<String, Object>>> e : t.entrySet()) {
				t(e.getKey()).addAll(e.getValue());
			}
		} finally {
			in.close();
		}
	}

	/** The table's rows (live); an unknown table starts empty. */
	public List<Map<String, Object>> t(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<Map<String, Object>>());
	}

	/** Rows whose fields equal the given values: where("shops", "id", "1", "flag", "1"). */
	public List<Map<String, Object>> where(String table, String... kv) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : t(table)) {
			boolean match = true;
			for (int i = 0; i < kv.length; i += 2) {
				if (!kv[i + 1].equals(str(row.get(kv[i])))) {
					match = false;
					break;
				}
			}
			if (match) {
				out.add(row);
			}
		}
		return out;
	}

	public Map<String, Object> one(String table, String... kv) {
		List<Map<String, Object>> rows = where(table, kv);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public Map<String, Object> insert(String table, Map<String, Object> row) {
		if (!row.containsKey("id")) {
			row.put("id", nextId());
		}
		t(table).add(row);
		return row;
	}

	public String nextId() {
		return String.valueOf(++seq);
	}

	public static String str(Object o) {
		if (o == null) {
			return "";
		}
		if (o instanceof Double && ((Double) o) == Math.floor((Double) o)) {
			return String.valueOf(((Double) o).longValue());
		}
		return String.valueOf(o);
	}

	/** A copy of the row with only the given fields (all of them when none is given). */
	public static Map<String, Object> pick(Map<String, Object> row, String... keys) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if (keys.length == 0) {
			m.putAll(row);
		}
		for (String k : keys) {
			m.put(k, row.get(k));
		}
		return m;
	}

	public static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}
}
