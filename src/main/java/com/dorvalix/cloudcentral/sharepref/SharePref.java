/*
 * Central store for user session data and app flags, all kept in the private "newUserInfo"
 * SharedPreferences file: login credentials and ids, per-feature refresh and cart-update flags,
 * product counts, ad slot data, prompts and counters. Every save method writes one key or a small
 * group and commits at once. Every getter returns a fixed default when its key is absent, so reads
 * never depend on a prior save. Some writers open a fresh editor per call, while others reuse one
 * editor created in the constructor; both kinds write the same file.
 */
package com.dorvalix.cloudcentral.sharepref;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvalix.cloudcentral.bean.LoginResponse;
import com.dorvalix.cloudcentral.bean.VipCenterInfoResponse;

public class SharePref
{

	/**
	 * Public key names, the only keys here that other classes can reference; changing any of these
	 * strings orphans values already stored under it.
	 */
	public static final String APP_OPEN_COUNT = "app_open_count";
	public static final String USER_NICKNAME = "user_nickname";
	public static final String USER_IMAGE = "user_image";
	public static final String IS_SHOP_MANAGE = "is_shop_manage";

	/**
	 * Private key names; stored data is found by these exact strings, so renaming one loses the
	 * value saved under the old name.
	 */
	private final String USER_NAME = "userName";
	private final String PASSWORD = "password";
	private final String USERID = "userId";
	private final String ISMANAGE = "isManage";
	private final String ISLOGIN = "isLogin";
	private final String ISINIT = "isInit";// 是否已初始化
	private final String IS_SHOW_COVER = "verifyPhone";// 是否提示验证手机号
	private final String ADD_CIRCLE_COUNT = "AddCircleCount";// 发表话题计数
	private final String INTEGRATION_SHOW_COVER = "integrationShowCover";// 是否提示兑换积分
	private final String BASE_KEY = "baseKey";
	private final String NAME = "name";
	private final String PHONE = "phone";

	private SharedPreferences pref;
	/**
	 * Single editor created in the constructor and shared by every method that writes through
	 * this.editor; each of those commits right after its puts, so no pending change is left for
	 * another method's commit to pick up.
	 */
	private SharedPreferences.Editor editor;
	public SharePref(Context context)
	{
		// MODE_PRIVATE limits the file to this app; every instance of this class reads and writes
		// the same named preferences.
		pref = context.getSharedPreferences("newUserInfo", Context.MODE_PRIVATE);
		this.editor = pref.edit();
	}

    /*
	 * 修改极光推送状态
	 */
	public void saveJpush(boolean jPush)
	{
		// commit() writes synchronously and returns a success flag, which every save method here
		// ignores.
		pref.edit().putBoolean("jPush", jPush).commit();
	}

	public boolean getJpush()
	{
		// Defaults to true, so push counts as enabled until it has been explicitly saved as false.
		return pref.getBoolean("jPush", true);
	}

	public void saveAppOpenOrClose(boolean open)
	{
		pref.edit().putBoolean("open_app", open).commit();
	}

	public boolean getAppOpenOrClose()
	{
		return pref.getBoolean("open_app", true);
	}

    /*
	 * 是否返回店铺购物车，默认false
	 */
	public void saveGoBackStoreCart(boolean goback)
	{
		// The key is persisted exactly as spelled; correcting the spelling would stop reads from
		// finding earlier values.
		pref.edit().putBoolean("store_catrt_goback", goback).commit();
	}

	public boolean getGoBackStoreCart()
	{
		return pref.getBoolean("store_catrt_goback", false);
	}

	/**
	 * 是否需要刷新店铺列表
	 */
	public void saveReflashStore(boolean reFlash)
	{
		pref.edit().putBoolean("reflash_list_store", reFlash).commit();
	}

	public boolean getReflashStore()
	{
		return pref.getBoolean("reflash_list_store", false);
	}

	public void saveReflashScore(boolean reFlash)
	{
		pref.edit().putBoolean("reflash_list_score", reFlash).commit();
	}

