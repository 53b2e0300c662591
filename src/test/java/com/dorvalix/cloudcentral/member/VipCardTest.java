/*
 * Robolectric tests of the membership-card screens: showing the card and its codes, unbinding,
 * restoring and upgrading it, applying for an e-card, binding a physical card by SMS code, a
 * server refusal, and the consumption history. User 10001 starts with a card, while 10301 starts
 * without one and is used for applying and binding. Each flow is checked on screen and in the
 * server's vipCards row, and the code images are decoded back with zxing so the check is on their
 * content.
 */
package com.dorvalix.cloudcentral.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.personcenter.BindCardActivity;
import com.dorvalix.cloudcentral.ui.personcenter.BindCardGetCodeActivity;
import com.dorvalix.cloudcentral.ui.personcenter.BindCardVerifyCardNumActivity;
import com.dorvalix.cloudcentral.ui.personcenter.ConsumptionDetailsActivity;
import com.dorvalix.cloudcentral.ui.personcenter.CreateCardPhoneLoginActivity;
import com.dorvalix.cloudcentral.ui.personcenter.DimensionalCodeActivity;
import com.dorvalix.cloudcentral.ui.personcenter.GetVipCardActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.MallServer;

/** Card and codes, unbind/restore/upgrade, apply for an e-card, bind a card, consumption. */
public class VipCardTest extends MemberTestCase {

	/** What the code image encodes (read back with zxing). */
	private static String decode(ImageView v) throws Exception {
		// The bitmap's pixels are copied row by row into an int array with the width as the
		// stride, as RGBLuminanceSource expects. MultiFormatReader throws NotFoundException when
		// no code can be found.
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}

	@Test
	public void cardAndItsCodes() throws Exception {
		logIn("13800000001");
		GetVipCardActivity a = open(GetVipCardActivity.class, null);
		assertEquals("李明", text(a, R.id.used_card_name));
		assertEquals("6200000010001", text(a, R.id.used_card_number));
		assertEquals("2026.03.01", text(a, R.id.used_card_time_title));
		// The code image holds the card number with an "8" in front, not the bare number shown as
		// text.
		assertEquals("86200000010001", decode(a.findViewById(R.id.vipcard_icon)));

		a.findViewById(R.id.vipcard_icon).performClick();
		Intent codes = nextStarted(a);
		// The code screen gets the same prefixed value and must draw it both as a barcode and as a
		// 2-D code.
		assertEquals("86200000010001", codes.getStringExtra("cardNum"));
		DimensionalCodeActivity d = open(DimensionalCodeActivity.class, codes);
		assertEquals("86200000010001", decode(d.findViewById(R.id.bar_code)));
		assertEquals("86200000010001", decode(d.findViewById(R.id.two_dimensional_code_image)));
	}

	@Test
	public void unbindRestoreAndUpgrade() throws Exception {
		logIn("13800000001");
		GetVipCardActivity a = open(GetVipCardActivity.class, null);
		a.findViewById(R.id.unbind_card).performClick();
		// Unbinding needs the confirmation dialog and sets the card status to "3". The button then
		// turns into restore, which works without a dialog and sets the status back to "1".
		confirmDialog();
		assertEquals("3", card("10001").get("status"));
		assertEquals("恢复会员卡", text(a, R.id.unbind_card));

		a.findViewById(R.id.unbind_card).performClick();
		waitForNetwork();
		assertEquals("1", card("10001").get("status"));
		assertEquals("解除绑定", text(a, R.id.unbind_card));

		a.findViewById(R.id.upgrade_card).performClick();
		// The upgrade form is a dialog, and its fields are found from the root view of its
		// username field.
		android.view.View form = ShadowDialog.getLatestDialog().findViewById(R.id.username).getRootView();
		((android.widget.EditText) form.findViewById(R.id.username)).setText("李明");
		((android.widget.EditText) form.findViewById(R.id.certificate_num)).setText("110101199003071234");
		((android.widget.EditText) form.findViewById(R.id.mail)).setText("li.ming@example.com");
		((android.widget.EditText) form.findViewById(R.id.address)).setText("杭州市人民路1号");
		form.findViewById(R.id.confirm).performClick();
		waitForNetwork();
		assertEquals("升级成功", toast());
		assertEquals("电子金卡", card("10001").get("level"));
		// The birthday is taken from the certificate number: the eight digits after the first six
		// of the 18-digit ID.
		assertEquals("19900307", card("10001").get("birthDay"));
	}

