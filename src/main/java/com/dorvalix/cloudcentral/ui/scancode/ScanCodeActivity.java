/*
 * Sets up a scan-code screen with a title bar, a result text view, an image view and a complaint
 * button, then handles scan results returned to it. Each result arriving under REQUEST_CODE_SCAN
 * with RESULT_OK is split by barcode format: QR codes are shown on this screen, and any other
 * format opens the outlet detail screen with the code.
 */
package com.dorvalix.cloudcentral.ui.scancode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.shoppingcart.outlet.ShoppingCartOutletDetailActivity;

public class ScanCodeActivity extends Activity {

	/**
	 * Results with any other request code fall through the switch and are ignored.
	 */
	private static final int REQUEST_CODE_SCAN = 0x0001;

	private Button backButton;
	private Button callButton;

	private TextView titleText;
	private TextView resultText;
	private ImageView qrCodeImage;

	/**
	 * 初始化标题
	 */
	private void initTitleBar() {
		backButton = (Button) findViewById(R.id.title_btn_back);
		callButton = (Button) findViewById(R.id.title_btn_call);
		titleText = (TextView) findViewById(R.id.title_name);

		backButton.setText(R.string.cancel);
		callButton.setVisibility(View.GONE);
		titleText.setText(R.string.scan_code_detail);

		backButton.setOnClickListener(new BackClickListener(this));
	}

	/**
	 * 初始化界面组件
	 */
	private void initViews() {
		resultText = (TextView) findViewById(R.id.result);
		qrCodeImage = (ImageView) findViewById(R.id.qrcode_bitmap);
	}

	/**
	 * 投诉跳转
	 */
	private void initCommitButton() {
		final Button commitButton = (Button) findViewById(R.id.btn_complaint_commit);
		commitButton.setOnClickListener(new CommitClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.scan_code_main);

		initTitleBar();
		initViews();
		initCommitButton();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 处理二维码扫描结果
		 */
		switch (requestCode) {
		case REQUEST_CODE_SCAN:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String strCode = bundle.getString("strcode");
				String shapCode = bundle.getString("result");

				// The "strcode" extra holds the barcode format, and "result" holds the decoded
				// text; only an exact "QR_CODE" match stays on this screen.
				if (strCode.equals("QR_CODE")) {
					resultText.setText(getFileStem(shapCode));
				} else {// 商家跳转
					Intent intent = new Intent(this, ShoppingCartOutletDetailActivity.class);
					// The receiving activity reads the code under the key "shape_code".
					intent.putExtra("shape_code", shapCode);
					startActivity(intent);
				}
			}
			break;
		}
	}

	/**
	 * Takes the text after the last '/', or the whole string when there is none because -1 plus 1
	 * gives 0, then keeps the part before the first dot: "a/b/logo.v2.png" gives "logo" and
	 * "a/readme" gives "".
	 */
	public static String getFileStem(String path) {
		String newstr = path.substring(path.lastIndexOf("/") + 1, path.length());
		if (newstr.contains(".")) {
			return newstr.trim().split("\\.")[0];
		} else {
			return "";
		}
	}
}
