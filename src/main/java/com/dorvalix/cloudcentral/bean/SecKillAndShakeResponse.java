/*
 * Extends BaseResponse with two separate lists, seckill of HomeSecKillBean entries and shake of
 * HomeShakeBean entries.
 */
package com.dorvalix.cloudcentral.bean;

import java.util.ArrayList;

/**
 * "首页秒杀和摇一摇接口返回的实体类
 * 
 */
public class SecKillAndShakeResponse extends BaseResponse {
	/**
	 * Both lists start null, so callers should check each one before use.
	 */
	private ArrayList<HomeSecKillBean> seckill;
	private ArrayList<HomeShakeBean> shake;
	public ArrayList<HomeSecKillBean> getSeckill() {
		return seckill;
	}
	public void setSeckill(ArrayList<HomeSecKillBean> seckill) {
		this.seckill = seckill;
	}
	public ArrayList<HomeShakeBean> getShake() {
		return shake;
	}
	public void setShake(ArrayList<HomeShakeBean> shake) {
		this.shake = shake;
	}
	
}
