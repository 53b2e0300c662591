/*
 * A three-field card value of no, pwd and money, all Strings; with only the default constructor,
 * each field starts null.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 提交订单时使用的购物卡（Gson 序列化为 card 参数）
 */
public class MyShoppingCartList {

	private String no;
	private String pwd;
	private String money;

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
