/*
 * Orders messages by s_id from largest to smallest.
 */
package com.dorvalix.cloudcentral.ui.personcenter.sms;

import com.dorvalix.cloudcentral.bean.MySmsBean;

import java.util.Comparator;

public class SmsComparable implements Comparator<MySmsBean>{
	@Override
	public int compare(MySmsBean lhs, MySmsBean rhs) {
		// 根据s_id倒序
		Integer smsId1 = lhs.getS_id();
		Integer smsId2 = rhs.getS_id();
		// Negating compareTo reverses the order; e.g. ids 5 and 9 give 1, so 9 sorts first.
		return -smsId1.compareTo(smsId2);
	}
}
