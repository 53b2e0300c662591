/*
 * Pairs a local complaint message with the server reply. When a reply exists, its retcode and
 * retinfo are copied into the inherited BaseResponse fields, so a listener can read the status
 * from this object itself.
 */
package com.dorvalix.cloudcentral.callback;

import com.dorvalix.cloudcentral.bean.BaseResponse;
import com.dorvalix.cloudcentral.bean.ComplaintResponse;
import com.dorvalix.cloudcentral.bean.HistoryComplaintBean;

/**
 * 投诉消息上传结果的封装：本地消息 bean 加服务器返回的 ComplaintResponse（失败时可能为null）
 */
public class ComplaintCallBack extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private HistoryComplaintBean bean;

	private ComplaintResponse comp_resp;

	/**
	 * Leaves both the bean and the reply null.
	 */
	public ComplaintCallBack() {
	}

	public ComplaintCallBack(HistoryComplaintBean bean, ComplaintResponse comp_resp) {
		this.bean = bean;
		this.comp_resp = comp_resp;
		// With a null reply nothing is copied, and the inherited retcode and retinfo keep their
		// BaseResponse initial values.
		if (comp_resp != null) {
			setRetcode(comp_resp.getRetcode());
			setRetinfo(comp_resp.getRetinfo());
		}
	}

	public HistoryComplaintBean getBean() {
		return bean;
	}

	public void setBean(HistoryComplaintBean bean) {
		this.bean = bean;
	}

	public ComplaintResponse getComp_resp() {
		return comp_resp;
	}

	public void setComp_resp(ComplaintResponse comp_resp) {
		this.comp_resp = comp_resp;
	}
}
