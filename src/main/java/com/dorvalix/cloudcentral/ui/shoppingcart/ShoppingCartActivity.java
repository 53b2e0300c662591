/*
 * Shows the shopping cart screen by placing one ShoppingCartFragment into the layout's content
 * container, tagged with the fragment's class name. The cart type extra stays on the launching
 * intent for the fragment to read.
 */
package com.dorvalix.cloudcentral.ui.shoppingcart;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.BaseFragmentActivity;

/**
 * 独立的购物车页面，承载 ShoppingCartFragment。
 * extra "shopping_cart_type"(int)：0 商城购物车(默认)，1 云豆购物车，由 ShoppingCartFragment 自己读取。
 */
public class ShoppingCartActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_cart_activity);
		FragmentManager fragmentManager = getSupportFragmentManager();
		// 重建时 FragmentManager 已恢复了原来的 fragment，不再重复添加
		if (fragmentManager.findFragmentByTag(ShoppingCartFragment.class.getName()) == null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// The class-name tag is what the lookup above searches for, so both places must use
			// the same string.
			ft.add(R.id.shopping_cart_activity_content, new ShoppingCartFragment(),
					ShoppingCartFragment.class.getName());
			ft.commit();
		}
	}
}
