/*
 * Covers the mall-service screens that need at most a chosen shop: the more-services grid, outlets
 * and business plans, the points-mall help, event praise and share, brand zone, mall-card points
 * and the points-goods pager. Most tests open a screen with hand-built extras and read the intents
 * it starts. The adapter tests build their adapter directly on a host activity. Server-side
 * effects are checked in the fake server's shopEvents table, and the praise also in the local
 * IsSomePraiseDAO.
 */
package com.dorvalix.cloudcentral.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BusinessPlan;
import com.dorvalix.cloudcentral.bean.IntegralScoreItem;
import com.dorvalix.cloudcentral.bean.ShopIntegral;
import com.dorvalix.cloudcentral.database.IsSomePraiseDAO;
import com.dorvalix.cloudcentral.ui.home.BrandZoneActivity;
import com.dorvalix.cloudcentral.ui.home.BusinessPlanActivity;
import com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity;
import com.dorvalix.cloudcentral.ui.home.IntegralHelpActivity;
import com.dorvalix.cloudcentral.ui.home.MallCardIntegralActivity;
import com.dorvalix.cloudcentral.ui.home.MoreIconActivity;
import com.dorvalix.cloudcentral.ui.home.OutletsActivity;
import com.dorvalix.cloudcentral.ui.home.RecommendShareActivity;
import com.dorvalix.cloudcentral.ui.home.ShopEventActivity;
import com.dorvalix.cloudcentral.ui.home.adapter.GoodsAdapter;
import com.dorvalix.cloudcentral.ui.home.adapter.RecommendImgListAdapter;
import com.dorvalix.cloudcentral.ui.personcenter.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** More-services grid, outlets and plans, events praise and share, brand zone, card points, help, points goods. */
public class MoreServicesTest extends ServiceTestCase {

	@Test
	public void moreServicesGridFollowsServerOrder() throws Exception {
		chooseShop("1");
		Intent i = new Intent(app(), MoreIconActivity.class);
		// The icon ids arrive as a string-list extra in the server's order, and the grid is built
		// from that list.
		i.putStringArrayListExtra("iconList", new ArrayList<String>(Arrays.asList("6", "2", "3", "4", "5", "1", "7", "8", "9")));
		MoreIconActivity more = open(MoreIconActivity.class, i);
		assertTrue(texts(more.getWindow().getDecorView()).contains("更多服务"));
		more.findViewById(R.id.home_shop_point).performClick();
		assertEquals(OutletsActivity.class.getName(), nextStarted(more).getComponent().getClassName());
		more.findViewById(R.id.home_shop_yaoyiyao).performClick();
		// No login has happened, so the shake entry leads to the login screen instead of the shake
		// screen.
		assertEquals(LoginActivity.class.getName(), nextStarted(more).getComponent().getClassName());
		more.findViewById(R.id.home_shop_business_plan).performClick();
		assertEquals(BusinessPlanActivity.class.getName(), nextStarted(more).getComponent().getClassName());
	}

	@Test
	public void outletsAndPlansListTheShopsEntries() throws Exception {
		chooseShop("1");
		OutletsActivity outlets = open(OutletsActivity.class, null);
		ListView list = outlets.findViewById(R.id.home_outlets_list);
		// The list has one header, so the first data row sits at adapter position 1, and the click
		// passes 1 as both position and id.
		assertEquals(1, list.getHeaderViewsCount());
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(texts(row).contains("停车场缴费点"));
		list.performItemClick(row, 1, 1);
		Intent ev = nextStarted(outlets);
		assertEquals(ShopEventActivity.class.getName(), ev.getComponent().getClassName());
		assertEquals("o2", ((BusinessPlan) ev.getSerializableExtra("shopEvent")).getId());

		BusinessPlanActivity plans = open(BusinessPlanActivity.class, null);
		ListView planList = plans.findViewById(R.id.home_outlets_list);
		// Starting at getHeaderViewsCount() reaches the first plan row whether or not the plan
		// list has a header.
		List<String> shown = texts(planList.getAdapter().getView(planList.getHeaderViewsCount(), null, planList));
		assertTrue(shown.toString(), shown.contains("三楼餐饮招商"));
		assertTrue(shown.contains("2026.03.15-2026.04.01"));
	}

	@Test
	public void pointsHelpFromThePointsMall() throws Exception {
		chooseShop("1");
		HomeFragmentActivity home = open(HomeFragmentActivity.class, null);
		home.findViewById(R.id.home_menu_cloud).performClick();
		waitForNetwork();
		// logged out, the tab offers 登录, which opens the login screen
		View login = home.findViewById(R.id.integralstore_info_login);
		assertTrue(login.isShown());
		login.performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		home.findViewById(R.id.integralstorehome_help).performClick();
		Intent help = nextStarted(home);
		assertEquals(IntegralHelpActivity.class.getName(), help.getComponent().getClassName());
		List<String> page = texts(open(IntegralHelpActivity.class, help).getWindow().getDecorView());
		assertTrue(page.contains("积分说明"));
		// The help text is compared with the string resource itself, so changes to its wording do
		// not break the test.
		assertTrue(page.contains(app().getString(R.string.integral_help_text)));
	}

