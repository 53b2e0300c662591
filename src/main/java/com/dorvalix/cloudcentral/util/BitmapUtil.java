/*
 * Bitmap helpers. One masks a bitmap to rounded corners; one downloads an image and stores it as
 * the only file in a user's head-image directory; one shrinks an image file to fit a maximum size
 * and writes it as JPEG. Each returns a fallback (null or empty text) instead of throwing, and
 * logs failures through CMLog.
 */
package com.dorvalix.cloudcentral.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dorvalix.cloudcentral.bean.PicturePropertiesBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具：圆角、下载缓存头像、按最大宽高缩放保存
 */
public class BitmapUtil {

	private static final String TAG = "BitmapUtil";

	/**
	 * 把图片画成圆角，pixels 为圆角半径（360 及以上对方图即为圆形）
	 * @return 新的圆角图片，bitmap 为 null 时返回 null
	 */
	public static Bitmap toRoundCorner(Context context, Bitmap bitmap, int pixels) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, w, h);
		RectF rectF = new RectF(rect);
		// The radius is capped at half the shorter side: a 100x60 image with pixels 360 gets
		// radius 30, giving fully rounded short ends.
		float radius = Math.min(pixels, Math.min(w, h) / 2f);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// The output starts fully transparent, and this grey rounded rect acts as a mask; with
		// SRC_IN the next draw keeps the source only where the mask is opaque, so the corners stay
		// see-through.
		canvas.drawRoundRect(rectF, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 下载图片保存为 getUserHeadPath(userId)/name.png（先清空该目录，目录里只留这一张），并返回解码后的图片。
	 * 会进行网络访问，须在子线程调用；失败返回 null
	 */
	public static Bitmap getBitmap(String url, Context context, String userId, String name) {
		if (url == null || url.trim().length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url.trim()).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(30 * 1000);
			// Any response status other than 200 gives null without touching stored files.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			// Undecodable data returns here, before old files are deleted, so a failed download
			// keeps the previous image.
			if (bitmap == null) {
				return null;
			}
			String dirPath = FileSystemManager.getUserHeadPath(context, userId);
			File dir = new File(dirPath);
			// Every file in the directory is removed, not only an earlier head image, so
			// afterwards the directory holds just the new PNG.
			File[] old = dir.listFiles();
			if (old != null) {
				for (File f : old) {
					f.delete();
				}
			}
			// A null or empty name falls back to head.png.
			File file = new File(dir, (name == null || name.length() == 0 ? "head" : name) + ".png");
			OutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			return bitmap;
		} catch (Exception e) {
			CMLog.e(TAG, "getBitmap failed: " + e);
			return null;
		} finally {
			// disconnect runs on every path, including the early returns inside the try.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 把原图缩放到不超过最大宽高（保持比例，不放大），以 JPEG 保存到目标路径
	 * @return 目标路径；失败返回 ""
	 */
	public static String getImageScaleByPath(PicturePropertiesBean props, Context context) {
		if (props == null || props.getSrcPath() == null || props.getDestPath() == null) {
			return "";
		}
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(props.getSrcPath(), bounds);
			int srcW = bounds.outWidth;
			int srcH = bounds.outHeight;
			// The bounds-only decode reads the size without loading pixels; a missing or non-image
			// file leaves the sizes non-positive and returns "".
			if (srcW <= 0 || srcH <= 0) {
				return "";
			}
			// A non-positive limit means no limit on that side.
			float maxW = props.getMaxWidth() > 0 ? props.getMaxWidth() : srcW;
			float maxH = props.getMaxHeight() > 0 ? props.getMaxHeight() : srcH;
			// 先用 2 的幂采样降低内存，再精确缩放
			int sample = 1;
			// Halves only while both sides would still reach the limits, so the decoded image
			// never falls below the target and the exact scale below only shrinks. Example:
			// 4000x3000 with limits 1000x1000 stops at sample 2, because 3000/4 is 750.
			while (srcW / (sample * 2) >= maxW && srcH / (sample * 2) >= maxH) {
				sample *= 2;
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			Bitmap src = BitmapFactory.decodeFile(props.getSrcPath(), opts);
			if (src == null) {
				return "";
			}
			// Continuing the example: the decoded image is 2000x1500, scale is min(1000/2000,
			// 1000/1500) = 0.5, and the output is 1000x750. The cap at 1 means small images are
			// never enlarged.
			float scale = Math.min(1f, Math.min(maxW / src.getWidth(), maxH / src.getHeight()));
			Bitmap dst = src;
			if (scale < 1f) {
				// max with 1 keeps an extreme aspect ratio from rounding a side down to zero.
				int w = Math.max(1, Math.round(src.getWidth() * scale));
				int h = Math.max(1, Math.round(src.getHeight() * scale));
				dst = Bitmap.createScaledBitmap(src, w, h, true);
			}
			File out = new File(props.getDestPath());
			File parent = out.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			OutputStream os = new FileOutputStream(out);
			try {
				dst.compress(Bitmap.CompressFormat.JPEG, 85, os);
			} finally {
				os.close();
			}
			// The source is recycled only when a separate scaled copy exists.
			if (dst != src) {
				src.recycle();
			}
			return out.getAbsolutePath();
		} catch (Exception e) {
			CMLog.e(TAG, "getImageScaleByPath failed: " + e);
			return "";
		}
	}
}
