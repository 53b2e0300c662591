/*
 * Edits one customer field chosen by the launching Intent: the "flag" extra picks one of three
 * modes (single-line text, larger text, or a two-option sex picker), and "key" names the field
 * sent to the server. onCreate wires the views, then initData reads the extras and getPersion
 * reveals the matching layout and prefills it. Saving reads the value back from the same mode,
 * encodes userId, cardNo and the value with SecurityUtils, and posts them through ConnectService.
 * netBack handles the reply and, on the success code, returns key, viewName and the new value to
 * the caller with RESULT_OK.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.BaseResponse;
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
 * 客户基本信息编辑
 *
 */
public class CustomerModifyActivity extends BaseActivity implements
        View.OnClickListener {

    private Button save;
    private TextView title;
    private EditText bigtext;
    private EditText smalltext;
    /**
     * Current sex selection as display text; starts null, is set from the "value" extra in sex
     * mode and replaced by a tap on either option, and savePersonInfo maps it to a numeric code.
     */
    private String sex = null;
    private ImageButton del_img;
    private LinearLayout user_sex_layout;
    private LinearLayout man_layout;
    private LinearLayout woman_layout;
    private LinearLayout small_layout;
    private LinearLayout big_layout;
    private ImageView man;
    private ImageView woman;
    private LinearLayout saveLayout;
    private LinearLayout back;
    /**
     * Mode extra read in initData; getPersion, savePersonInfo and netBack all call equals on it,
     * so the launching Intent has to supply it.
     */
    private String flag;
    private NetLoadingDailog dailog;
    /**
     * Field name used as the request parameter name and echoed back in the result Intent; in small
     * mode it also chooses the input rules.
     */
    private String key;
    /**
     * Card number extra, sent with every save request.
     */
    private String cardNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_customer_modify);
        init();
        initData();
    }

    /**
     * Each sex option accepts a tap on either its icon or its surrounding row, so both views share
     * this activity as listener.
     */
    private void init() {
        back = (LinearLayout) this.findViewById(R.id.title_back_layout);
        title = (TextView) this.findViewById(R.id.title_name);
        save = (Button) this.findViewById(R.id.title_btn_call);
        saveLayout = (LinearLayout) this.findViewById(R.id.title_call_layout);
        smalltext = (EditText) this.findViewById(R.id.usertext);
        bigtext = (EditText) this.findViewById(R.id.user_address);
        small_layout = (LinearLayout) this.findViewById(R.id.user_text_layout);
        big_layout = (LinearLayout) this.findViewById(R.id.user_address_layout);
        del_img = (ImageButton) this.findViewById(R.id.del_usertext);
        back.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        del_img.setOnClickListener(this);
        user_sex_layout = (LinearLayout) findViewById(R.id.user_sex_layout);
        man_layout = (LinearLayout) findViewById(R.id.man_layout);
        woman_layout = (LinearLayout) findViewById(R.id.woman_layout);
        man = (ImageView) findViewById(R.id.man);
        woman = (ImageView) findViewById(R.id.woman);
        man.setOnClickListener(this);
        woman.setOnClickListener(this);
        man_layout.setOnClickListener(this);
        woman_layout.setOnClickListener(this);
    }

    private void initData() {
        dailog = new NetLoadingDailog(this);
        // Both text layouts start hidden so getPersion can reveal only the one matching the mode.
        small_layout.setVisibility(View.GONE);
        big_layout.setVisibility(View.GONE);
        ColorStateList csl = this.getBaseContext().getResources()
                .getColorStateList(R.color.home_menu_newselected);
        save.setTextColor(csl);
        save.setText("保存");
        flag = getIntent().getStringExtra("flag");
        cardNo = getIntent().getStringExtra("cardNo");
        // key must be assigned before getPersion runs, because small mode reads it to choose the
        // keyboard and key listener.
        key = getIntent().getStringExtra("key");
        getPersion(flag);
    }

    /**
     * 获取客户信息
     */
    public void getPersion(String flag) {
        // Title and prefilled value both come from the Intent extras rather than the flag
        // argument.
        String s_title = getIntent().getStringExtra("title");
        String value = getIntent().getStringExtra("value");
        title.setText(s_title);
        if (flag.equals("small")) {


            small_layout.setVisibility(View.VISIBLE);
            // The literal "未设置" is the placeholder for an unset field, so it becomes the hint and
            // the editor starts empty instead of holding that text.
            if (!"未设置".equals(value)) {
                smalltext.setText(value);
            } else {
                smalltext.setHint("未设置");
            }

            // Numeric fields get the number keyboard; key is dereferenced here, so small mode
            // needs the "key" extra.
            if (key.equals("age") || key.equals("height") || key.equals("phone")) {
                smalltext.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            // For qq, the key listener limits typing to the characters in this string: dot,
            // underscore, digits and letters.
            if (key.equals("qq")) {
                String digits = "._0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLIMNOPQRSTUVWXYZ";
                smalltext.setKeyListener(DigitsKeyListener
                        .getInstance(digits));
            }

            // Places the cursor after any prefilled text, then caps length by the "maxLength"
            // extra, defaulting to 8 characters when it is absent.
            smalltext.setSelection(smalltext.getText().toString().length());
            smalltext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getIntent().getIntExtra("maxLength",8))});
        } else if (flag.equals("big")) {

            big_layout.setVisibility(View.VISIBLE);

            if (!"未设置".equals(value)) {
                bigtext.setText(value);
            } else {
                bigtext.setHint("未设置");
            }



            bigtext.setSelection(bigtext.getText().toString().length());
            bigtext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getIntent().getIntExtra("maxLength",8))});
        } else if (flag.equals("sex")) {
            user_sex_layout.setVisibility(View.VISIBLE);
            // Storing the incoming value means saving without a tap still sends the original
            // choice.
            sex = value;
            selSex(sex);
        }
    }

    @Override
    public void onClick(View v) {
        // Both the icon and the row of a sex option set sex and redraw the marks; the save area
        // starts the request.
        switch (v.getId()) {
            case R.id.title_back_layout:
                finish();
                break;
            // The clear button empties only the small editor, not the larger one.
            case R.id.del_usertext:
                smalltext.setText("");
                break;
            case R.id.man:
            case R.id.man_layout:
                sex = "男";
                selSex(sex);
                break;
            case R.id.woman:
            case R.id.woman_layout:
                sex = "女";
                selSex(sex);
                break;
            case R.id.title_call_layout:
                savePersonInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 选择性别
     */
    public void selSex(String sex) {
        // Shows the check drawable on the option matching sex and the blank one on the other;
        // "未设置" blanks both, and null or any other text leaves the icons as they are.
        if (sex != null) {
            if (sex.equals("未设置")) {
                man.setImageResource(R.drawable.while_bg);
                woman.setImageResource(R.drawable.while_bg);
            }
            if (sex.equals("男")) {
                man.setImageResource(R.drawable.screen_icon_select_36x24);
                woman.setImageResource(R.drawable.while_bg);
            }
            if (sex.equals("女")) {
                man.setImageResource(R.drawable.while_bg);
                woman.setImageResource(R.drawable.screen_icon_select_36x24);
            }
        }

    }


    private void savePersonInfo() {
        // The value is trimmed, so input made only of spaces counts as empty.
        String value = null;
        if (flag.equals("small")) {
            value = smalltext.getText().toString().trim();
        } else if (flag.equals("big")) {
            value = bigtext.getText().toString().trim();
        } else if (flag.equals("sex")) {
            // Sex is sent as a code: 女 gives "1" and 男 gives "0"; any other selection, including
            // the "未设置" placeholder, leaves value null and is rejected below.
            String sex_bum = null;
            if ("女".equals(sex)) {//女
                sex_bum = "1";
            } else if ("男".equals(sex)) {//男
                sex_bum = "0";
            }
            value = sex_bum;
        }
        // Empty or null input stops here with a toast and no request.
        if (TextUtils.isEmpty(value)) {
            ToastUtil.makeText(this, "不能为空", false);
        } else {

            Map<String, String> param = new HashMap<String, String>();



            // The field goes under the key extra as its name, e.g. key "age" with value "30" sends
            // age mapped to the encoded form of "30".
            try {
                param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
                param.put("cardNo", SecurityUtils.encode2Str(cardNo));
                param.put(key, SecurityUtils.encode2Str(value));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The loading dialog shown here is dismissed in netBack; the reply type is
            // CustomerModifyResponse, and the two service strings are passed as given.
            dailog.loading();
            ConnectService.instance().connectServiceReturnResponse(this, param,
                    this, CustomerModifyResponse.class,
                    "Bus604301", "simple");


        }

    }


    @Override
    public void netBack(Object ob) {
        // The dialog is dismissed before the type check, so any callback closes it.
        if (dailog != null)
            dailog.dismissDialog();

        if (ob instanceof CustomerModifyResponse) {

            CustomerModifyResponse infoModifyResponse = (CustomerModifyResponse) ob;
            // A missing or empty retcode shows the generic error; "000000" counts as success and
            // any other code shows the server's retinfo.
            if (GeneralUtils.isNotNullOrZeroLenght(infoModifyResponse.getRetcode())) {

                if ("000000"
                        .equals(infoModifyResponse.getRetcode())) {
                    // The returned value is the untrimmed editor text in text modes, unlike the
                    // trimmed value sent, and the text 男 or 女 in sex mode rather than the numeric
                    // code.
                    Intent intent = new Intent();
                    intent.putExtra("key", key);
                    intent.putExtra("viewName", getIntent().getStringExtra("viewName"));
                    if (flag.equals("small")) {
                        intent.putExtra("value", smalltext.getText().toString());
                    } else if (flag.equals("big")) {
                        intent.putExtra("value", bigtext.getText().toString());
                    } else if (flag.equals("sex")) {
                        intent.putExtra("value", sex);
                    }

                    // Finishing only after success keeps the user on this screen whenever the save
                    // fails.
                    setResult(RESULT_OK, intent);
                    ToastUtil.makeText(CustomerModifyActivity.this, "客户信息修改成功", true);
                    finish();
                } else {
                    ToastUtil.makeText(CustomerModifyActivity.this,
                            infoModifyResponse.getRetinfo(), false);
                }
            } else {
                ToastUtil.showError(CustomerModifyActivity.this);
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    /**
     * Empty subclass that serves as the response type given to ConnectService and matched in
     * netBack.
     */
    private class CustomerModifyResponse extends BaseResponse {

    }


}
