/*
 * Sends complaint messages for one shop, keeps their state in local database tables, and syncs
 * message history with a server. A message is first stored with sendMsg, or re-timed with
 * resendMsg, which records its id in a static pending list. It is then uploaded through a
 * sendToServer overload. handleEvent gets the upload result, writes the send status back to the
 * stored row, removes the id from the pending list and notifies the registered Handler.
 * queryHistoryFromServer requests history from the server; netBack stores the returned docs and
 * the newest time. The Handler and the pending list are static, so all instances share them.
 */
package com.dorvalix.cloudcentral.ui.home.factory;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.dorvalix.cloudcentral.bean.BaseResponse;
import com.dorvalix.cloudcentral.bean.ComplaintResponse;
import com.dorvalix.cloudcentral.bean.HistoryComplaintBean;
import com.dorvalix.cloudcentral.bean.HistoryComplaintDocResponse;
import com.dorvalix.cloudcentral.bean.HistoryComplaintResponse;
import com.dorvalix.cloudcentral.callback.ComplaintCallBack;
import com.dorvalix.cloudcentral.callback.ComplaintListener;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.database.ComplaintTips;
import com.dorvalix.cloudcentral.database.HistoryComplaintMessageDao;
import com.dorvalix.cloudcentral.database.HistoryComplaintTimeDao;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.SecurityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComplaintRigntFactory implements UICallBack,ComplaintListener{
	private String shopId;
	private Context context;
	/**
	 * Ids of locally inserted messages whose upload result has not yet reached handleEvent; shared
	 * by every instance because it is static.
	 */
	private static List<String> tempList = new ArrayList<String>();
	/**
	 * Static, so a result handled by any instance goes to whichever Handler was registered last;
	 * while it is null, sendUIMessage drops messages.
	 */
	private static Handler mHandler;
	private HistoryComplaintMessageDao messageDB;
	private List<Object> adapterList;
	
	public ComplaintRigntFactory(Context context,String shopId){
		this.context = context;
		this.shopId = shopId;
		messageDB = HistoryComplaintMessageDao.getInstance(context);
	}
	
	public Map<String,List<Object>> queryImage(){
		Map<String,List<Object>> list = messageDB.queryImage(Global.getUserId(context), shopId ,"","");
		// Keeps the map's "historyList" entry, which is null if the DAO returned no such key.
		adapterList = list.get("historyList");
		return list;
	}
	
	public void registerHandler(Handler Handler) {
		mHandler = Handler;
	}

	public void unRegisterHandler() {
		mHandler = null;
		// Every id still pending when the Handler is removed gets send status "1" in the database,
		// the same value handleEvent writes for codes 101 and 102; tempList itself is not emptied
		// here.
		hasSendingMsg();
	}

	private void hasSendingMsg() {
		if (tempList.size() > 0) {
			for (int i = 0; i < tempList.size(); i++) {
				HistoryComplaintMessageDao.getInstance(context).updateSendOK(tempList.get(i),"1");
			}
		} else {
			return;
		}
	}
	
	/*
	 * 获取最新的消息
	 */
	public void queryHistoryFromServer(String shopId){
		
		HashMap<String, String> param = new HashMap<String, String>();
		try {
			param.put("userId", SecurityUtils.encode2Str(Global
					.getUserId(context)));
			// The parameter shopId shadows the field, and shopId+"" turns a null into the text
			// "null" instead of throwing.
			param.put("id", SecurityUtils.encode2Str(shopId+""));
			param.put("type", SecurityUtils.encode2Str("0"));
			// reqTime is the time insertMessage last saved for this user and shop.
			param.put("reqTime", SecurityUtils.encode2Str(HistoryComplaintTimeDao.getInstance(context).query(Global.getUserId(context), shopId)));
			
			ConnectService connectService = new ConnectService();
			connectService.complaintConnectServiceReturnResponse(context, param,
					null, this, HistoryComplaintResponse.class, "Bus300902",
					"simple");
		} catch (Exception e) {
			// Any exception, including one from encoding, is only printed and no UI message is
			// sent.
			e.printStackTrace();
		}
	}
		
	/*
	 * 发送consult消息
	 */
	public void sendToServer(Object obj,String type,HistoryComplaintBean bean){
		
		HashMap<String, String> param = new HashMap<String, String>();
		try {
	  
			// Unlike queryHistoryFromServer, these values are sent without
			// SecurityUtils.encode2Str.
			param.put("userId", Global.getUserId(context));
	    	param.put("id", shopId+"");
	    	param.put("type", type);
			param.put("phoneType", "0");
			
			// Type "0" treats obj as the text; any other type casts obj to List<File>, so a
			// mismatched obj throws ClassCastException, which the catch below prints. For a type
			// other than "1" or "2", fileParameters stays empty and neither pic nor voice is set.
			if("0".equals(type)){
				String text = (String) obj;
				param.put("text", text); 
				param.put("pic", "");
		    	param.put("voice", "");		    	
		    	
		    	ConnectService.instance().complaintConnectServiceUploadCrashFile(context, param, null, this, ComplaintResponse.class, "Bus300802",bean);
			}else{
				
				param.put("text", "");
				@SuppressWarnings("unchecked")
				List<File> file = (List<File>) obj;
				Map<String, List<File>> fileParameters = new HashMap<String, List<File>>(); 
				if("1".equals(type)){
					fileParameters.put("pic", file);
					param.put("voice", "");
				}else if("2".equals(type)){
					fileParameters.put("voice", file);
					param.put("pic", "");
				}
				ConnectService.instance().complaintConnectServiceUploadCrashFile(context, param, fileParameters, this, ComplaintResponse.class, "Bus300802",bean);
			}
	    	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/*
	 *插入要发送的消息 
	 */
	public long sendMsg(HistoryComplaintBean bean){
		// The returned row id becomes bean.id, which handleEvent later uses to update the row and
		// remove the entry from tempList; for example, an insert returning 42 gives bean.id "42".
		long id = messageDB.insert(bean);
		bean.id = id + "";
		tempList.add(bean.id);
		return id;
	}
	
	/*
	 * 重复发送消息
	 */
	public void resendMsg(HistoryComplaintBean sendAgain) {
		messageDB.updateTime(sendAgain);
		// List.remove(Object) drops only the first match, so if the same id is already pending,
		// one copy stays after a single result.
		tempList.add(sendAgain.id);
	}
	
	public void addResend(HistoryComplaintBean str){
		
	}
	
	
	/*
	 * 发送消息
	 */
	public void sendToServer(HistoryComplaintBean bean){
		HashMap<String, String> param = new HashMap<String, String>();
		try {
	  
			param.put("userId", Global.getUserId(context));
	    	param.put("id", shopId+"");
	    	param.put("type", bean.getContentType());
	    	param.put("phoneType", "0");
			if("0".equals(bean.getContentType())) {
				String text = bean.getText();
				param.put("text", text);
				
				param.put("pic", "");
		    	param.put("voice", "");
		    	ConnectService.instance().complaintConnectServiceUploadCrashFile(context, param, null,this,  ComplaintResponse.class, "Bus300802",bean);
			}else{
				param.put("text", ""); //照片的话请设置Text参数为空
				// Exactly one file is uploaded, built from the bean's local path.
				List<File> file = new ArrayList<File>();
				File sendFile = new File(bean.getLocalUrl());
				file.add(sendFile);
				Map<String, List<File>> fileParameters = new HashMap<String, List<File>>(); 
				if("1".equals(bean.getContentType())){
					fileParameters.put("pic", file);
					param.put("voice", ""); //照片的话请设置Voice参数为空
				}
				
				if("2".equals(bean.getContentType())){
					fileParameters.put("voice", file);
					param.put("pic", ""); //语音的话请设置Pic参数为空
				}
				ConnectService.instance().complaintConnectServiceUploadCrashFile(context, param, fileParameters,this, ComplaintResponse.class, "Bus300802",bean);
			}
	    	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/*
	 * 发送UI线程
	 */
	private void sendUIMessage(int what, Object obj) {
		// Without a registered Handler the UI is not told; database updates made before this call
		// still stand.
		if (null != mHandler) {
			mHandler.sendMessage(mHandler.obtainMessage(what, obj));
		}
	}
	
	/*
	 * 接受网络层的返回信息
	 */
	@Override
	public void netBack(Object ob) {
		// Upload responses are handled in handleEvent, so a ComplaintResponse does nothing here.
		if (ob instanceof ComplaintResponse) {
		} else if (ob instanceof HistoryComplaintResponse) {
			HistoryComplaintResponse response = (HistoryComplaintResponse) ob;
			// A null or empty retcode sends what 15; "000000" stores the docs and sends 13 with
			// imgUrl and tel; "000001" sends 14 with retinfo; any other code sends nothing.
			if (GeneralUtils.isNotNullOrZeroLenght(response.getRetcode())) {
				if ("000000".equals(response.getRetcode())) {
					ArrayList<HistoryComplaintDocResponse> docList = ((HistoryComplaintResponse) ob).getDoc();
					// The rows are written before message 13 is posted.
					insertMessage(docList);
					Bundle bundle = new Bundle();
					bundle.putString("imgUrl", response.getuImageUrl());
					bundle.putString("tel", response.getTel());
					sendUIMessage(13 , bundle);
				} else if ("000001".equals(response.getRetcode())) {
					sendUIMessage(14, response.getRetinfo());
				}
			} else {
				sendUIMessage(15,null);
			}
		}
	}
	
	/*
	 * 插入数据库数据
	 */
	private void insertMessage(ArrayList<HistoryComplaintDocResponse> list){
		// The last doc's time becomes the next reqTime; with an empty list nothing is stored and
		// reqTime stays as it was.
		if(list.size()>0){
			HistoryComplaintDocResponse docResponse = list.get(list.size()-1);
			HistoryComplaintTimeDao.getInstance(context).insert(Global.getUserId(context), shopId, docResponse.getTime());
			HistoryComplaintMessageDao.getInstance(context).updateOrInsert(list, shopId);
		}
	}
	
	
	/*
	 * 上传消息的回调
	 */
	@Override
	public void handleEvent(int resultCode,BaseResponse response){
		// response must be a ComplaintCallBack, or this cast throws.
		ComplaintCallBack callBack = (ComplaintCallBack) response;
		HistoryComplaintBean backBean = callBack.getBean();
		switch(resultCode){
		// On code 100 the server's message id and time are stored with sendOk "0". Read status is
		// updated for the shop id kept in SharePref_Shop, not for the field shopId. Codes 101 and
		// 102 both store "1" and send 12. Any other code changes nothing and leaves the id
		// pending.
		case 100:
			ComplaintResponse resp = callBack.getComp_resp();
			String messageid = resp.getmId() ; 
			String time = resp.getTime() ; 
			backBean.isSending = 0;
			backBean.sendOk = "0"; // 发送成功
			backBean.setMessgaeId(messageid);
			messageDB.updateMessageId(backBean.id,messageid, time, backBean.sendOk); //更新发送成功状态
			ComplaintTips.getInstance(context).updateSumReadStatus(Global.getUserId(context),new SharePref_Shop(context).getShopID());
			if (null != tempList) {
				tempList.remove(backBean.id);
			}
			sendUIMessage(11, backBean);
			break;
		case 101:
			backBean.isSending = 0;
			backBean.sendOk = "1"; // 发送失败
			messageDB.updateSendOK(backBean.id, backBean.sendOk);
			if (null != tempList) {
				tempList.remove(backBean.id);
			}
			sendUIMessage(12, backBean);
			break;
		case 102:
			backBean.isSending = 0;
			backBean.sendOk = "1"; // 发送失败
			messageDB.updateSendOK(backBean.id, backBean.sendOk);
			if (null != tempList) {
				tempList.remove(backBean.id);
			}
			sendUIMessage(12, backBean);
			break;
		}
	}
	
}
