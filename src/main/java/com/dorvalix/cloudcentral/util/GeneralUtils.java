/*
 * Static helpers in groups. Validation and null checks on strings. Device identity. Money
 * arithmetic on decimal strings through BigDecimal, where a blank or invalid input counts as zero.
 * Server time strings are normalised by parse into a Calendar and then rendered by the split*
 * formatters. CODE_128 barcodes are rendered as Bitmaps. ListView height is measured for nested
 * scrolling. Every date helper depends on parse: it returns null for anything it cannot read, and
 * each caller chooses its own fallback, whether the original string, 0 or -1.
 */
package com.dorvalix.cloudcentral.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 通用工具：字符串校验、金额字符串运算、日期格式化、设备信息、条形码。
 *
 * 日期：服务器时间串为 "yyyyMMddHHmmss"（14位数字，可只到日 "yyyyMMdd"），
 * 也接受带分隔符的写法（如 "yyyy-MM-dd HH:mm:ss"、"yyyy.MM.dd HH:mm:ss"），只看其中的数字；
 * 13位纯数字按毫秒时间戳处理。无法识别的字符串由各 split* 方法原样返回（null 返回 ""）。
 */
public class GeneralUtils {

	/**
	 * Trimmed input must be 11 digits starting with 1 and a second digit from 3 to 9, so
	 * "13812345678" passes and "12812345678" does not.
	 */
	private static final Pattern TEL = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	/**
	 * Unlike the other checks, the two password checks do not trim, so leading or trailing spaces
	 * fail PASSWORD and count as non-whitespace failures for PASSWORD_DIGIT.
	 */
	private static final Pattern PASSWORD = Pattern.compile("^[0-9A-Za-z_]{6,20}$");
	private static final Pattern PASSWORD_DIGIT = Pattern.compile("^\\S{6,20}$");
	/**
	 * Either exactly 15 digits, or 17 digits followed by a digit, X or x; no checksum is verified.
	 */
	private static final Pattern CERTIFICATE = Pattern.compile("^(\\d{15}|\\d{17}[0-9Xx])$");

	// ---------------------------- 字符串 ----------------------------

	public static boolean isNotNullOrZeroLenght(String str) {
		return str != null && str.length() > 0;
	}

	public static boolean isNullOrZeroLenght(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotNullOrZeroSize(Collection<?> list) {
		return list != null && list.size() > 0;
	}

	public static boolean isNullOrZeroSize(Collection<?> list) {
		return list == null || list.size() == 0;
	}

	public static boolean isNotNull(Object ob) {
		return ob != null;
	}

	/** null 转为空串 */
	public static String dealNull(String str) {
		return str == null ? "" : str;
	}

	/** 手机号：1开头的11位数字 */
	public static boolean isTel(String str) {
		return str != null && TEL.matcher(str.trim()).matches();
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str.trim()).matches();
	}

	/** 新密码：6至20位数字、字母、下划线 */
	public static boolean IsPassword(String str) {
		return str != null && PASSWORD.matcher(str).matches();
	}

	/** 登录/原密码：6至20位非空白字符 */
	public static boolean IsPasswordDigit(String str) {
		return str != null && PASSWORD_DIGIT.matcher(str).matches();
	}

	/** 身份证号：15位数字，或17位数字加一位数字或X */
	public static boolean Iscertificate(String str) {
		return str != null && CERTIFICATE.matcher(str.trim()).matches();
	}

