/*
 * Stand-in for the Umeng social SDK's share entity (com.umeng.socialize.bean.SocializeEntity):
 * the service descriptor and the text that was shared, handed to SnsPostListener.onComplete.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
	private final String mDescriptor;
	private final String mShareContent;

	public SocializeEntity(String descriptor, String shareContent) {
		mDescriptor = descriptor;
		mShareContent = shareContent;
	}
}
