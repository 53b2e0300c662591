/*
 * Keeps a single status string in the private "isAttention" preferences file, committed
 * synchronously on each save.
 */
package com.dorvalix.cloudcentral.sharepref;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePref_isAttention {
	private SharedPreferences pref;
	public SharePref_isAttention(Context context)
	{
		pref = context.getSharedPreferences("isAttention", Context.MODE_PRIVATE);
	}

	public void saveStatus(String status)
	{
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("status", status);
		editor.commit();
	}
	
	public String getStatus()
	{
		// Returns an empty string until saveStatus has run.
		return pref.getString("status", "");
	}
	
}
