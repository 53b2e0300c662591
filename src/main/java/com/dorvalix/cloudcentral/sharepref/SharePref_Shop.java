/*
 * Stores the selected shop's id, name, coordinates and address as strings in the private
 * "shopInfo" file, plus a separately saved address id; each getter returns an empty string for a
 * key not yet written.
 */
package com.dorvalix.cloudcentral.sharepref;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvalix.cloudcentral.bean.Shop;

public class SharePref_Shop
{
	private SharedPreferences pref;
	public SharePref_Shop(Context context)
	{
		pref = context.getSharedPreferences("shopInfo", Context.MODE_PRIVATE);
	}


	public void saveShop(Shop shop)
	{
		// All five fields go into one editor and one commit, so they are written together; the
		// shop id is stored under the key "storeId".
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("storeId", shop.getId());
		editor.putString("name", shop.getName());
		editor.putString("lat", shop.getLat());
		editor.putString("lng", shop.getLng());
		editor.putString("address", shop.getAddress());
		editor.commit();
	}

	public void saveSelectAddressId(String address_id)
	{
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("address_id", address_id);
		editor.commit();
	}

	public String getSelectAddressId()
	{
		return pref.getString("address_id", "");
	}
	
	public String getShopID()
	{
		return pref.getString("storeId", "");
	}
	
	public String getShopName()
	{
		return pref.getString("name", "");
	}
	
	public String getLat()
	{
		return pref.getString("lat", "");
	}
	
	public String getLng()
	{
		return pref.getString("lng", "");
	}
	
	public String getAddress()
	{
		return pref.getString("address", "");
	}

}