	@Test
	public void praisingAnEventCountsOnceAndSharingCountsAShare() throws Exception {
		// The help screen serves only as a context and as the activity whose started intents are
		// read.
		IntegralHelpActivity host = open(IntegralHelpActivity.class, null);
		BusinessPlan ev = new BusinessPlan();
		ev.setId("e2");
		ev.setName("亲子周末");
		ev.setPraiseNum("5");
		ev.setShareNum("1");
		ev.setFlag("1");
		RecommendImgListAdapter a = new RecommendImgListAdapter(host, new ArrayList<BusinessPlan>(Arrays.asList(ev)));
		ListView parent = new ListView(host);
		View row = a.getView(0, null, parent);
		// A praise raises the count from 5 to 6 on the server, and the event id is stored locally
		// so the DAO reports it as praised.
		row.findViewById(R.id.praiseView).performClick();
		waitForNetwork();
		assertEquals("6", server.db.one("shopEvents", "id", "e2").get("praiseNum"));
		assertTrue(new IsSomePraiseDAO(host).queryId("e2"));

		row.findViewById(R.id.shareView).performClick();
		Intent share = nextStarted(host);
		assertEquals(RecommendShareActivity.class.getName(), share.getComponent().getClassName());
		// The share intent carries the current count, 1. The sms choice below raises it to 2, both
		// on the server and in the row's text.
		assertEquals(1, share.getIntExtra("shareCount", 0));
		open(RecommendShareActivity.class, share).findViewById(R.id.recommend_share_sms).performClick();
		waitForNetwork();
		assertEquals("2", server.db.one("shopEvents", "id", "e2").get("shareNum"));
		assertTrue(texts(row).contains("2"));
	}

	@Test
	public void brandZonePickReturnsBrand() throws Exception {
		BrandZoneActivity zone = open(BrandZoneActivity.class, null);
		GridView grid = zone.findViewById(R.id.grid_view);
		assertEquals(3, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(1, null, grid);
		assertTrue(texts(cell).contains("Crocs"));
		grid.performItemClick(cell, 1, 1);
		// The pick returns result code 1, not RESULT_OK, together with the id of the brand in cell
		// 1, and closes the zone.
		assertEquals(1, shadowOf(zone).getResultCode());
		assertEquals("b3", shadowOf(zone).getResultIntent().getStringExtra("brandId"));
		assertTrue(zone.isFinishing());
	}

	@Test
	public void mallCardPointsShowWholePoints() throws Exception {
		ShopIntegral shop = new ShopIntegral();
		shop.setName("云中央·人民路店");
		shop.setIntegral("120.75");
		Intent i = new Intent(app(), MallCardIntegralActivity.class);
		i.putExtra("ShopIntegral", new ArrayList<ShopIntegral>(Arrays.asList(shop)));
		MallCardIntegralActivity card = open(MallCardIntegralActivity.class, i);
		ListView list = card.findViewById(R.id.card_integral);
		List<String> row = texts(list.getAdapter().getView(0, null, list));
		// 120.75 is shown as 120, so the fraction is cut off rather than rounded up.
		assertTrue(row.toString(), row.contains("120"));
		assertTrue(row.contains("云中央·人民路店"));

		// With no extra at all, the screen falls back to its empty-state text.
		MallCardIntegralActivity none = open(MallCardIntegralActivity.class, null);
		assertTrue(texts(none.getWindow().getDecorView()).contains("暂无会员卡积分"));
	}

	@Test
	public void pointsGoodsPagePerClassification() throws Exception {
		// A bare FragmentActivity hosts the page, so the adapter's fragment can be attached by
		// hand.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		IntegralScoreItem women = new IntegralScoreItem();
		women.setId("c1");
		women.setName("女装");
		GoodsAdapter pages = new GoodsAdapter(host.getSupportFragmentManager(),
				new ArrayList<IntegralScoreItem>(Arrays.asList(women)));
		assertEquals("女装", pages.getPageTitle(0));
		Fragment page = pages.getItem(0);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		// Executing the pending transaction at once brings the fragment to its view, so its goods
		// grid can be read straight after.
		host.getSupportFragmentManager().executePendingTransactions();
		assertEquals(0, ((GridView) page.getView().findViewById(R.id.integral_mall_goods)).getAdapter().getCount());
	}
}
