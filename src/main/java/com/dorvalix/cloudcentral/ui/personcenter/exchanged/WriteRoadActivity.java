/*
 * Collects the shipping company name and tracking number for one return or exchange record and
 * submits them to the server. init reads the record id from the "exchanged_id" extra and wires the
 * submit button, which checks both fields before calling roadData. The reply arrives in netBack,
 * which closes the loading dialog and either finishes with result code 1004 or shows the server's
 * message.
 */
package com.dorvalix.cloudcentral.ui.personcenter.exchanged;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.ExchangedDetailRoadResponse;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 物流单号
 */
public class WriteRoadActivity extends BaseActivity {

    private LinearLayout llLeft, llRight;
    private TextView tvTitle;
    private EditText etName, etNumber;
    private Button btSumbit;
    private NetLoadingDailog dailog;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_road);
        initTitle();
        init();
    }

    private void initTitle() {
        llLeft = (LinearLayout) findViewById(R.id.title_back_layout);
        llRight = (LinearLayout) findViewById(R.id.title_call_layout);
        tvTitle = (TextView) findViewById(R.id.title_name);
        tvTitle.setText("物流信息");
        llRight.setVisibility(View.GONE);

        llLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow closes the screen without setting a result.
                WriteRoadActivity.this.finish();
            }
        });

    }

    private void init() {
        // Read once here; roadData sends whatever this holds, including null when the extra is
        // absent.
        id = getIntent().getStringExtra("exchanged_id");
        etName = (EditText) findViewById(R.id.exchanged_detail_dialog_name);
        etNumber = (EditText) findViewById(R.id.exchanged_detail_dialog_phone);
        btSumbit = (Button) findViewById(R.id.exchanged_shopping_detail_sumbit_bt);
        dailog = new NetLoadingDailog(WriteRoadActivity.this);
        btSumbit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is trimmed, so input of only spaces counts as empty and is rejected
                // with a toast before any request is sent.
                String name = etName.getText().toString().trim();
                if (GeneralUtils.isNullOrZeroLenght(name)) {
                    ToastUtil.makeText(WriteRoadActivity.this, "输入物流公司名称", false);
                    return;
                }
                String number = etNumber.getText().toString().trim();
                if (GeneralUtils.isNullOrZeroLenght(number)) {
                    ToastUtil.makeText(WriteRoadActivity.this, "输入物流单单号", false);
                    return;
                }
                roadData(name, number);
            }
        });
    }

    private void roadData(String name, String number) {
        // The dialog is shown before the request; netBack dismisses it whatever the reply.
        dailog.loading();
        Map<String, String> param = new HashMap<String, String>();
        try {
            param.put("userId", SecurityUtils.encode2Str(Global.getUserId(WriteRoadActivity.this)));
            param.put("id", SecurityUtils.encode2Str(id));
            // Both values travel in the single "num" field separated by one space, so name "SF"
            // and number "123" become "SF 123".
            param.put("num", SecurityUtils.encode2Str(name + " " + number));
        } catch (Exception e) {
            // On an encoding failure the stack trace is printed and the request still goes out
            // with the entries put so far.
            e.printStackTrace();
        }
        // The activity itself is passed as the callback, so the reply comes back through netBack.
        ConnectService.instance().connectServiceReturnResponse(WriteRoadActivity.this, param, this,
                ExchangedDetailRoadResponse.class, "Bus501701", "simple");
    }

    @Override
    public void netBack(Object ob) {
        if (dailog != null) {
            dailog.dismissDialog();
        }
        if (ob instanceof ExchangedDetailRoadResponse) {
            ExchangedDetailRoadResponse roadResponse = (ExchangedDetailRoadResponse) ob;
            if (GeneralUtils.isNotNullOrZeroLenght(roadResponse.getRetcode())) {
                if ("000000".equals(roadResponse.getRetcode())) {
                    // Result code 1004 is set only on success, just before closing; other replies
                    // leave the screen open so the user can edit and resend.
                    setResult(1004);
                    finish();
                } else {
                    ToastUtil.makeText(WriteRoadActivity.this, roadResponse.getRetinfo(), false);
                }
            } else {
                // An empty return code gets a generic error toast instead of the server's text.
                ToastUtil.showError(WriteRoadActivity.this);
            }
        }
    }

}