	public boolean getReflashScore()
	{
		return pref.getBoolean("reflash_list_score", false);
	}

	public void saveInsertSmsID(String id)
	{
		pref.edit().putString("insert_id", id).commit();
	}

	public String getInsertSmsId()
	{
		return pref.getString("insert_id", "");
	}

    /*
     * 首页购物车更新状态
     */
    public void saveGetHomeCart(boolean getHomeCart)
    {
        pref.edit().putBoolean("getHomeCart", getHomeCart).commit();
    }

    public boolean getGetHomeCart()
    {
        return pref.getBoolean("getHomeCart", false);
    }

    public void saveGetHomeCartType(int or)
    {
        pref.edit().putInt("orType", or).commit();
    }

    public int getGetHomeCartType()
    {
        return pref.getInt("orType", 0);
    }

	public void saveOutletProductNum(int outletNum)
	{
		pref.edit().putInt("outletNum", outletNum).commit();
	}

	public int getOutletProductNum()
	{
		return pref.getInt("outletNum", 0);
	}

	public void saveStoreProductNum(int storeNum)
	{
		pref.edit().putInt("storeNum", storeNum).commit();
	}

	public int getStoreProductNum()
	{
		return pref.getInt("storeNum", 0);
	}

	// 商品总数
	public void saveTotalProductNum(String totalNum)
	{
		pref.edit().putString("totalNum", totalNum).commit();
	}

	public String getTotalProductNum()
	{
		return pref.getString("totalNum", "");
	}

	// 是否需要刷新Outlet列表
	public void saveReflashOutlet(boolean bool)
	{
		pref.edit().putBoolean("ifReflashOutlet", bool).commit();
	}

	public boolean getReflashOutlet()
	{
		// Unlike the store and score refresh flags, this flag and the recent-browsing flag default
		// to true, so the first read requests a refresh.
		return pref.getBoolean("ifReflashOutlet", true);
	}

    //记录最近浏览商品列表是否需要刷新
    public void saveReflashRecord(boolean bool)
    {
        pref.edit().putBoolean("ifReflashRecord", bool).commit();
    }

    public boolean getReflashRecord()
    {
        return pref.getBoolean("ifReflashRecord", true);
    }

	//记录默认地址ID
	public void saveDefaultAddressId(int addressID)
	{
		pref.edit().putInt("addressID", addressID).commit();
	}

	public int getDefaultAddressId()
	{
		// -1 is returned when no default address has been saved.
		return pref.getInt("addressID", -1);
	}

	//购物车更新状态
	public void saveGetShopping(boolean getHomeShopping)
	{
		pref.edit().putBoolean("getShopping", getHomeShopping).commit();
	}

	public boolean getGetShopping()
	{
		return pref.getBoolean("getShopping", false);
	}

	//云便利购物车更新状态
	public void saveGetYunShopping(boolean getHomeShopping)
	{
		pref.edit().putBoolean("getyunShopping", getHomeShopping).commit();
	}

	public boolean getGetYunShopping()
	{
		return pref.getBoolean("getyunShopping", false);
	}

	public void saveAccountInfo(String username, String password)
	{
		// Username and password go onto the shared editor and are written together by one commit.
		this.editor.putString(USER_NAME, username);
		this.editor.putString(PASSWORD, password);
		this.editor.commit();
	}

	public String getUsername()
	{
		return pref.getString(USER_NAME, "");
	}

	public String getPassword()
	{
		return pref.getString(PASSWORD, "");
	}

	public void saveLoginResp(LoginResponse loginResponse)
	{
		// Both values are read from the response; a null loginResponse throws here, before
		// anything is written.
		this.editor.putString(USERID, loginResponse.getUserId());
		this.editor.putString(ISMANAGE, loginResponse.getIsManage());
		this.editor.commit();
	}

	public String getuserId()
	{
		return pref.getString(USERID, "");
	}

