package com.dorvalix.cloudcentral.constant;

/**
 * 全局共享的常量与状态
 */
public class Constants {

	/** 秒杀倒计时用的服务器时间（秒），由首页每秒加1，-1 表示未知 */
	public static long SECOND_KILL_Countdown = -1;
}