	/** 全角转半角（全角空格转普通空格），用于让 TextView 按半角字符排版 */
	public static String ToDBC(String input) {
		if (input == null) {
			return "";
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is the full-width space U+3000. The range 65281–65374 (U+FF01–U+FF5E) holds
			// the full-width ASCII forms, and subtracting 65248 maps them to 33–126, so 'Ａ'
			// (65313) becomes 'A' (65).
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	// ---------------------------- 设备 ----------------------------

	/** 应用版本名，取不到时返回 "" */
	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return dealNull(info.versionName);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 设备标识：ANDROID_ID；取不到时生成一个随机id保存在本地，之后一直使用它
	 */
	public static String getDeviceId(Context context) {
		String id = null;
		try {
			// ANDROID_ID is used whenever it is non-empty; only otherwise does the stored random
			// id take over.
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			id = null;
		}
		if (isNotNullOrZeroLenght(id)) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
		id = sp.getString("device_id", "");
		if (isNullOrZeroLenght(id)) {
			id = UUID.randomUUID().toString().replace("-", "");
			// commit writes synchronously, so a second call right after finds the same stored id.
			sp.edit().putString("device_id", id).commit();
		}
		return id;
	}

	// ---------------------------- 金额（十进制字符串） ----------------------------

	private static BigDecimal decimal(String s) {
		// Blank or unparsable input counts as zero, so add("abc", "2") returns "2" instead of
		// throwing.
		if (s == null || s.trim().length() == 0) {
			return BigDecimal.ZERO;
		}
		try {
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/** a + b，保留输入的小数位，如 "5" + "10.00" = "15.00"，"0" + "0" = "0" */
	public static String add(String a, String b) {
		// BigDecimal addition keeps the larger scale, which is why "5" + "10.00" gives "15.00".
		return decimal(a).add(decimal(b)).toPlainString();
	}

	/** 整数相加，如件数 */
	public static String addInt(String a, String b) {
		// Rounding DOWN truncates toward zero: "1.9" + "1" gives "2", and "-1.5" + "0" gives "-1".
		return decimal(a).add(decimal(b)).setScale(0, RoundingMode.DOWN).toPlainString();
	}

	/** a - b，结果为负时带 "-" */
	public static String subtract(String a, String b) {
		return decimal(a).subtract(decimal(b)).toPlainString();
	}

	public static String multiply(String a, String b) {
		// The scales add up, so "1.5" × "2.00" gives "3.000"; no rounding is applied.
		return decimal(a).multiply(decimal(b)).toPlainString();
	}

	/** a / b，保留两位小数四舍五入；除数为0时返回 "0" */
	public static String divide(String a, String b) {
		BigDecimal divisor = decimal(b);
		if (divisor.signum() == 0) {
			return "0";
		}
		// For example, "10" / "3" gives "3.33" and "2" / "3" gives "0.67".
		return decimal(a).divide(divisor, 2, RoundingMode.HALF_UP).toPlainString();
	}

	/** 保留两位小数（四舍五入），如 "12.3" -> "12.30" */
	public static String retained2SignificantFigures(String s) {
		// Half-up rounding turns "2.345" into "2.35" and "2.344" into "2.34".
		return decimal(s).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	// ---------------------------- 日期 ----------------------------

	/**
	 * 解析服务器时间串，失败返回 null
	 */
	private static Calendar parse(String time) {
		if (time == null) {
			return null;
		}
		String t = time.trim();
		if (t.length() == 0) {
			return null;
		}
		// Exactly 13 digits are read as epoch milliseconds; 14 digits fall through to the
		// yyyyMMddHHmmss path.
		if (t.matches("\\d{13}")) {
			Calendar millis = Calendar.getInstance();
			millis.setTimeInMillis(Long.parseLong(t));
			return millis;
		}
		// Only digits are kept, and each separator first pads the field before it. Any other
		// character, such as 'Z' or '+', makes the whole string unreadable.
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < t.length(); i++) {
			char ch = t.charAt(i);
			if (ch >= '0' && ch <= '9') {
				digits.append(ch);
			} else if (ch == ' ' || ch == '-' || ch == '.' || ch == ':' || ch == '/' || ch == 'T' || ch == '年'
					|| ch == '月' || ch == '日') {
				// 分隔符：补齐一位数的月/日/时/分/秒
				padLastField(digits);
			} else {
				return null;
			}
		}
		// Pads the final field too, so "2024-3-5" becomes "20240305".
		padLastField(digits);
		String d = digits.toString();
		Calendar c = Calendar.getInstance();
		// clear resets every field, including milliseconds, so values not set below come from the
		// cleared defaults instead of from the current time.
		c.clear();
		try {
			// Eight or more digits give a date whose time fields are optional. "20240305" is
			// midnight on that day, and "2024030509" is 09:00.
			if (d.length() >= 8) {
				int year = Integer.parseInt(d.substring(0, 4));
				int month = Integer.parseInt(d.substring(4, 6));
				int day = Integer.parseInt(d.substring(6, 8));
				int hour = d.length() >= 10 ? Integer.parseInt(d.substring(8, 10)) : 0;
				int minute = d.length() >= 12 ? Integer.parseInt(d.substring(10, 12)) : 0;
				int second = d.length() >= 14 ? Integer.parseInt(d.substring(12, 14)) : 0;
				// Day is checked only against 1–31, not against the month; a lenient Calendar is
				// left to handle values like 20240231.
				if (month < 1 || month > 12 || day < 1 || day > 31 || hour > 23 || minute > 59 || second > 59) {
					return null;
				}
				c.set(year, month - 1, day, hour, minute, second);
				return c;
			}
			// Only 4 or 6 digits are read as a time of day. The date stays at the cleared default,
			// so only the formatted hours, minutes and seconds are meaningful.
			if (d.length() == 4 || d.length() == 6) {
				// 只有时刻：HHmm 或 HHmmss
				int hour = Integer.parseInt(d.substring(0, 2));
				int minute = Integer.parseInt(d.substring(2, 4));
				int second = d.length() == 6 ? Integer.parseInt(d.substring(4, 6)) : 0;
				if (hour > 23 || minute > 59 || second > 59) {
					return null;
				}
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, minute);
				c.set(Calendar.SECOND, second);
				return c;
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return null;
	}

	/** 带分隔符的写法里年份之后的字段若只有1位，补成2位 */
	private static void padLastField(StringBuilder digits) {
		int len = digits.length();
		// 年份4位之后每个字段2位；分隔符出现时若最后一个字段只有1位则在其前补0
		if (len > 4 && (len - 4) % 2 == 1) {
			digits.insert(len - 1, '0');
		}
	}

	private static String format(String time, String pattern) {
		Calendar c = parse(time);
		if (c == null) {
			// An unreadable string is returned unchanged, and null becomes "".
			return dealNull(time);
		}
		// A new SimpleDateFormat is created on each call because the class is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(c.getTime());
	}

	/** 毫秒值，无法解析时返回0 */
	public static long getMillisSec(String time) {
		Calendar c = parse(time);
		// Returning 0 makes an unreadable time act as the epoch in timeDiff.
		return c == null ? 0 : c.getTimeInMillis();
	}

	/**
	 * 当前时间是否在 [start, end] 内：在内返回1，早于开始返回0，晚于结束返回2，时间无法解析返回-1
	 */
	public static int compare_date(String start, String end) {
		Calendar s = parse(start);
		Calendar e = parse(end);
		if (s == null || e == null) {
			return -1;
		}
		// Both ends are inclusive: a current time equal to start or end counts as inside and
		// returns 1.
		long now = System.currentTimeMillis();
		if (now < s.getTimeInMillis()) {
			return 0;
		}
		if (now > e.getTimeInMillis()) {
			return 2;
		}
		return 1;
	}

	/** a 比 b 晚多少秒 */
	public static long timeDiff(String a, String b) {
		// Integer division truncates toward zero, so a 1,999 ms difference gives 1. If one side
		// cannot be parsed it counts as 0 ms, which makes the result huge.
		return (getMillisSec(a) - getMillisSec(b)) / 1000;
	}

	/** 当前时间，与服务器时间同格式 "yyyyMMddHHmmss" */
	public static String getRightNowDateString() {
		// The output has 14 digits, so parse reads it back through the yyyyMMddHHmmss path.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}

	/** yyyy.MM.dd */
	public static String splitToLocalDate(String time) {
		return format(time, "yyyy.MM.dd");
	}

	/** yyyy.MM.dd HH:mm:ss */
	public static String splitToSecondAnother(String time) {
		return format(time, "yyyy.MM.dd HH:mm:ss");
	}

	/** yyyy-MM-dd */
	public static String personCenterSplitdate(String time) {
		return format(time, "yyyy-MM-dd");
	}

	/** yyyy-MM-dd HH:mm */
	public static String splitToMinute(String time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	/** 营业时间 HH:mm */
	public static String splitdateToSeller(String time) {
		return format(time, "HH:mm");
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String splitToSecondCoupon(String time) {
		return format(time, "yyyy-MM-dd HH:mm:ss");
	}

	/** MM-dd HH:mm，不是今年的带年份 yyyy-MM-dd HH:mm */
	public static String splitdateToGroup(String time) {
		Calendar c = parse(time);
		if (c == null) {
			return dealNull(time);
		}
		// Only the year is compared with the current one; for example, an event from the previous
		// December shows its year.
		if (c.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(c.getTime());
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(c.getTime());
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String splitToSecond(String time) {
		return format(time, "yyyy-MM-dd HH:mm:ss");
	}

	/** yyyy/MM/dd HH:mm */
	public static String splitMinuteToSpilteTime(String time) {
		return format(time, "yyyy/MM/dd HH:mm");
	}

	/** yyyy-MM-dd HH:mm */
	public static String splitMinuteToComment(String time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	/** yyyy.MM.dd */
	public static String splitToCard(String time) {
		return format(time, "yyyy.MM.dd");
	}

	/** yyyy-MM-dd */
	public static String splitTodate(String time) {
		return format(time, "yyyy-MM-dd");
	}

	/** yyyy年MM月dd日 */
	public static String splitToDate(String time) {
		return format(time, "yyyy年MM月dd日");
	}

	/** 生日 yyyy-MM-dd（输入如 "19900307"） */
	public static String splitdateToCard(String time) {
		return format(time, "yyyy-MM-dd");
	}

	// ---------------------------- 条码与列表 ----------------------------

	/**
	 * 生成一维码（CODE_128）
	 * @param numColor 条码颜色，"#RRGGBB" 形式；其它值用黑色
	 */
	public static Bitmap CreateOneDCode(String content, int width, int height, String numColor)
			throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// A zero margin leaves no quiet zone around the bars; any white border must come from the
		// layout.
		hints.put(EncodeHintType.MARGIN, 0);
		BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height, hints);
		int color = Color.BLACK;
		// Only strings beginning with "#" are passed to Color.parseColor, and any it rejects fall
		// back to black.
		if (numColor != null && numColor.startsWith("#")) {
			try {
				color = Color.parseColor(numColor);
			} catch (IllegalArgumentException e) {
				color = Color.BLACK;
			}
		}
		// The matrix can be wider than the requested width, since the writer needs at least one
		// pixel per module, so the bitmap takes its size from the matrix.
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			int offset = y * w;
			for (int x = 0; x < w; x++) {
				// Pixels are filled row by row, so index y × w + x matches the layout that
				// setPixels expects with stride w.
				pixels[offset + x] = matrix.get(x, y) ? color : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 从商品二维码链接取编码：查询串里有参数时取最后一个 "=" 之后的值（"...?skuId=1001" -> "1001"），
	 * 否则取最后一段路径去掉扩展名（".../product/1001.html" -> "1001"）
	 */
	public static String twoDimensionCode(String url) {
		if (url == null) {
			return "";
		}
		String s = url.trim();
		int q = s.indexOf('?');
		String query = q >= 0 ? s.substring(q + 1) : "";
		String path = q >= 0 ? s.substring(0, q) : s;
		// Any "=" in the query wins, and the value after the last one is used: "a?x=1&skuId=1001"
		// gives "1001".
		if (query.contains("=")) {
			// 编码在查询串里，如 "...?skuId=1001"
			return query.substring(query.lastIndexOf('=') + 1);
		}
		// Without a query, the last path segment is used, with anything up to its last "=" removed
		// and everything from its first "." dropped. So ".../p/1001.html" gives "1001", and a URL
		// ending in "/" gives "".
		String segment = path.substring(path.lastIndexOf('/') + 1);
		if (segment.contains("=")) {
			segment = segment.substring(segment.lastIndexOf('=') + 1);
		}
		int dot = segment.indexOf('.');
		if (dot >= 0) {
			segment = segment.substring(0, dot);
		}
		return segment;
	}

	/**
	 * 按所有条目的高度设置 ListView 的高度（放在 ScrollView 里时使用）
	 */
	public static void setListViewHeightBasedOnChildrenExtend(ListView listView) {
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Before layout the width is 0, and items are then measured without a width limit; after
		// layout they are limited to the list's width.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth() : 0,
				listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// A null convertView makes the adapter build a fresh view for every row, so this
			// measures all items at a cost linear in the count.
			View item = adapter.getView(i, null, listView);
			if (item == null) {
				continue;
			}
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For example, 3 rows of 50px with a 2px divider and padding of 8 and 8 give 150 + 4 + 16
		// = 170.
		int height = totalHeight + listView.getDividerHeight() * Math.max(0, count - 1)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.height = height;
		}
		listView.setLayoutParams(params);
	}
}
