/*
 * Runs a camera preview and decodes barcodes from its frames with ZXing. The camera is held only
 * between onResume and onPause: openCamera gets it and the preview size, and the preview starts
 * once both the camera and the surface exist, whichever comes last, tracked by hasSurface and
 * previewing. onPreviewFrame tries each frame first as it is and then rotated, and the first hit
 * closes the camera and returns the result. The decoded flag keeps later frames from producing a
 * second result.
 */
package com.dorvalix.cloudcentral.ui.scancode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.CMLog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 二维码/条码扫描页面。
 * <p>
 * 打开后置相机，在 SurfaceView 上预览，并对每一帧预览数据(NV21，前 width*height 字节即亮度)解码，
 * 横竖两个方向各试一次。解码成功后以 RESULT_OK 返回，extra "strcode" 为码制名称(二维码为 "QR_CODE")，
 * "result" 为码的内容；返回键或标题栏“返回”不设置结果(RESULT_CANCELED)。
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private static final String TAG = "MipcaActivityCapture";
	private static final int REQUEST_CAMERA_PERMISSION = 1;

	private Camera camera;
	private SurfaceHolder surfaceHolder;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; openCamera starts the preview only
	 * when this is true, otherwise surfaceCreated starts it.
	 */
	private boolean hasSurface = false;
	private boolean previewing = false;
	/**
	 * Permission is requested at most once per activity instance; after a denial, openCamera only
	 * shows the hint.
	 */
	private boolean permissionAsked = false;
	/**
	 * Reset in onResume so scanning works again after returning, and set before handleDecode so
	 * frames already queued after a hit are ignored.
	 */
	private boolean decoded = false;
	/**
	 * Read once from the camera parameters; if that fails, it stays 0 and onPreviewFrame skips
	 * every frame.
	 */
	private int previewWidth;
	private int previewHeight;
	private MultiFormatReader multiFormatReader;
	private TextView hintText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mipca_capture_activity);
		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText("二维码/条码");
		findViewById(R.id.title_back_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		hintText = (TextView) findViewById(R.id.mipca_capture_hint);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.mipca_capture_preview);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);

		multiFormatReader = new MultiFormatReader();
		// POSSIBLE_FORMATS limits the reader to the listed formats, and CHARACTER_SET is the
		// charset used to read the text of a code.
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		formats.add(BarcodeFormat.QR_CODE);
		formats.add(BarcodeFormat.EAN_13);
		formats.add(BarcodeFormat.EAN_8);
		formats.add(BarcodeFormat.UPC_A);
		formats.add(BarcodeFormat.UPC_E);
		formats.add(BarcodeFormat.CODE_128);
		formats.add(BarcodeFormat.CODE_39);
		formats.add(BarcodeFormat.ITF);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		multiFormatReader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		decoded = false;
		openCamera();
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	/**
	 * 打开后置相机并注册预览回调；界面已就绪时开始预览
	 */
	private void openCamera() {
		// Returns early if a camera is already open, because onResume and the permission callback
		// can both call this method.
		if (camera != null) {
			return;
		}
		try {
			// Camera.open() with no argument opens the first back-facing camera; it returns null
			// when there is none and throws when the camera is busy or access is refused.
			camera = Camera.open();
		} catch (RuntimeException e) {
			CMLog.w(TAG, "open camera failed: " + e.getMessage());
			camera = null;
		}
		// Only the first failure on API 23+ without the permission asks for it, and
		// onRequestPermissionsResult retries; every other failure shows the hint.
		if (camera == null) {
			// 没有相机权限时先申请，授权后再打开
			if (Build.VERSION.SDK_INT >= 23 && !permissionAsked
					&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				permissionAsked = true;
				requestPermissions(new String[] { Manifest.permission.CAMERA },
						REQUEST_CAMERA_PERMISSION);
			} else {
				hintText.setText("无法打开相机，请检查相机权限");
			}
			return;
		}
		try {
			Camera.Parameters parameters = camera.getParameters();
			// The current preview size is kept and no size is set, so frames arrive at the
			// camera's default dimensions.
			Camera.Size size = parameters.getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
			// 竖屏显示
			camera.setDisplayOrientation(90);
		} catch (RuntimeException e) {
			CMLog.w(TAG, "camera parameters: " + e.getMessage());
		}
		// Registered before the preview starts so the first frames reach onPreviewFrame;
		// closeCamera unregisters it before release.
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	private void startPreview() {
		if (camera == null || previewing) {
			return;
		}
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			previewing = true;
		} catch (Exception e) {
			CMLog.w(TAG, "start preview failed: " + e.getMessage());
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is removed first so no frame arrives for a camera that is being
			// released.
			camera.setPreviewCallback(null);
			if (previewing) {
				camera.stopPreview();
				previewing = false;
			}
			camera.release();
			// Setting camera to null lets openCamera open it again on the next onResume.
			camera = null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CAMERA_PERMISSION) {
			// An empty grantResults array, as when the request is interrupted, counts as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openCamera();
			} else {
				hintText.setText("无法打开相机，请检查相机权限");
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		// The preview stops but the camera stays open, and surfaceCreated restarts the preview.
		if (camera != null && previewing) {
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * 每一帧预览数据：先按原方向解码，失败再转 90 度(竖拿手机扫条码时)解码
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (decoded || data == null) {
			return;
		}
		int width = previewWidth;
		int height = previewHeight;
		// An NV21 frame starts with width*height luminance bytes followed by chroma, so a shorter
		// buffer cannot hold a full frame and is skipped.
		if (width <= 0 || height <= 0 || data.length < width * height) {
			return;
		}
		Result result = decode(data, width, height);
		if (result == null) {
			// Rotates the luminance plane 90 degrees clockwise into a height-by-width image,
			// moving pixel (x, y) to row x, column height-1-y. For a 4x2 frame, (0,0) lands at
			// index 1 and (3,1) at index 6; the chroma bytes are dropped.
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - y - 1] = data[x + y * width];
				}
			}
			// Width and height are swapped to match the rotated buffer.
			result = decode(rotated, height, width);
		}
		if (result != null) {
			decoded = true;
			handleDecode(result);
		}
	}

	private Result decode(byte[] data, int width, int height) {
		try {
			// Only luminance bytes are read, the whole frame is the crop area, and false means no
			// horizontal mirroring.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
					0, 0, width, height, false);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			// decodeWithState keeps the hints set in onCreate instead of taking new ones on each
			// call.
			return multiFormatReader.decodeWithState(bitmap);
		} catch (ReaderException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		} finally {
			// Resets the reader state between frames, after successful decodes too.
			multiFormatReader.reset();
		}
	}

	/**
	 * 返回扫描结果
	 */
	private void handleDecode(Result result) {
		// The camera is released first so no further frames arrive while the activity finishes.
		closeCamera();
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		// The format's enum name, such as QR_CODE or EAN_13.
		bundle.putString("strcode", result.getBarcodeFormat().toString());
		bundle.putString("result", result.getText());
		resultIntent.putExtras(bundle);
		setResult(RESULT_OK, resultIntent);
		finish();
	}
}
