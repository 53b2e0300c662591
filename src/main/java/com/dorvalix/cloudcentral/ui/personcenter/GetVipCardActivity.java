/*
 * Shows the signed-in user's membership card and lets them unbind, restore or upgrade it. On
 * creation the activity draws the card cached by CardDAO, then asks the server for fresh data.
 * Every reply comes back through netBack, which dispatches on the response class. A successful
 * card query is drawn by showCard and then written to the cache. A successful restore, unbind or
 * upgrade triggers another card query, so the screen is redrawn from the server's answer. showCard
 * picks the visible panels and the card artwork from the status, card type and level strings, and
 * createTwoCode renders the card number as a QR bitmap.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.bean.CardPersonInfo;
import com.dorvalix.cloudcentral.bean.GetVipInfoResponse;
import com.dorvalix.cloudcentral.bean.RestoreCardResponse;
import com.dorvalix.cloudcentral.bean.UnbindCardResponse;
import com.dorvalix.cloudcentral.bean.UpgradeCardResponse;
import com.dorvalix.cloudcentral.callback.DialogCallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.database.CardDAO;
import com.dorvalix.cloudcentral.network.ConnectService;
import com.dorvalix.cloudcentral.sharepref.SharePref;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.DensityUtil;
import com.dorvalix.cloudcentral.util.DialogUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.SecurityUtils;
import com.dorvalix.cloudcentral.util.ToastUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 会员卡
 */
public class GetVipCardActivity extends BaseActivity implements OnClickListener {
    private LinearLayout custom_list_layout, integral_list_layout, vipcard_instruction;
    private ImageView usedCardImg;
    private LinearLayout back, loading_layout;
    private TextView title;

