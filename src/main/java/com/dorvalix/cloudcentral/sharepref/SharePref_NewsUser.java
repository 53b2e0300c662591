/*
 * Persists a single int flag in the private "newsUser" preferences file, committing on every save.
 */
package com.dorvalix.cloudcentral.sharepref;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePref_NewsUser
{

	private SharedPreferences pref;

	public SharePref_NewsUser(Context context)
	{
		pref = context.getSharedPreferences("newsUser", Context.MODE_PRIVATE);
	}

	/**
	 * 保存是否是新用户的标识
	 * */
	public void saveIsNewsUser(int isNewsUser)
	{
		pref.edit().putInt("isNewsUser", isNewsUser).commit();
	}

	/**
	 * 读取是否是新用户的标识
	 * 
	 * @return isNewsUser,未保存时为-1
	 * */
	public int getIsNewsUser()
	{
		// Returns -1 until saveIsNewsUser has been called.
		return pref.getInt("isNewsUser", -1);
	}

}
