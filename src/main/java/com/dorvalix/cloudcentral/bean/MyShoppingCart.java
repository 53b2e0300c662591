/*
 * Carries one card's no and password along with useMoney, money and balance, all as Strings, on
 * top of whatever BaseResponse supplies.
 */
package com.dorvalix.cloudcentral.bean;

/**
 * 购物卡接口（也用于确认订单时传递所选购物卡）
 */
public class MyShoppingCart extends BaseResponse {

	/**
	 * Pins the serialization version id at 1, so adding or removing fields does not by itself
	 * change it.
	 */
	private static final long serialVersionUID = 1L;

	private String no;
	private String password;
	/**
	 * useMoney, money and balance are independent Strings; setting one never updates another.
	 */
	private String useMoney;
	private String money;
	private String balance;

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUseMoney() {
		return useMoney;
	}

	public void setUseMoney(String useMoney) {
		this.useMoney = useMoney;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}
}