    private ImageView usedTwoDimensionalCodeImageView, usedTwoDimensionalCode;
    private TextView usedCardNumber, usedCardName, usedCardShopTitle, usedCardTimeTitle,
            usedCardUpgradeTips;
    private RelativeLayout usedCardBackGround;
    /**
     * True only when showCard has drawn an electronic ordinary card; it decides whether the
     * upgrade button opens the personal-info form or just shows tips_dialog.
     */
    private boolean isShowHelp = false;
    private LinearLayout noElectronicCard, noEntityCard, oneUsedCard, helpTips, card_detail_layout;
    private LinearLayout applyElectronicCard, bindVipCard;
    private Button upgradeCard, unbindCard;
    private Dialog updateCardDialog;
    private CardDAO cardDao;
    private RelativeLayout noInformation;
    private TextView errorMessage;
    /**
     * Birth date cut from the ID number as the user types in the upgrade form; the confirm handler
     * sends it and checks it against the ID number again.
     */
    private String birthday;
    /**
     * Set while the upgrade form is open so that repeated taps on the upgrade button do not open a
     * second form.
     */
    private boolean showUpdateCardDialog = false;
    /**
     * Loading dialog shared by every request. getVipInfo(false) reuses the one still showing from
     * a restore, unbind or upgrade, so the follow-up card query's reply is what dismisses it.
     */
    private NetLoadingDailog dailog;
    /**
     * Message shown when the upgrade button is tapped but no upgrade is offered; showCard rewrites
     * it on every redraw of a bound card.
     */
    private String tips_dialog = "";
    /**
     * Set only from a successful network card query, so it stays null while only the cached card
     * is on screen; passed to the consumption details page.
     */
    private String cardNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before initData because showCard writes into the views it looks up. The
        // cached card is drawn first so the screen is not empty while the request is in flight.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_vip_card);
        init();
        initData();
        getVipInfo(true);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // A fresh intent (for example after binding or applying elsewhere) re-queries the server
        // and shows a new loading dialog.
        getVipInfo(true);
    }

    private void init() {
        back = (LinearLayout) findViewById(R.id.title_back_layout);
        title = (TextView) findViewById(R.id.title_name);
        title.setText("会员卡");
        loading_layout = (LinearLayout) findViewById(R.id.loading);

        noElectronicCard = (LinearLayout) findViewById(R.id.no_electronic_card);
        noEntityCard = (LinearLayout) findViewById(R.id.no_entity_card);
        oneUsedCard = (LinearLayout) findViewById(R.id.one_used_card);
        // The card widgets are looked up inside the oneUsedCard container rather than the whole
        // window, so their ids only need to be unique within that layout.
        usedCardImg = (ImageView) oneUsedCard.findViewById(R.id.used_card_img);
        usedTwoDimensionalCodeImageView = (ImageView) oneUsedCard.findViewById(R.id.vipcard_icon);
        usedCardNumber = (TextView) oneUsedCard.findViewById(R.id.used_card_number);
        usedCardName = (TextView) oneUsedCard.findViewById(R.id.used_card_name);
        usedCardShopTitle = (TextView) oneUsedCard.findViewById(R.id.used_card_shop_title);
        usedCardTimeTitle = (TextView) oneUsedCard.findViewById(R.id.used_card_time_title);
        usedCardBackGround = (RelativeLayout) oneUsedCard.findViewById(R.id.used_card_background);
        upgradeCard = (Button) oneUsedCard.findViewById(R.id.upgrade_card);
        unbindCard = (Button) oneUsedCard.findViewById(R.id.unbind_card);

        card_detail_layout = (LinearLayout) oneUsedCard.findViewById(R.id.card_detail_layout);
        custom_list_layout = (LinearLayout) oneUsedCard
                .findViewById(R.id.consumption_details_layout);
        integral_list_layout = (LinearLayout) oneUsedCard.findViewById(R.id.integral_list_layout);
        vipcard_instruction = (LinearLayout) oneUsedCard.findViewById(R.id.vipcard_instruction);

        usedTwoDimensionalCode = (ImageView) oneUsedCard
                .findViewById(R.id.used_two_dimensional_code);
        usedCardUpgradeTips = (TextView) oneUsedCard.findViewById(R.id.used_card_upgrade_tips);
        helpTips = (LinearLayout) oneUsedCard.findViewById(R.id.help_tips);
        noInformation = (RelativeLayout) findViewById(R.id.no_information);
        errorMessage = (TextView) findViewById(R.id.error_message);
        applyElectronicCard = (LinearLayout) findViewById(R.id.apply_electronic_vip_card);
        bindVipCard = (LinearLayout) findViewById(R.id.bind_vip_card_content);

        back.setOnClickListener(this);
        upgradeCard.setOnClickListener(this);
        unbindCard.setOnClickListener(this);
        // showCard later replaces this listener with one that opens the QR page, so the activity's
        // onClick has no case for this id.
        usedTwoDimensionalCode.setOnClickListener(this);
        applyElectronicCard.setOnClickListener(this);
        bindVipCard.setOnClickListener(this);
        custom_list_layout.setOnClickListener(this);
        integral_list_layout.setOnClickListener(this);
        vipcard_instruction.setOnClickListener(this);
    }

    private void initData() {
        cardDao = new CardDAO(this);
        // Draws whatever response was cached by the last successful query before the network reply
        // arrives.
        GetVipInfoResponse getVipInfoResponse = cardDao.queryUser();// 将数据库的信息显示出来
        showCard(getVipInfoResponse);
    }

    // 获取会员卡信息
    private void getVipInfo(boolean isFirst) {
        // Only the first query creates a dialog; follow-up queries after an action reuse the
        // dialog that action opened.
        if (isFirst) {
            dailog = new NetLoadingDailog(this);
            dailog.loading();
        }
        Map<String, String> param = new HashMap<String, String>();
        // If encoding the user id fails, the stack trace is printed and the request is still sent,
        // just without a userId entry.
        try {
            param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply is delivered to netBack, which recognises it by its GetVipInfoResponse class.
        ConnectService.instance().connectServiceReturnResponse(this, param, this,
                GetVipInfoResponse.class, "Bus602001", "simple");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back_layout:
            finish();
            break;
        case R.id.upgrade_card:// 升级会员卡
            // isShowHelp is true only for an electronic ordinary card. Even when the button looks
            // grey it stays clickable for bound cards and shows the tier's tip instead.
            if (isShowHelp) {// 显示升级
                if (!showUpdateCardDialog) {
                    showCardPersonInfoDialog(this);
                }
            } else {// 显示提示
                DialogUtil.showOneButtonDialog(this, tips_dialog);
                // Leaves the switch early; the outer break below would end the case the same way.
                break;
            }

            break;
        case R.id.unbind_card:
            // The button label doubles as state: showCard sets the restore label only for an
            // unbound card (status "3"), and the unbind label for bound cards.
            if (unbindCard.getText().toString().equals("恢复会员卡")) {
                restoreCard();
            } else {
                // Unbinding runs only after the user confirms in the two-button dialog; restoring
                // has no confirmation step.
                DialogUtil.showTwoButtonDialog(this, "温馨提示", "确定解绑您的会员卡吗？",
                        new DialogCallBack() {

                            @Override
                            public void dialogBack() {
                                unbindCard();
                            }
                        });
            }

            break;
        case R.id.consumption_details_layout:
            Intent consumption = new Intent(this, ConsumptionDetailsActivity.class);
            consumption.putExtra("num", cardNum);
            startActivity(consumption);
            break;
        case R.id.integral_list_layout:
            Intent douIent = new Intent(this, MyCentralDouActivity.class);
            startActivity(douIent);
            break;
        case R.id.vipcard_instruction:// 会员卡使用说明
            Intent card_intent = new Intent(this, CardHelpActivity.class);
            startActivity(card_intent);
            break;
        case R.id.apply_electronic_vip_card:// 申请电子会员卡
            SharePref pref=new SharePref(this);
            String name=pref.getUsername();
            // Users whose login name is a phone number go to the phone-login flow; every other
            // user first verifies a phone number.
            if(GeneralUtils.isTel(name)){// 用户名为手机号时进入手机登录页面
                Intent intent = new Intent(this, CreateCardPhoneLoginActivity.class);
                startActivity(intent);
            }else{
                Intent intent = new Intent(this, CreateCardVerifyPhoneActivity.class);
                startActivity(intent);
            }
            break;
        case R.id.bind_vip_card_content:
            Intent bindIntent = new Intent(this, BindCardVerifyCardNumActivity.class);
            startActivity(bindIntent);
            break;
        }
    }

    // 升级会员卡
    private void upgradeCard(CardPersonInfo cardPersonInfo) {
        // The dialog started here stays up on success until the follow-up card query returns,
        // since netBack only dismisses it on failure paths for this request.
        dailog = new NetLoadingDailog(this);
        dailog.loading();
        Map<String, String> param = new HashMap<String, String>();
        try {
            // Every personal field is encoded separately with the same helper as the user id. One
            // failure stops the remaining puts, because all of them share a single try block.
            param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
            param.put("name", SecurityUtils.encode2Str(cardPersonInfo.getName()));
            param.put("idCardNo", SecurityUtils.encode2Str(cardPersonInfo.getIdCardNo()));
            param.put("birthDay", SecurityUtils.encode2Str(cardPersonInfo.getBirthDay()));
            param.put("sex", SecurityUtils.encode2Str(cardPersonInfo.getSex()));
            param.put("address", SecurityUtils.encode2Str(cardPersonInfo.getAddress()));
            param.put("mail", SecurityUtils.encode2Str(cardPersonInfo.getMail()));
            param.put("sms", SecurityUtils.encode2Str(cardPersonInfo.getSms()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a success code netBack closes the upgrade form and refreshes the card; on failure the
        // form stays open with the user's input.
        ConnectService.instance().connectServiceReturnResponse(this, param, this,
                UpgradeCardResponse.class, "Bus602601", "simple");
    }

    // 解绑会员卡
    private void unbindCard() {
        dailog = new NetLoadingDailog(this);
        dailog.loading();
        Map<String, String> param = new HashMap<String, String>();
        try {
            // Only the user id is sent; the server works out which card to unbind.
            param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConnectService.instance().connectServiceReturnResponse(this, param, this,
                UnbindCardResponse.class, "Bus602701", "simple");
    }

    // 恢复会员卡
    private void restoreCard() {
        dailog = new NetLoadingDailog(this);
        dailog.loading();
        Map<String, String> param = new HashMap<String, String>();
        try {
            param.put("userId", SecurityUtils.encode2Str(Global.getUserId(this)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On success netBack also sends a broadcast so that other screens listening for the
        // restore action can update.
        ConnectService.instance().connectServiceReturnResponse(this, param, this,
                RestoreCardResponse.class, "Bus602301", "simple");
    }

    // 升级会员卡
    public void showCardPersonInfoDialog(Context context) {
        // Raised before the form is built; it is cleared by cancel, by confirm and by the dialog's
        // cancel listener.
        showUpdateCardDialog = true;
        // Inflated with a null parent because the view becomes the content of a Dialog rather than
        // part of this activity's layout.
        final View layout = LayoutInflater.from(context).inflate(R.layout.card_upgrade_tips, null);
        Button confirm, cancel;
        final EditText username, certificateNum, mail, address;
        final TextView dateText;
        final RadioButton man, yes;
        confirm = (Button) layout.findViewById(R.id.confirm);
        cancel = (Button) layout.findViewById(R.id.cancel);
        username = (EditText) layout.findViewById(R.id.username);
        certificateNum = (EditText) layout.findViewById(R.id.certificate_num);
        dateText = (TextView) layout.findViewById(R.id.date_text);
        mail = (EditText) layout.findViewById(R.id.mail);
        address = (EditText) layout.findViewById(R.id.address);
        man = (RadioButton) layout.findViewById(R.id.man);
        yes = (RadioButton) layout.findViewById(R.id.yes);

        updateCardDialog = new Dialog(context, R.style.main_dialog);
        updateCardDialog.setContentView(layout);
        certificateNum.addTextChangedListener(new TextWatcher() {
            String text;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                text = s.toString();
                // Only once at least 14 characters are typed does substring(6, 14) have enough
                // text. It takes the eight characters after the first six, for example
                // "ABCDEF12345678" gives "12345678", which splitdateToCard formats for the date
                // label.
                if (GeneralUtils.isNotNullOrZeroLenght(text) && text.length() > 13) {
                    birthday = text.substring(6, 14);
                    dateText.setText(GeneralUtils.splitdateToCard(birthday));
                } else {
                    // Shorter input only clears the label; the birthday field keeps whatever was
                    // last cut from a longer entry.
                    dateText.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpdateCardDialog = false;
                updateCardDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cleared before validation, so the flag is already down when a check fails and
                // the form stays open.
                showUpdateCardDialog = false;
                CardPersonInfo cardPersonInfo = new CardPersonInfo();
                cardPersonInfo.setName(username.getText().toString().trim());
                cardPersonInfo.setIdCardNo(certificateNum.getText().toString().trim());
                cardPersonInfo.setBirthDay(birthday);
                // Sex is sent as "0" when the man button is checked and "1" otherwise; SMS consent
                // is "1" only when the yes button is checked.
                cardPersonInfo.setSex(man.isChecked() ? "0" : "1");
                cardPersonInfo.setMail(mail.getText().toString().trim());
                cardPersonInfo.setAddress(address.getText().toString().trim());
                cardPersonInfo.setSms(yes.isChecked() ? "1" : "0");
                // Checks run in a fixed order and only the first failure is reported by a toast.
                // Only input passing all eight checks reaches upgradeCard.
                if (!GeneralUtils.isNotNullOrZeroLenght(cardPersonInfo.getName())) {
                    ToastUtil.makeText(GetVipCardActivity.this, "用户姓名不能为空，请输入用户姓名!",
                            false);
                } else if (!GeneralUtils.isNotNullOrZeroLenght(cardPersonInfo.getIdCardNo())) {
                    ToastUtil.makeText(GetVipCardActivity.this, "身份证号不能为空，请输入身份证号!",
                            false);
                } else if (!GeneralUtils.Iscertificate(cardPersonInfo.getIdCardNo())) {
                    ToastUtil.makeText(GetVipCardActivity.this, "请输入正确格式的身份证号!",
                            false);
                } else if (!GeneralUtils.isNotNullOrZeroLenght(cardPersonInfo.getBirthDay())) {
                    ToastUtil.makeText(GetVipCardActivity.this, "生日不能为空，请选择生日!",
                            false);
                } else if (!cardPersonInfo.getBirthDay().equals(
                        cardPersonInfo.getIdCardNo().substring(6, 14))) {
                    ToastUtil.makeText(GetVipCardActivity.this, "生日跟身份证上生日信息不一致，请重新选择!",
                            false);
                } else if (!GeneralUtils.isNotNullOrZeroLenght(cardPersonInfo.getMail())) {
                    ToastUtil.makeText(GetVipCardActivity.this, "邮箱不能为空，请输入邮箱!",
                            false);
                } else if (!GeneralUtils.isEmail(cardPersonInfo.getMail())) {
                    ToastUtil.makeText(GetVipCardActivity.this, "请输入正确格式的邮箱!",
                            false);
                } else if (!GeneralUtils.isNotNullOrZeroLenght(cardPersonInfo.getAddress())) {
                    ToastUtil.makeText(GetVipCardActivity.this, "住址不能为空，请输入住址!",
                            false);
                } else {
                    // The form is not dismissed here; netBack closes it only when the server
                    // reports success.
                    upgradeCard(cardPersonInfo);
                }

            }
        });
        updateCardDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                showUpdateCardDialog = false;
            }
        });
        updateCardDialog.show();
        // Tapping outside does not close the form, so the flag is only cleared through cancel,
        // confirm or the back key.
        updateCardDialog.setCanceledOnTouchOutside(false);
    }

    // cardType 是否电子卡 0-否 1-是
    private void showCard(final GetVipInfoResponse getVipInfoResponse) {
        // 判断会员卡的情况
        if ("1".equals(getVipInfoResponse.getStatus()) || "2".equals(getVipInfoResponse.getStatus())) {// 已经申请了电子会员卡
            noElectronicCard.setVisibility(View.GONE);
            noEntityCard.setVisibility(View.GONE);
            oneUsedCard.setVisibility(View.VISIBLE);

            card_detail_layout.setVisibility(View.VISIBLE);
            helpTips.setVisibility(View.VISIBLE);
            // Bound cards start from a grey but clickable upgrade button; only the electronic
            // ordinary branch below swaps in the active selector.
            upgradeCard.setClickable(true);
            upgradeCard.setBackgroundResource(R.drawable.vipcard_btn_grey);
            unbindCard.setBackgroundResource(R.drawable.home_vipcard_upbind_btn_selector);
            unbindCard.setText("解除绑定");
            // Card text and QR are filled before the artwork branch, so every bound-card tier
            // shows the same name, number and code.
            changeContent(getVipInfoResponse);
            // 判断是否电子卡
            if ("0".equals(getVipInfoResponse.getCardType())) {
                isShowHelp = false;
                // 判断会员卡等级
                if (getVipInfoResponse.getLevel().contains("金卡")
                        || getVipInfoResponse.getLevel().contains("联名普卡")) {
                    if (getVipInfoResponse.getLevel().contains("联名金卡")) {
                        changeImgView(R.drawable.used_zscard,
                                R.drawable.vipcard_cardbg_diamond, R.drawable.vipcard_card_icon);
                        usedCardUpgradeTips
                                .setText(R.string.card_diamond_upgrade_tip);
                        tips_dialog = getResources().getString(
                                R.string.card_diamond_upgrade_tip);
                    } else {
                        changeImgView(R.drawable.used_jcard, R.drawable.vipcard_cardbg_gold,
                                R.drawable.vipcard_card_icon_yellow);
                        usedCardUpgradeTips.setText(R.string.card_gold_upgrade_tip);
                        tips_dialog = getResources().getString(
                                R.string.card_gold_upgrade_tip);
                    }
                } else if (getVipInfoResponse.getLevel().contains("钻石卡")
                        || getVipInfoResponse.getLevel().contains("尊荣卡")) {
                    changeImgView(R.drawable.used_zscard,
                            R.drawable.vipcard_cardbg_diamond, R.drawable.vipcard_card_icon);
                    usedCardUpgradeTips.setText(R.string.card_diamond_upgrade_tip);
                    tips_dialog = getResources().getString(
                            R.string.card_diamond_upgrade_tip);

                } else {
                    // Any physical level not matched above falls back to the common artwork and
                    // the generic tip.
                    changeImgView(R.drawable.vipcard_cardtype_common, R.drawable.vipcard_cardbg,
                            R.drawable.vipcard_card_icon);
                    usedCardUpgradeTips.setText(R.string.oher_card_upgrade_tip);
                    tips_dialog = getResources().getString(
                            R.string.oher_card_upgrade_tip);// 实体卡显示这个提示
                }
            } else {// 电子卡
                if (getVipInfoResponse.getLevel().contains("电子金卡")) {
                    changeImgView(R.drawable.vipcard_cardtype_gold,
                            R.drawable.vipcard_cardbg_gold, R.drawable.vipcard_card_icon_yellow);
                    usedCardUpgradeTips
                            .setText("您的会员卡本年度积分满10000分时，会在下个工作日自动将您的会员卡升级为电子钻石卡。");
                    tips_dialog = getResources().getString(R.string.upgrade_vip_card_tips);
                    isShowHelp = false;
                } else if (getVipInfoResponse.getLevel().contains("电子钻石卡")) {
                    isShowHelp = false;
                    changeImgView(R.drawable.vipcard_cardtype_diamond,
                            R.drawable.vipcard_cardbg_diamond, R.drawable.vipcard_card_icon);
                    usedCardUpgradeTips.setText("您的电子钻石卡已为中央商场最高等级的会员卡。");
                    tips_dialog = "您的电子钻石卡已为中央商场最高等级的会员卡。";
                } else if (getVipInfoResponse.getLevel().contains("电子普卡")) {// 普卡有升级功能
                    upgradeCard.setBackgroundResource(R.drawable.home_vipcard_upgrade_btn_selector);
                    // The only branch that enables the upgrade form; every other tier leaves
                    // isShowHelp false.
                    isShowHelp = true;
                    changeImgView(R.drawable.vipcard_cardtype_common, R.drawable.vipcard_cardbg,
                            R.drawable.vipcard_card_icon);
                    usedCardUpgradeTips.setText("您拥有的电子会员卡可升级为电子金卡，点击升级按钮即刻升级。");
                    tips_dialog = "您拥有的电子会员卡可升级为电子金卡，点击升级按钮即刻升级。";
                } else {
                    isShowHelp = false;
                    changeImgView(R.drawable.vipcard_cardtype_common,
                            R.drawable.vipcard_cardbg, R.drawable.vipcard_card_icon);
                    usedCardUpgradeTips.setText(R.string.oher_card_upgrade_tip);
                    tips_dialog = getResources().getString(R.string.oher_card_upgrade_tip);

                }
            }

        } else if ("3".equals(getVipInfoResponse.getStatus())) {// 解绑
            // Unbound cards keep the card face visible but hide the help and detail panels and
            // show the bind-card entry again.
            noElectronicCard.setVisibility(View.GONE);
            noEntityCard.setVisibility(View.VISIBLE);
            oneUsedCard.setVisibility(View.VISIBLE);
            helpTips.setVisibility(View.GONE);
            card_detail_layout.setVisibility(View.GONE);

            if (getVipInfoResponse.getLevel().contains("电子金卡")) {// 电子金卡
                // All unbound tiers share the grey background; only the tier title image differs.
                changeImgView(R.drawable.dzcard_gold_tit_grey,
                        R.drawable.vipcard_cardbg_grey, R.drawable.vipcard_card_icon);
            } else if (getVipInfoResponse.getLevel().contains("电子钻石卡")) {// 电子钻石卡
                changeImgView(R.drawable.dzcard_damon_tit_grey,
                        R.drawable.vipcard_cardbg_grey, R.drawable.vipcard_card_icon);
            } else {// 普通卡
                changeImgView(R.drawable.vipcard_cardtype_common,
                        R.drawable.vipcard_cardbg_grey, R.drawable.vipcard_card_icon);
            }
            // changeContent already renders the QR when a card number exists, so the call below
            // draws the same code a second time.
            changeContent(getVipInfoResponse);

            try {
                if (GeneralUtils.isNotNullOrZeroLenght(getVipInfoResponse.getCardNum())) {
                    createTwoCode(getVipInfoResponse.getCardNum(), Color.BLACK);
                }
            } catch (WriterException e) {
                e.printStackTrace();
            }
            upgradeCard.setBackgroundResource(R.drawable.vipcard_btn_grey);
            // Unlike bound cards, the upgrade button here is made unclickable, so tapping it shows
            // no tip.
            upgradeCard.setClickable(false);
            // This label is what onClick checks to send a restore request instead of an unbind.
            unbindCard.setText("恢复会员卡");
        } else if ("0".equals(getVipInfoResponse.getStatus())) {// 未申请电子卡
            // No electronic card: both the apply and bind entries are shown and the card face is
            // hidden; unknown statuses get the same layout.
            noElectronicCard.setVisibility(View.VISIBLE);
            noEntityCard.setVisibility(View.VISIBLE);
            oneUsedCard.setVisibility(View.GONE);
        } else {// 其它状态
            noElectronicCard.setVisibility(View.VISIBLE);
            noEntityCard.setVisibility(View.VISIBLE);
            oneUsedCard.setVisibility(View.GONE);
        }

        // Each showCard call replaces these three listeners, so a tap always uses the card number,
        // card id and name from the most recently drawn response, cached or fresh.
        usedTwoDimensionalCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(GetVipCardActivity.this, DimensionalCodeActivity.class);
                intent.putExtra("cardNum", getVipInfoResponse.getCardNum());
                intent.putExtra("cardNo", getVipInfoResponse.getCardNo());
                intent.putExtra("crmUserName", getVipInfoResponse.getCrmUserName());
                startActivity(intent);

            }
        });

        usedCardBackGround.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(GetVipCardActivity.this, DimensionalCodeActivity.class);
                intent.putExtra("cardNum", getVipInfoResponse.getCardNum());
                intent.putExtra("cardNo", getVipInfoResponse.getCardNo());
                intent.putExtra("crmUserName", getVipInfoResponse.getCrmUserName());
                startActivity(intent);

            }
        });

        usedTwoDimensionalCodeImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(GetVipCardActivity.this, DimensionalCodeActivity.class);
                intent.putExtra("cardNum", getVipInfoResponse.getCardNum());
                intent.putExtra("cardNo", getVipInfoResponse.getCardNo());
                intent.putExtra("crmUserName", getVipInfoResponse.getCrmUserName());
                startActivity(intent);

            }
        });
    }

    private void changeContent(final GetVipInfoResponse getVipInfoResponse) {
        // Fills the card face text and QR code from one response; used both for bound and unbound
        // cards.
        usedCardName.setText(getVipInfoResponse.getCrmUserName());// name
        
        if(getVipInfoResponse.getCardNo()!=null){
        	// Card numbers of 16 or more characters are shrunk to 13sp so they fit. Nothing here
        	// sets the size back for a shorter number later.
        	if(getVipInfoResponse.getCardNo()!=null&&getVipInfoResponse.getCardNo().length()>=16){
            	usedCardNumber.setTextSize(13);
            }
        }
        usedCardNumber.setText(getVipInfoResponse.getCardNo());// 会员卡號

        // An empty store name leaves the previous text in place rather than clearing it.
        if (GeneralUtils.isNotNullOrZeroLenght(getVipInfoResponse.getCreateStore())) {
            usedCardShopTitle.setText(getVipInfoResponse.getCreateStore());// 会员卡所属公司
        }

        usedCardTimeTitle.setText(GeneralUtils.splitToCard(getVipInfoResponse.getsTime()));

        try {
            if (GeneralUtils.isNotNullOrZeroLenght(getVipInfoResponse.getCardNum())) {
                // The QR encodes cardNum, not the displayed cardNo; with no cardNum the previous
                // bitmap is removed so a stale code is not shown.
                createTwoCode(getVipInfoResponse.getCardNum(), Color.BLACK);
            } else {// 无卡号时清空二维码
                usedTwoDimensionalCodeImageView.setImageBitmap(null);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * The three ids set the card-type title image, the card background and the small icon on the
     * QR button, in that order.
     */
    private void changeImgView(int head_img, int card_background, int yi_wei_ma) {
        usedCardImg.setBackgroundResource(head_img);// 会员卡类型 图标
        usedCardBackGround.setBackgroundResource(card_background);// 会员卡背景图
        usedTwoDimensionalCode.setImageResource(yi_wei_ma);// 二维码卡类型 图标
    }

    private void showErrorCard(boolean isSuccess, String retinfo) {
        // Falls back to the cache on a failed query. The error panel is shown only when no cached
        // status exists; with a cached card the screen stays as drawn.
        GetVipInfoResponse getVipInfoResponse1 = cardDao.queryUser();// 从数据中获取
        if (!GeneralUtils.isNotNullOrZeroLenght(getVipInfoResponse1.getStatus())) {// 返回的status为空值
            noElectronicCard.setVisibility(View.GONE);
            noEntityCard.setVisibility(View.GONE);
            noInformation.setVisibility(View.VISIBLE);
            // isSuccess true means the server answered with a non-success code, so its own message
            // is shown; false means no usable reply arrived.
            if (isSuccess) {
                errorMessage.setText(GeneralUtils.dealNull(retinfo));
            } else {
                errorMessage.setText("请求失败，请稍后再试");
            }

        }
    }

    private void saveDataBase(GetVipInfoResponse getVipInfoResponse) {
        // The delete runs before the save so the response just stored is not removed by it.
        cardDao.deleteInsurance();
        cardDao.saveInfo(getVipInfoResponse);// 保存到数据库
    }

    @Override
    public void netBack(Object ob) {
        // The inline loading panel is hidden for every reply type, including failures.
        loading_layout.setVisibility(View.GONE);
        if (ob instanceof GetVipInfoResponse) {
            if (dailog != null) {
                dailog.dismissDialog();
            }
            GetVipInfoResponse getVipInfoResponse = (GetVipInfoResponse) ob;
            // An empty return code is treated as a failed request, and "000000" as success; any
            // other code is a server-side refusal.
            if (GeneralUtils.isNotNullOrZeroLenght(getVipInfoResponse.getRetcode())) {
                if ("000000".equals(getVipInfoResponse.getRetcode())) {
                    // cardNum is set before drawing so the consumption page gets the number from
                    // this reply, and the cache is written only after showCard has used the
                    // response.
                    cardNum = getVipInfoResponse.getCardNo();
                    showCard(getVipInfoResponse);
                    saveDataBase(getVipInfoResponse);
                } else {
                    showErrorCard(true, getVipInfoResponse.getRetinfo());
                }
            } else {
                showErrorCard(false, null);// 无数据 网络获取失败
            }

        } else if (ob instanceof RestoreCardResponse) {
            RestoreCardResponse restoreCardResponse = (RestoreCardResponse) ob;
            if (GeneralUtils.isNotNullOrZeroLenght(restoreCardResponse.getRetcode())) {
                if ("000000".equals(restoreCardResponse.getRetcode())) {
                    // Other screens can listen for this action to learn that the card was
                    // restored, then the card is re-queried with the loading dialog still up.
                    Intent intent = new Intent("com.600280.action.RESTORECARD");
                    sendBroadcast(intent);
                    getVipInfo(false);
                } else {
                    if (dailog != null) {
                        dailog.dismissDialog();
                    }
                    ToastUtil.makeText(this, restoreCardResponse.getRetinfo(), false);
                }
            } else {
                if (dailog != null) {
                    dailog.dismissDialog();
                }
                ToastUtil.showError(this);
            }
        } else if (ob instanceof UnbindCardResponse) {
            UnbindCardResponse unbindCardResponse = (UnbindCardResponse) ob;
            if (GeneralUtils.isNotNullOrZeroLenght(unbindCardResponse.getRetcode())) {
                if ("000000".equals(unbindCardResponse.getRetcode())) {
                    // The success toast appears immediately while the refreshed card is still
                    // loading under the same dialog.
                    ToastUtil.makeText(this, "解绑成功", true);
                    getVipInfo(false);
                } else {
                    if (dailog != null) {
                        dailog.dismissDialog();
                    }
                    ToastUtil.makeText(this, unbindCardResponse.getRetinfo(), false);
                }
            } else {
                if (dailog != null) {
                    dailog.dismissDialog();
                }
                ToastUtil.showError(this);
            }
        } else if (ob instanceof UpgradeCardResponse) {
            UpgradeCardResponse upgradeCardResponse = (UpgradeCardResponse) ob;
            if (GeneralUtils.isNotNullOrZeroLenght(upgradeCardResponse.getRetcode())) {
                if ("000000".equals(upgradeCardResponse.getRetcode())) {
                    // The upgrade form is closed only on success; showUpdateCardDialog was already
                    // cleared by the confirm handler.
                    if (updateCardDialog != null) {
                        updateCardDialog.dismiss();
                    }
                    ToastUtil.makeText(this, "升级成功", true);
                    getVipInfo(false);
                } else {
                    if (dailog != null) {
                        dailog.dismissDialog();
                    }
                    ToastUtil.makeText(this, upgradeCardResponse.getRetinfo(), false);
                }
            } else {
                if (dailog != null) {
                    dailog.dismissDialog();
                }
                ToastUtil.showError(this);
            }

        }
    }

    /**
     * Renders content as a square QR code 130dp on each side, converted to pixels by dip2px, and
     * puts it in the small card icon view. WriterException from the encoder is passed to the
     * caller.
     */
    public void createTwoCode(String content, int color) throws WriterException {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            // A quiet zone of one module around the code keeps the image compact inside its frame.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE,
                    DensityUtil.dip2px(this, 130), DensityUtil.dip2px(this, 130), hints);
            // The encoder may return a matrix of a different size from the one requested, so the
            // real width and height are read from it.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // One ARGB int per pixel in row-major order. If dip2px gives 390, the array holds
            // 152100 entries and the pixel at x 5, y 2 sits at index 2 * 390 + 5 = 785.
            int[] pixels = new int[width * height];
            /**
             * 逐行逐列扫描矩阵，生成二维码图片的像素
             */
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Dark modules take the caller's color; light ones are opaque white,
                        // 0xffffffff in ARGB.
                        pixels[y * width + x] = color;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // ARGB_8888 matches the int array layout, so setPixels copies the values one for one
            // with a stride equal to the width.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            /**
             * 将 bitmap 放至 ImageView 中
             */

            if (bitmap != null) {
                usedTwoDimensionalCodeImageView.setImageBitmap(bitmap);
            }
    }

}
