/*
 * Base fragment for the home screen's tabs, with an empty network-result hook and a factory that
 * picks a tab fragment from its menu label.
 */
package com.dorvalix.cloudcentral.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.ui.circle.CommunityFragment;
import com.dorvalix.cloudcentral.ui.home.fragment.MainFragment;
import com.dorvalix.cloudcentral.ui.personcenter.PersonCenterFragment;
import com.dorvalix.cloudcentral.ui.store.StoreHomeFragmentNew;
import com.dorvalix.cloudcentral.ui.storeintegral.IntegralStoreFragment;

public class BaseFragment extends Fragment implements UICallBack{

	@Override
	public void netBack(Object ob) {

	}
	
	/**
	 * Compares name with five menu-label string resources in turn; home_menu_shopping gives
	 * CommunityFragment and home_menu_cloud gives IntegralStoreFragment. A name that matches none
	 * of them, including null, returns null, so callers must handle a null fragment.
	 */
	public static BaseFragment newInstance(Context context, String name){
		 BaseFragment baseFragment = null;
		 if(TextUtils.equals(name, context.getString(R.string.home_menu_main))){
			 baseFragment = new MainFragment();
		 }else if(TextUtils.equals(name, context.getString(R.string.home_menu_mall))){
			 baseFragment = new StoreHomeFragmentNew();
		 }else if(TextUtils.equals(name, context.getString(R.string.home_menu_cloud))){
			 baseFragment = new IntegralStoreFragment();
		 }else if(TextUtils.equals(name, context.getString(R.string.home_menu_shopping))){
			 baseFragment = new CommunityFragment();
		 }else if(TextUtils.equals(name, context.getString(R.string.home_menu_my))){
			 baseFragment = new PersonCenterFragment();
		 }
		 return baseFragment;
	}
}
