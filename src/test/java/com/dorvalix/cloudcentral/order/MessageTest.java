/*
 * Exercises push handling, the message list and the consumption list. push() feeds JPushReceiver
 * the same broadcast the push service would send, building the message id from extPara so that a
 * received and an opened broadcast for one notification share it; tests then open the message
 * screen to see what was stored and click rows to follow a notification's target. The consumption
 * test needs no login or server and checks only what the screen builds from its intent extra.
 */
package com.dorvalix.cloudcentral.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ConsumptionBean;
import com.dorvalix.cloudcentral.jpush.JPushReceiver;
import com.dorvalix.cloudcentral.ui.ConsumptionActivity;
import com.dorvalix.cloudcentral.ui.store.BrandDetailsActivity;
import com.dorvalix.cloudcentral.ui.personcenter.sms.MySmsActivity;
import com.dorvalix.cloudcentral.ui.store.ProductDetailsNewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import cn.jpush.android.api.JPushInterface;

/** Push notifications, my messages, consumption records. */
public class MessageTest extends OrderTestCase {

	/** What the push service broadcasts for a notification: on arrival, then when the user opens it. */
	private static void push(String action, String alert, String type, String extPara) {
		Intent i = new Intent(action);
		i.putExtra(JPushInterface.EXTRA_MSG_ID, "msg" + extPara);
		i.putExtra(JPushInterface.EXTRA_ALERT, alert);
		// The extra is JSON with type and extPara; the tests show type 3 leading to a product page
		// keyed by skuid and type 5 to a brand page keyed by brandid.
		i.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\",\"extPara\":\"" + extPara + "\"}");
		// The receiver is called directly with the application context, so no broadcast
		// registration is involved.
		new JPushReceiver().onReceive(RuntimeEnvironment.getApplication(), i);
	}

	private static final String RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

	private MySmsActivity messages() throws Exception {
		return open(new Intent(RuntimeEnvironment.getApplication(), MySmsActivity.class)
				.putExtra("sms_back_flog", "sms_back_flog"));
	}

	@Test
	public void openedNotificationShowsItsProductAndIsStoredOnce() throws Exception {
		login("13800000001");
		Application app = RuntimeEnvironment.getApplication();
		// Drains the activities started during login so the next one read is the one the opened
		// notification starts.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		push(RECEIVED, "新款羽绒服到店", "3", "s101");
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "新款羽绒服到店", "3", "s101");
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ProductDetailsNewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("s101", next.getStringExtra("skuid"));
		ListView lv = messages().findViewById(R.id.my_sms_lv);
		// Received and then opened, the notification is stored once, since both broadcasts carry
		// the id msgs101.
		assertEquals(1, lv.getAdapter().getCount());
		assertTrue(texts(lv.getAdapter().getView(0, null, lv)).contains("【商品推荐】新款羽绒服到店"));
	}

	@Test
	public void messagesUnreadFirstOpenTargetAndStayRead() throws Exception {
		login("13800000001");
		push(RECEIVED, "周末品牌日", "5", "b7");
		// An empty extPara still yields a message, with the id msg.
		push(RECEIVED, "会员积分到账", "6", "");
		MySmsActivity a = messages();
		ListView lv = a.findViewById(R.id.my_sms_lv);
		assertEquals(2, lv.getAdapter().getCount());
		// The brand message, pushed first, sits at position 1 and the later one at position 0.
		View brand = lv.getAdapter().getView(1, null, lv);
		assertTrue(texts(brand).contains("【品牌推荐】周末品牌日"));
		brand.performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BrandDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("b7", next.getStringExtra("brandid"));
		a.findViewById(R.id.title_back_layout).performClick();
		assertTrue(a.isFinishing());

		// A rebuilt screen reads the stored messages again, so the row's text colour reflects the
		// read state saved by the earlier click.
		lv = messages().findViewById(R.id.my_sms_lv);
		TextView content = lv.getAdapter().getView(0, null, lv).findViewById(R.id.my_sms_content_tv);
		assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.black_color_exchange_detail),
				content.getCurrentTextColor());
	}

	@Test
	public void noMessagesShowsTheEmptyPanel() throws Exception {
		login("13800000001");
		// Login alone stores no messages, so the empty panel shows.
		assertEquals(View.VISIBLE, messages().findViewById(R.id.my_sms_get_message).getVisibility());
	}

	@Test
	public void consumptionRecordsHandedOver() throws Exception {
		// Records arrive as a serializable list in shoppingDetails; the screen makes no network
		// request for them.
		ConsumptionBean b = new ConsumptionBean();
		b.setStoreName("云中央·人民路店");
		b.setTime("2026-12-01 15:20:00");
		b.setConsume("268.00");
		ArrayList<ConsumptionBean> list = new ArrayList<ConsumptionBean>();
		list.add(b);
		ConsumptionActivity a = open(new Intent(RuntimeEnvironment.getApplication(), ConsumptionActivity.class)
				.putExtra("shoppingDetails", list));
		ListView lv = a.findViewById(R.id.lv_consumption);
		assertEquals(View.GONE, a.findViewById(R.id.tv_empty).getVisibility());
		// The row at position 1 shows the amount with a ¥ prefix added to the stored value.
		assertTrue(texts(lv.getAdapter().getView(1, null, lv)).contains("¥268.00"));
		// Without the extra the screen shows its empty view.
		a = open(new Intent(RuntimeEnvironment.getApplication(), ConsumptionActivity.class));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_empty).getVisibility());
	}
}
