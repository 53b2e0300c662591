/*
 * Shows a member card number from the "cardNum" extra as a barcode and as a QR code, with two tab
 * buttons switching which one is visible. onResume records the system brightness mode and value
 * through SetScreenBrightUtil and then forces this window to full brightness; onStop, onDestroy
 * and both back buttons call recoverScreenBright to write the recorded values back. The activity
 * registers itself with CCApplication in initData and removes itself in onDestroy. A null or empty
 * card number draws no codes and shows a tip instead.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.util.DensityUtil;
import com.dorvalix.cloudcentral.util.GeneralUtils;
import com.dorvalix.cloudcentral.util.SetScreenBrightUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * 二维码和条形码
 */
public class DimensionalCodeActivity extends Activity implements
        View.OnClickListener {
    private ImageView btn1;
    private ImageView btn2;
    private ImageView back1;
    private ImageView back2;
    private RelativeLayout layout1;
    private RelativeLayout layout2;
    private ImageView barCode;
    private ImageView dimensionalCode;
    private int width;
    private String cardNum;
    private TextView tips;
    /**
     * Brightness value and mode captured in onResume and written back by recoverScreenBright; both
     * are 0 until onResume runs.
     */
    private int currentScreenValue = 0;
    private int currentScreenMode = 0;
    private SetScreenBrightUtil setScreenBrightUtil;
    /**
     * Assigned at the end of onCreate, which still comes before onResume, the first place it is
     * used.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dimensional_code);
        init();
        initData();
        context = this;
    }

    private void init() {
        back1 = (ImageView) this.findViewById(R.id.back1);
        back1.setOnClickListener(this);
        back2 = (ImageView) this.findViewById(R.id.back2);
        back2.setOnClickListener(this);
        btn1 = (ImageView) this.findViewById(R.id.yiweima_btn);
        btn1.setOnClickListener(this);
        btn1.setEnabled(false);
        btn2 = (ImageView) this.findViewById(R.id.erweima_btn);
        btn2.setOnClickListener(this);
        btn1.setEnabled(true);
        layout1 = (RelativeLayout) this.findViewById(R.id.yiweima_layout);
        layout2 = (RelativeLayout) this.findViewById(R.id.erweima_layout);

        barCode = (ImageView) this.findViewById(R.id.bar_code);
        dimensionalCode = (ImageView) this
                .findViewById(R.id.two_dimensional_code_image);
        tips = (TextView) findViewById(R.id.tips);

    }

    @Override
    public void onClick(View v) {
        // The selected tab is disabled and shows its active drawable, the other is enabled with
        // its grey drawable, and only the matching layout is visible.
        switch (v.getId()) {
            case R.id.yiweima_btn:
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                btn1.setEnabled(false);
                btn1.setImageResource(R.drawable.tiaoxingma_btn_tiaoxin);
                btn2.setEnabled(true);
                btn2.setImageResource(R.drawable.tiaoxingma_btn_erweima_grey);
                break;

            case R.id.erweima_btn:
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
                btn1.setEnabled(true);
                btn1.setImageResource(R.drawable.tiaoxingma_btn_tiaoxin_grey);
                btn2.setEnabled(false);
                btn2.setImageResource(R.drawable.tiaoxingma_btn_erweima);
                break;

            // Back restores the recorded brightness before finishing; onStop and onDestroy then
            // write the same recorded values again.
            case R.id.back1:
                recoverScreenBright();
                finish();
                break;

            case R.id.back2:
                recoverScreenBright();

                finish();
                break;

            default:
                break;
        }
    }

    private void recoverScreenBright() {

        // Built here if needed, in case this runs before onResume has created one.
        if (setScreenBrightUtil == null) {
            setScreenBrightUtil = new SetScreenBrightUtil(context);
        }

        setScreenBrightUtil.setScreenMode(currentScreenMode);
        setScreenBrightUtil.saveScreenBrightness(currentScreenValue);

    }

    private void initData() {
        CCApplication.ccApplication.addActivity(this);
        // Barcode width is 300 dp converted to pixels for this device; createOneCode pairs it with
        // a 70 dp height.
        width = DensityUtil.dip2px(this, 300);// 通过这个方法获取条形码的宽度

        cardNum = getIntent().getStringExtra("cardNum");
        if (GeneralUtils.isNotNullOrZeroLenght(cardNum)) {
            // numColor "3" is passed straight to GeneralUtils.CreateOneDCode; a QR WriterException
            // is only printed, leaving the QR image empty.
            createOneCode(cardNum, "3");
            try {
                createTwoCode(cardNum);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        } else {
            barCode.setVisibility(View.INVISIBLE);
            tips.setText("您的会员卡暂无条形码，请联系客服。");
        }

    }

    @Override
    protected void onStop() {
        recoverScreenBright();
        super.onStop();
    }

    @Override
    protected void onResume() {

        // A fresh helper on each resume reads the system settings as they are now, before
        // brightnessMax overrides this window.
        setScreenBrightUtil = new SetScreenBrightUtil(context);

        currentScreenValue = setScreenBrightUtil.getScreenBrightness();
        currentScreenMode = setScreenBrightUtil.getScreenMode();

        brightnessMax();
        super.onResume();
    }

    /**
     * 屏幕亮度最亮
     */
    private void brightnessMax() {

        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // 1 is the top of the window brightness range 0 to 1; only this window's attributes
        // change, not the system setting.
        lp.screenBrightness = 1;
        mWindow.setAttributes(lp);

    }

    @Override
    protected void onDestroy() {
        recoverScreenBright();

        CCApplication.ccApplication.deleteActivity(this);
        super.onDestroy();
    }

    /**
     * 生成一维码
     *
     * @param numColor
     */
    private void createOneCode(String cradNum, String numColor) {

        // Any character from 0x4E00 up to 0x9EAF makes the method return, e.g. a number containing
        // 会 leaves the barcode image unchanged.
        int size = cradNum.length();
        for (int i = 0; i < size; i++) {
            int c = (int) cradNum.charAt(i);
            if (0x4e00 <= c && c < 0x9eaf) {
                return;
            }
        }

        Bitmap bmp = null;
        int height = DensityUtil.dip2px(this, 70);
        if (cradNum != null && !"".equals(cradNum)) {
            try {
                bmp = GeneralUtils.CreateOneDCode(cradNum, width, height,
                        numColor);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        // A failed encode leaves bmp null and the image as it was.
        if (bmp != null) {

            barCode.setImageBitmap(bmp);
        }
    }

    /**
     * 生成二维码
     *
     * @throws WriterException
     */
    public void createTwoCode(String content) throws WriterException {

        // Margin of 1 module of white space around the QR code.
        Hashtable<EncodeHintType, Object> hints =new Hashtable<EncodeHintType, Object>();
        //设置白边的大小
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new MultiFormatWriter().encode(content,
                BarcodeFormat.QR_CODE, DensityUtil.dip2px(this, 140), DensityUtil.dip2px(this, 140),hints);


        // Bitmap size follows the returned matrix, not the 140 dp requested above.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        // Row-major conversion: set modules become opaque black and others opaque white, so in a
        // matrix 10 wide the module at x=2, y=1 lands at index 12.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (bitmap != null) {
            dimensionalCode.setImageBitmap(bitmap);
        }
    }

}
