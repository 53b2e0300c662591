/*
 * An activity with no members of its own; everything it does comes from BaseActivity.
 */
package com.dorvalix.cloudcentral.ui.shoppingcart;

import com.dorvalix.cloudcentral.ui.BaseActivity;

public class FloorGuideActivity extends BaseActivity
{

}