	@Test
	public void applyForElectronicCard() throws Exception {
		logIn("13800000301");
		GetVipCardActivity a = open(GetVipCardActivity.class, null);
		// User 10301 has no card, so the empty state with the apply button is shown.
		assertTrue(shown(a.findViewById(R.id.no_electronic_card)));
		a.findViewById(R.id.apply_electronic_vip_card).performClick();
		CreateCardPhoneLoginActivity c = open(CreateCardPhoneLoginActivity.class, nextStarted(a));
		c.findViewById(R.id.apply).performClick();
		waitForNetwork();
		// A successful application starts the card screen again. That intent is reused below to
		// check that the new card number is shown.
		Intent back = nextStarted(c);
		assertEquals(GetVipCardActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("电子普卡", card("10301").get("level"));
		GetVipCardActivity shown = open(GetVipCardActivity.class, back);
		assertEquals(card("10301").get("cardNo"), text(shown, R.id.used_card_number));
	}

	@Test
	public void bindPhysicalCard() throws Exception {
		logIn("13800000301");
		GetVipCardActivity a = open(GetVipCardActivity.class, null);
		a.findViewById(R.id.bind_vip_card_content).performClick();
		BindCardVerifyCardNumActivity v = open(BindCardVerifyCardNumActivity.class, nextStarted(a));
		type(v, R.id.input_card_num, "9900123456");
		type(v, R.id.input_certificate_card, "110101199003071234");
		v.findViewById(R.id.confirm).performClick();
		waitForNetwork();
		Intent next = nextStarted(v);
		assertEquals(BindCardGetCodeActivity.class.getName(), next.getComponent().getClassName());
		BindCardGetCodeActivity g = open(BindCardGetCodeActivity.class, next);
		// The code screen shows the phone of the card's holder, and the SMS code is read from the
		// server's smsCodes table as that phone would receive it.
		assertEquals("13800000301", text(g, R.id.phone));
		g.findViewById(R.id.get_code).performClick();
		waitForNetwork();
		// the SMS the card holder's phone receives
		String sms = (String) server.db.one("smsCodes", "phone", "13800000301").get("code");
		BindCardActivity b = open(BindCardActivity.class, nextStarted(g));
		type(b, R.id.code, sms);
		b.findViewById(R.id.bind).performClick();
		waitForNetwork();
		assertEquals("绑定成功", toast());
		assertEquals(GetVipCardActivity.class.getName(), nextStarted(b).getComponent().getClassName());
		// After binding, user 10301's card row takes the physical card's number and its level.
		assertEquals("9900123456", card("10301").get("cardNo"));
		assertEquals("金卡", card("10301").get("level"));
	}

	@Test
	public void cardAlreadyBoundIsRefused() throws Exception {
		logIn("13800000301");
		BindCardVerifyCardNumActivity v = open(BindCardVerifyCardNumActivity.class, null);
		type(v, R.id.input_card_num, "9900765432");
		type(v, R.id.input_certificate_card, "320102198512123456");
		v.findViewById(R.id.confirm).performClick();
		waitForNetwork();
		assertEquals("该会员卡已被绑定", toast());
		// The card is already bound to someone else, so a toast refuses it and no next screen is
		// started.
		assertNull(nextStarted(v));
	}

	@Test
	public void refusalShowsTheServerMessage() throws Exception {
		logIn("13800000001");
		// The handler for Bus602001 is replaced with a failure, and the error view must show the
		// server's message.
		server.register("Bus602001", r -> MallServer.fail("000005", "会员系统维护中"));
		GetVipCardActivity a = open(GetVipCardActivity.class, null);
		assertTrue(shown(a.findViewById(R.id.no_information)));
		assertEquals("会员系统维护中", text(a, R.id.error_message));
	}

	@Test
	public void consumptionDetails() throws Exception {
		logIn("13800000001");
		GetVipCardActivity a = open(GetVipCardActivity.class, null);
		a.findViewById(R.id.consumption_details_layout).performClick();
		Intent i = nextStarted(a);
		// The history screen gets the bare card number, without the "8" that the codes carry.
		assertEquals("6200000010001", i.getStringExtra("num"));
		ConsumptionDetailsActivity c = open(ConsumptionDetailsActivity.class, i);
		Gallery shops = c.findViewById(R.id.consumptiondetails_gallery);
		// Two shops are seeded, each with its last consumption date, plus two detail rows under
		// them.
		assertEquals(2, shops.getAdapter().getCount());
		String first = texts(shops.getAdapter().getView(0, null, shops)).toString();
		assertTrue(first, first.contains("云中央·人民路店") && first.contains("最后消费日期2026/12/02"));
		ListView details = c.findViewById(R.id.consumptiondetails_listview);
		assertEquals(2, details.getAdapter().getCount());
		assertTrue(row(details, 0), row(details, 0).contains("星光咖啡"));
	}
}
