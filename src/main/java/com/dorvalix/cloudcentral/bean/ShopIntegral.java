/*
 * Holds one shop's id, name, integral and equScore as strings; the accessors store and return each
 * value unchanged, and every field starts as null.
 */
package com.dorvalix.cloudcentral.bean;

import java.io.Serializable;

/**
 * 门店积分实体类
 */
public class ShopIntegral implements Serializable {

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String integral;
	private String equScore;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getEquScore() {
		return equScore;
	}

	public void setEquScore(String equScore) {
		this.equScore = equScore;
	}
}
