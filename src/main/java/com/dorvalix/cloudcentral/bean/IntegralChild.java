/*
 * Holds an int id, a string name and an int flag as private fields.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 积分营销分组中子类实体类
 *
 */
public class IntegralChild {
	private int id;
	private String name;
	private int flag;
}
