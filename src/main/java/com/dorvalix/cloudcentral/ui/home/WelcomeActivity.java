package com.dorvalix.cloudcentral.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.AdvertCountResponse;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.sharepref.SharePref_NewsUser;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.CMLog;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.SecurityUtils;

import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends BaseActivity {
    /**
     * Filled from SharePref_NewsUser in isNewsUser.
     */
    private int isNewsOrOldUser =1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_welcome);
        // Navigation is started and finish() is called before the count request is sent.
        isNewsUser();
        upload_advert_count();
    }

    private void upload_advert_count() {
        
        Map<String,String> params = new HashMap<String, String>();
        params.put("advertisingType", "99");
        params.put("advertisingId", "");
        params.put("imei", GeneralUtils.getDeviceId(this));
        params.put("type", "0");
        params.put("version", GeneralUtils.getVersionName(this));
        SharePref sp = new SharePref(this);
        // A stored count of 0 is still reported as 1, so the current launch is counted. Any other
        // value is sent as it is.
        if (sp.getOpenAppCount()==0) {
            params.put("num", "1");
        } else {
            params.put("num", sp.getOpenAppCount()+"");
        }
        // Service code Bus700601 with this activity as callback; the reply lands in netBack.
        ConnectService.instance().connectServiceReturnResponse(this, params, this, AdvertCountResponse.class, "Bus700601", "none");
    }

    @Override
    public void netBack (Object ob) {
        if (ob instanceof AdvertCountResponse) {
            AdvertCountResponse response = (AdvertCountResponse) ob;
            if (GeneralUtils.isNotNullOrZeroLenght(response.getRetcode())) {
                // Only an exact "000000" clears the counter. An empty code or any other code calls
                // addOpenAppCount, so the opens carry over to the next report.
                if ("000000".equals(response.getRetcode())) {
                    new SharePref(this).resetOpenAppCount();
                } else {
                    new SharePref(this).addOpenAppCount();
                }
            } else {
                new SharePref(this).addOpenAppCount();
            }
        }
    }

    /*重置用户信息*/
    private void resetUserinfo(){
        // Reads the legacy "userInfo" preferences, using "" when a key is absent.
        SharedPreferences userInfo = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        String username_old=userInfo.getString("userName", "");
        String password_old=userInfo.getString("password", "");
        // Taken together, the two alternatives require only a non-empty username; the password may
        // be empty.
        if((GeneralUtils.isNotNullOrZeroLenght(username_old)&&GeneralUtils.isNotNullOrZeroLenght(password_old))
        		|| (GeneralUtils.isNotNullOrZeroLenght(username_old)&&GeneralUtils.isNullOrZeroLenght(password_old)))
        {
            SharePref preference = new SharePref(this);
            // The account is re-saved through SharePref with the password MD5-hashed. Both old
            // keys are then blanked, so this move happens at most once for stored values.
            preference.saveAccountInfo(username_old, SecurityUtils.get32MD5Str(password_old));
            SharedPreferences.Editor userInfo1 = userInfo.edit();
            userInfo1.putString("userName", "");
            userInfo1.putString("password", "");
            userInfo1.commit();
        }
    }
    /**
    * @Title: isNewsUser
    * @Description: 启动判断是否新用户
    */
    void isNewsUser() {
        SharePref_NewsUser newsOrOldUser = new SharePref_NewsUser(this);
        isNewsOrOldUser = newsOrOldUser.getIsNewsUser();
        Intent load = new Intent();
        load.setClass(WelcomeActivity.this, PageLoadingActivity.class);
        // The launch intent's data is present only when the app was opened through a link.
        Uri data = this.getIntent().getData();
        CMLog.e("WelCome",data+" :intent2: "+getIntent().getExtras());
        // A link matches only with scheme "centermarket" and authority "share", compared without
        // regard to case.
        if (data!=null && getIntent().getScheme().equalsIgnoreCase("centermarket") &&
        		data.getAuthority().equalsIgnoreCase("share")) {
            String path = data.getPath();

            if (path.startsWith("/activity")) {
                Bundle b = new Bundle();
                String s = data.getQueryParameter("sid");
                b.putString("sid", s);
                load.putExtras(b);
            }else if(path.startsWith("/product")){
                Bundle b = new Bundle();
                // Product links always carry type "0" alongside the skuid query value.
                b.putString("type",String.valueOf(0));
                String s=data.getQueryParameter("skuid");
                b.putString("skuid",s);
                load.putExtras(b);
            }
        }
        // finish() removes the welcome screen from the back stack, so pressing back from the next
        // screen does not return here.
        startActivity(load);
        finish();
    }
}