	public String getIsManage()
	{
		return pref.getString(ISMANAGE, "");
	}

	public void saveIsManage(String isManage)
	{
		// Overwrites the same ISMANAGE key that saveLoginResp sets, but through a fresh editor
		// rather than the shared one.
		pref.edit().putString(ISMANAGE, isManage).commit();
	}

	public String getIsShopManage()
	{
		// Defaults to the string "0", unlike the other string getters here, which default to an
		// empty string.
		return pref.getString(IS_SHOP_MANAGE, "0");
	}

	public void saveIsShopManage(String isShopManage)
	{
		pref.edit().putString(IS_SHOP_MANAGE, isShopManage).commit();
	}

	public void saveInitFlag(boolean isInit)
	{
		this.editor.putBoolean(ISINIT, isInit);
		this.editor.commit();
	}

	public boolean getIsInit()
	{
		return pref.getBoolean(ISINIT, false);
	}

	public void saveIsLogin(boolean isLogin)
	{
		this.editor.putBoolean(ISLOGIN, isLogin);
		this.editor.commit();
	}

	public boolean getIsLogin()
	{
		return pref.getBoolean(ISLOGIN, false);
	}

	public void saveIsShowCover(boolean isShowCover)
	{
		this.editor.putBoolean(IS_SHOW_COVER, isShowCover);
		this.editor.commit();
	}

	public boolean getIsShowCover()
	{
		// Defaults to true, so the prompt counts as enabled until saveIsShowCover(false) is
		// called.
		return pref.getBoolean(IS_SHOW_COVER, true);
	}

	// 存储是否提示兑换积分，若为false不再提示，默认值true
	public void saveIntegrationShowCover(boolean isShowCover)
	{
		this.editor.putBoolean(INTEGRATION_SHOW_COVER, isShowCover);
		this.editor.commit();
	}

	public boolean getIntegrationShowCover()
	{
		return pref.getBoolean(INTEGRATION_SHOW_COVER, true);
	}

	public void saveAddCircleCount(int number)
	{
		// Adds to the stored total rather than replacing it: with 3 stored and number 2, 5 is
		// written, and a negative number lowers the count.
		this.editor.putInt(ADD_CIRCLE_COUNT, pref.getInt(ADD_CIRCLE_COUNT, 0)
				+ number);
		this.editor.commit();
	}

	public void resetAddCircleCount(int number)
	{
		// Sets the count to number outright, discarding the accumulated total.
		this.editor.putInt(ADD_CIRCLE_COUNT, number);
		this.editor.commit();
	}

	public int getAddCircleCount()
	{
		return pref.getInt(ADD_CIRCLE_COUNT, 0);
	}

	/**
	 * 存储baseKey
	 */
	public void saveBaseKey(String baseKey)
	{
		this.editor.putString(BASE_KEY, baseKey);
		this.editor.commit();
	}

	/**
	 * 获取baseKey
	 */
	public String getBaseKey()
	{
		return pref.getString(BASE_KEY, "");
	}

	public void saveUserInfo(VipCenterInfoResponse userInfo)
	{
		// Name and phone are taken from the response and committed together.
		this.editor.putString(NAME, userInfo.getName());
		this.editor.putString(PHONE, userInfo.getPhone());
		this.editor.commit();
	}

	public String getName()
	{
		return pref.getString(NAME, "");
	}

	public String getPhone()
	{
		return pref.getString(PHONE, "");
	}

	// 存储用户昵称，图片
	public void saveNickName(String nickname)
	{
		this.editor.putString(USER_NICKNAME, nickname);
		this.editor.commit();
	}

	public String getNickName()
	{
		return pref.getString(USER_NICKNAME, "");
	}

	public void saveImage(String image)
	{
		this.editor.putString(USER_IMAGE, image);
		this.editor.commit();
	}

	public String getImage()
	{
		return pref.getString(USER_IMAGE, "");
	}

