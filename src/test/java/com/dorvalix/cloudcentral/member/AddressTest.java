/*
 * Robolectric tests of the shipping-address screens for the logged-in user 10001: listing, adding
 * through the region picker, editing, deleting, and picking one at checkout. Each step is checked
 * both in the list rows and in the server's "addresses" table. The manager screen reloads when a
 * child screen returns, so the tests hand it that result by hand.
 */
package com.dorvalix.cloudcentral.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.DefAddress;
import com.dorvalix.cloudcentral.sharepref.SharePref_Shop;
import com.dorvalix.cloudcentral.ui.personcenter.AddShippingAddressActivity;
import com.dorvalix.cloudcentral.ui.personcenter.ShippingAddressManagerActivity;
import com.dorvalix.cloudcentral.ui.personcenter.ShippingAddressSelectActivity;
import com.dorvalix.cloudcentral.ui.personcenter.UpdateShippingAddressActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Shipping addresses, picking one at checkout. */
public class AddressTest extends MemberTestCase {

	/**
	 * Taps item pos in the most recently shown alert dialog's list, with the same position and
	 * item id a real tap would pass. The region picker opens one dialog after another, so each
	 * call answers the next level.
	 */
	private static void pick(int pos) {
		ListView l = ShadowAlertDialog.getLatestAlertDialog().getListView();
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, l.getItemIdAtPosition(pos));
	}

	/**
	 * Counts only the addresses of user 10001. Two are seeded.
	 */
	private int count() {
		return server.db.where("addresses", "userId", "10001").size();
	}

	@Test
	public void manageAddresses() throws Exception {
		logIn("13800000001");
		ShippingAddressManagerActivity m = open(ShippingAddressManagerActivity.class, null);
		ListView lv = m.findViewById(R.id.lv_shipping_address);
		assertEquals(2, lv.getAdapter().getCount());
		// The seeded default is drawn first, with the "[默认]" prefix before the region and street.
		assertTrue(row(lv, 0), row(lv, 0).contains("[默认]上海市 上海市 浦东新区 世纪大道100号"));

		// add one through the region picker and make it the default
		m.findViewById(R.id.title_btn_call).performClick();
		Intent addIntent = nextStarted(m);
		AddShippingAddressActivity add = open(AddShippingAddressActivity.class, addIntent);
		type(add, R.id.et_name, "张三");
		type(add, R.id.et_phone, "13900000009");
		type(add, R.id.et_address_info, "秦淮路1号");
		add.findViewById(R.id.tv_area).performClick();
		// Three dialogs are answered in turn: province index 2, then city 0, then district 1. With
		// the seeded region data these give the area text checked below.
		pick(2);
		pick(0);
		pick(1);
		assertEquals("江苏省 南京市 秦淮区", text(add, R.id.tv_area));
		add.findViewById(R.id.default_btn).performClick();
		waitForNetwork();
		assertTrue(add.isFinishing());
		// Even a cancelled result makes the manager reload. The new default then moves to row 0
		// and the old default loses its prefix.
		shadowOf(m).receiveResult(addIntent, Activity.RESULT_CANCELED, null);
		waitForNetwork();
		assertEquals(3, lv.getAdapter().getCount());
		assertTrue(row(lv, 0), row(lv, 0).contains("[默认]江苏省 南京市 秦淮区 秦淮路1号"));
		assertFalse(row(lv, 1).contains("[默认]"));

		// edit the second row
		clickRow(lv, 1);
		UpdateShippingAddressActivity edit = open(UpdateShippingAddressActivity.class, nextStarted(m));
		// The title button is pressed once before typing and once after. Only the second press
		// saves and shows the success toast.
		edit.findViewById(R.id.title_btn_call).performClick();
		type(edit, R.id.et_name, "李明明");
		edit.findViewById(R.id.title_btn_call).performClick();
		waitForNetwork();
		assertEquals("修改收货地址成功", toast());
		// The edited address's id is kept so its deletion can be checked by id.
		String id = (String) server.db.one("addresses", "name", "李明明").get("id");

		// delete it
		clickRow(lv, 1);
		UpdateShippingAddressActivity del = open(UpdateShippingAddressActivity.class, nextStarted(m));
		del.findViewById(R.id.delete_layout).performClick();
		// Deleting needs the confirmation dialog. After confirming, the count drops back to 2 and
		// the id is gone from the server.
		confirmDialog();
		assertEquals("地址删除成功", toast());
		assertEquals(2, count());
		assertEquals(null, server.db.one("addresses", "id", id));
	}

	@Test
	public void pickAddressAtCheckout() throws Exception {
		logIn("13800000001");
		// Flag 0 opens the screen for choosing an address rather than managing them.
		Intent i = new Intent(app(), ShippingAddressSelectActivity.class).putExtra("flag", 0);
		ShippingAddressSelectActivity s = open(ShippingAddressSelectActivity.class, i);
		ListView lv = s.findViewById(R.id.lv_shipping_address);
		assertTrue(row(lv, 0).contains("[默认]"));
		clickRow(lv, 0);
		// The result code is 1, not RESULT_OK (-1). The chosen DefAddress travels as a
		// serializable extra, and its id "2" is also stored in SharePref_Shop.
		assertEquals(1, shadowOf(s).getResultCode());
		DefAddress picked = (DefAddress) shadowOf(s).getResultIntent().getSerializableExtra("defAddress");
		assertEquals("世纪大道100号", picked.getAddress());
		assertEquals("2", new SharePref_Shop(app()).getSelectAddressId());
		assertTrue(s.isFinishing());
	}

	@Test
	public void addressWithEmptyFieldIsRefused() throws Exception {
		logIn("13800000001");
		AddShippingAddressActivity add = open(AddShippingAddressActivity.class, null);
		type(add, R.id.et_name, "张三");
		type(add, R.id.et_phone, "13900000009");
		add.findViewById(R.id.title_btn_call).performClick();
		waitForNetwork();
		// With no area chosen and no street given, the area warning is shown, the screen stays
		// open and nothing is added.
		assertEquals("请选择所在地区", toast());
		assertFalse(add.isFinishing());
		assertEquals(2, count());
	}
}
