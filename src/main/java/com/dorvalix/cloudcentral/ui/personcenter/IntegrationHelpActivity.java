package com.dorvalix.cloudcentral.ui.personcenter;

import com.dorvalix.cloudcentral.ui.home.IntegralHelpActivity;

/**
 * “我的云豆”的帮助页，与积分商城的积分帮助(IntegralHelpActivity)是同一页面。
 */
public class IntegrationHelpActivity extends IntegralHelpActivity {

}
