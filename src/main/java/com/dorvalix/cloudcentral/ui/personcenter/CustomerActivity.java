package com.dorvalix.cloudcentral.ui.personcenter;

/**
 * “我的客户”中某位客户的详情与备注页，读取 extra "customBean"，即 MyCentralCustomRemarkActivity。
 */
public class CustomerActivity extends MyCentralCustomRemarkActivity {

}
