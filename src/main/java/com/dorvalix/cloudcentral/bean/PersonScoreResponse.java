/*
 * Carries one onScore String and a list of OffScore entries, each with integral, scale, name, type
 * and id. Nothing here combines onScore with the OffScore values; a caller needing a sum must
 * parse and add them itself.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.List;

/**
 * 个人积分接口
 */
public class PersonScoreResponse extends BaseResponse {

	private String onScore;
	/**
	 * Null until setOffScore runs; the getter returns the same list, not a copy.
	 */
	private List<OffScore> offScore;

	public String getOnScore() {
		return onScore;
	}

	public void setOnScore(String onScore) {
		this.onScore = onScore;
	}

	public List<OffScore> getOffScore() {
		return offScore;
	}

	public void setOffScore(List<OffScore> offScore) {
		this.offScore = offScore;
	}

	/**
	 * 线下积分
	 */
	public static class OffScore {

		/**
		 * integral and scale are kept as text, and nothing here relates one to the other.
		 */
		private String integral;
		private String scale;
		private String name;
		private String type;
		private String id;

		public String getIntegral() {
			return integral;
		}

		public void setIntegral(String integral) {
			this.integral = integral;
		}

		public String getScale() {
			return scale;
		}

		public void setScale(String scale) {
			this.scale = scale;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
}
