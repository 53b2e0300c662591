/*
 * Tests the staff side: the paged customer list, editing a customer's remark and sex, adding a
 * follow-up record, and the ranking screens. Staff tests first mark user 10002's phone as
 * verified, then log in with the second test number; the ranking refusal test logs in with the
 * first number, an ordinary customer. Results are checked both in the server's customers table and
 * in what the screens show or return.
 */
package com.dorvalix.cloudcentral.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CustomBean;
import com.dorvalix.cloudcentral.bean.FollowUpBean;
import com.dorvalix.cloudcentral.ui.RankDetailActivity;
import com.dorvalix.cloudcentral.ui.personcenter.AddDescriptionActivity;
import com.dorvalix.cloudcentral.ui.personcenter.CustomerActivity;
import com.dorvalix.cloudcentral.ui.personcenter.CustomerModifyActivity;
import com.dorvalix.cloudcentral.ui.personcenter.FollowUpActivity;
import com.dorvalix.cloudcentral.ui.personcenter.MyCentralCustomActivity;
import com.dorvalix.cloudcentral.ui.personcenter.RankActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Shop staff's customers, editing a customer, rankings. */
public class StaffTest extends OrderTestCase {

	private void loginStaff() throws Exception {
		// The phone must be marked verified before the login starts.
		server.db.one("users", "id", "10002").put("phoneVerified", "1");
		login("13800000002");
	}

	private static Intent to(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	/**
	 * Depth-first search for a Button whose text equals the given text exactly; returns the first
	 * one in child order, or null.
	 */
	private static View withText(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = withText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	@Test
	public void myCustomersPagedToTheEndThenOpenOne() throws Exception {
		loginStaff();
		MyCentralCustomActivity a = open(to(MyCentralCustomActivity.class));
		ListView lv = a.findViewById(R.id.custom_list_listview);
		// The first page holds ten customers.
		assertEquals(10, lv.getAdapter().getCount());
		// each scroll to the end asks the next page; past the end the rows stay as they are
		for (int i = 0; i < 3; i++) {
			a.onScroll(lv, 0, lv.getCount(), lv.getCount());
			a.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitForNetwork();
		}
		// Three end-of-list scrolls give twelve rows: the second page holds two, and the third
		// request adds none.
		assertEquals(12, lv.getAdapter().getCount() - lv.getFooterViewsCount());
		// the end of the list drops the loading footer
		assertEquals(0, lv.getFooterViewsCount());
		// Position 11 is the last customer, card 88000012, passed on as a serializable CustomBean.
		View row = lv.getAdapter().getView(11, null, lv);
		assertTrue(texts(row).contains("朱琳"));
		row.performClick();
		Intent next = nextStarted(a);
		assertEquals(CustomerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("88000012", ((CustomBean) next.getSerializableExtra("customBean")).getCardNo());
	}

	@Test
	public void noCustomersSaysSo() throws Exception {
		// Emptied before login so the very first list request already finds no customers.
		server.db.t("customers").clear();
		loginStaff();
		MyCentralCustomActivity a = open(to(MyCentralCustomActivity.class));
		// The loading view is gone and the failure panel carries the empty-list message.
		assertEquals(View.GONE, a.findViewById(R.id.loading_layout).getVisibility());
		assertTrue(a.findViewById(R.id.loading_failed).isShown());
		assertEquals("您没有添加客户", ((android.widget.TextView) a.findViewById(R.id.loading_failed_txt)).getText().toString());
	}

	@Test
	public void editRemarkSexAndAddAFollowUp() throws Exception {
		loginStaff();
		MyCentralCustomActivity list = open(to(MyCentralCustomActivity.class));
		ListView lv = list.findViewById(R.id.custom_list_listview);
		lv.getAdapter().getView(0, null, lv).performClick();
		// The first row opens the customer screen for card 88000001.
		Activity c = open(nextStarted(list));
		((EditText) c.findViewById(R.id.remark)).setText("喜欢黑色系");
		c.findViewById(R.id.submit).performClick();
		waitForNetwork();
		// cust is the live server row, so later edits can be read from this same map.
		Map<String, Object> cust = server.db.one("customers", "cardNo", "88000001");
		assertEquals("喜欢黑色系", cust.get("remark"));
		// A save returns RESULT_OK to the caller as well as showing a toast.
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		assertEquals("保存成功", toast());

		// The edit screen is driven entirely by extras: flag and key name the field, value is the
		// current one, and viewName is handed back.
		CustomerModifyActivity m = open(to(CustomerModifyActivity.class).putExtra("flag", "sex").putExtra("key", "sex")
				.putExtra("cardNo", "88000001").putExtra("title", "性别").putExtra("value", "男")
				.putExtra("viewName", "tv_sex"));
		// Picking the second option and saving with the title-bar button stores sex 1 and returns
		// 女 as the new value.
		m.findViewById(R.id.woman).performClick(); // the tick icon itself
		m.findViewById(R.id.title_call_layout).performClick();
		waitForNetwork();
		assertEquals("1", cust.get("sex"));
		assertEquals("女", shadowOf(m).getResultIntent().getStringExtra("value"));

		ArrayList<FollowUpBean> records = new ArrayList<FollowUpBean>();
		// Starts with an empty record list so the new follow-up becomes the first row.
		FollowUpActivity f = open(to(FollowUpActivity.class).putExtra("CardNo", "88000001")
				.putExtra("trackingRecord", records));
		f.findViewById(R.id.btn_add).performClick();
		Intent add = nextStarted(f);
		AddDescriptionActivity d = open(add);
		((EditText) d.findViewById(R.id.et_content)).setText("电话回访，周六到店");
		// The submit button is found by its text rather than by an id.
		withText(d.getWindow().getDecorView(), "提交").performClick();
		waitForNetwork();
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> ups = (List<Map<String, Object>>) cust.get("followUps");
		assertEquals("电话回访，周六到店", ups.get(0).get("text"));
		// The new record reaches the follow-up list only through the result intent, handed over by
		// hand here.
		shadowOf(f).receiveResult(add, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		ListView fl = f.findViewById(R.id.lv_followup);
		assertTrue(texts(fl.getAdapter().getView(0, null, fl)).contains("电话回访，周六到店"));
	}

	@Test
	public void counterTurnoverRankingShowsOwnPlace() throws Exception {
		loginStaff();
		RankActivity r = open(to(RankActivity.class));
		ListView lv = r.findViewById(R.id.lv_rank);
		// Skips the header views and takes the second data row, whose layout_a4 cell asks for
		// range 3 and type 3.
		View counters = lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv);
		counters.findViewById(R.id.layout_a4).performClick();
		Intent i = nextStarted(r);
		assertEquals(3, i.getIntExtra("range", -1));
		assertEquals(3, i.getIntExtra("type", -1));
		RankDetailActivity d = open(i);
		List<String> shown = texts(d.getWindow().getDecorView());
		System.out.println("ranking: " + shown);
		assertTrue(shown.contains("专柜总营业额排行") && shown.contains("女装专柜") && shown.contains("排名：第"));
	}

	@Test
	public void rankingRefusedForACustomer() throws Exception {
		login("13800000001");
		// A customer asking for a ranking gets a refusal toast and an empty list.
		RankDetailActivity d = open(to(RankDetailActivity.class).putExtra("range", 0).putExtra("type", 0));
		assertEquals("您不是门店员工", toast());
		ListView lv = d.findViewById(R.id.lv_rank_detail);
		// Only data rows count: headers and footers are subtracted.
		assertEquals(0, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
	}
}