	/**
	 * 保存广告ID
	 * 
	 * @param adId 广告ID
	 * */
	public void saveAdId(String adId)
	{
		// Ad keys are written as literals rather than constants, so each getter must use the
		// identical string.
		this.editor.putString("adId", adId);
		this.editor.commit();
	}

	/**
	 * 得到广告id
	 * 
	 * @return adId广告ID,如果没有则缺省为空
	 * */
	public String getAdId()
	{
		return pref.getString("adId", "");
	}

	/**
	 * 保存广告链接地址
	 * 
	 * @param adUrl 广告链接地址
	 * */
	public void saveAdUrl(String adUrl)
	{
		this.editor.putString("adUrl", adUrl);
		this.editor.commit();
	}

	/**
	 * 得到广告的链接地址
	 * 
	 * @return adUrl,如果没有则缺省为空
	 * */
	public String getAdUrl()
	{
		return pref.getString("adUrl", "");
	}

	/**
	 * 保存广告开始时间
	 * 
	 * @param sTime 开始时间
	 * */
	public void saveSTime(String sTime)
	{
		this.editor.putString("sTime", sTime);
		this.editor.commit();
	}

	/**
	 * 得到显示的开始时间
	 * 
	 * @return sTime,如果没有则缺省为空
	 * */
	public String getSTime()
	{
		return pref.getString("sTime", "");
	}

	/**
	 * 保存广告结束时间
	 * 
	 * @param eTime 结束时间
	 * */
	public void saveETime(String eTime)
	{
		this.editor.putString("eTime", eTime);
		this.editor.commit();
	}

	/**
	 * 得到显示的结束时间
	 * 
	 * @return eTime,如果没有则缺省为空
	 * */
	public String getETime()
	{
		return pref.getString("eTime", "");
	}

	/**
	 * 保存另一处广告的ID
	 * 
	 * @param adIdUp 广告ID
	 * */
	public void saveAdIdUp(String adIdUp)
	{
		// The Up variants mirror adId, sTime and eTime under separate keys, so the two ad slots
		// never overwrite each other.
		this.editor.putString("adIdUp", adIdUp);
		this.editor.commit();
	}

	/**
	 * 得到广告id
	 * 
	 * @return adIdUp广告ID,如果没有则缺省为空
	 * */
	public String getAdIdUp()
	{
		return pref.getString("adIdUp", "");
	}

	/**
	 * 保存另一处广告的开始时间
	 * 
	 * @param sTimeUp 开始时间
	 * */
	public void saveSTimeUp(String sTimeUp)
	{
		this.editor.putString("sTimeUp", sTimeUp);
		this.editor.commit();
	}

	/**
	 * 得到显示的开始时间
	 * 
	 * @return sTimeUp,如果没有则缺省为空
	 * */
	public String getSTimeUp()
	{
		return pref.getString("sTimeUp", "");
	}

	/**
	 * 保存另一处广告的结束时间
	 * 
	 * @param eTimeUp 结束时间
	 * */
	public void saveETimeUp(String eTimeUp)
	{
		this.editor.putString("eTimeUp", eTimeUp);
		this.editor.commit();
	}

	/**
	 * 得到显示的结束时间
	 * 
	 * @return eTimeUp,如果没有则缺省为空
	 * */
	public String getETimeUp()
	{
		return pref.getString("eTimeUp", "");
	}

	public void addOpenAppCount()
	{
		// Read, increment, write: a stored 4 becomes 5, and before the first call the getter's
		// default of 0 makes the first stored value 1.
		int count = getOpenAppCount();
		count = count + 1;
		this.editor.putInt(APP_OPEN_COUNT, count);
		this.editor.commit();
	}

	public int getOpenAppCount()
	{
		return pref.getInt(APP_OPEN_COUNT, 0);
	}

	public void resetOpenAppCount()
	{
		// Writes 0 explicitly instead of removing the key; a read gives 0 either way.
		this.editor.putInt(APP_OPEN_COUNT, 0);
		this.editor.commit();
	}
}
