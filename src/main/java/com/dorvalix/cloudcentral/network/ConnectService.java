/*
 * Every public entry point funnels into request, which copies the parameters and normalises the
 * mode. It may show a loading dialog, then submits a task to NetWork's pool. On a pool thread the
 * task calls postForm or postMultipart, which both open the connection through open and read the
 * body through readResponse; parse then turns the body into the caller's class. deliver hands the
 * result back on the main thread. The only shared state is the lazily created singleton and
 * NetWork's pending-request counter, which each started task decrements exactly once through
 * deliver.
 */
package com.dorvalix.cloudcentral.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.bean.BaseResponse;
import com.dorvalix.cloudcentral.bean.ComplaintResponse;
import com.dorvalix.cloudcentral.bean.HistoryComplaintBean;
import com.dorvalix.cloudcentral.callback.ComplaintCallBack;
import com.dorvalix.cloudcentral.callback.ComplaintListener;
import com.dorvalix.cloudcentral.callback.UICallBack;
import com.dorvalix.cloudcentral.constant.Global;
import com.dorvalix.cloudcentral.constant.URLUtil;
import com.dorvalix.cloudcentral.util.CMLog;
import com.dorvalix.cloudcentral.util.NetLoadingDailog;
import com.dorvalix.cloudcentral.util.RSAUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络层：把请求参数 POST 到 服务器地址 + 业务码（如 .../ccloud_soa/Bus100101），
 * 应答JSON用 GsonHelper 解析成调用方给的类，在主线程交给 UICallBack.netBack。
 *
 * 线程：请求在 NetWork 的线程池里执行，结果通过主线程 Handler 交付；
 * 交付时先把 NetWork 的进行中计数减1、关闭加载框，再调用 netBack。
 * 失败（网络异常、HTTP状态非200、解析失败、解密失败）时 netBack 收到 null。
 * 加载框类型："simple" 在请求期间显示 NetLoadingDailog（仅当 Context 是未结束的 Activity 且在主线程调用），
 * "none" 不显示。两种类型都作为请求头 X-Mode 发送；"simple" 另发 X-User-Id（明文用户id），
 * 服务器据此找到解密参数值的会话密钥。
 * 服务器地址：系统属性 cloudcentral.server，默认 URLUtil.SERVER。
 */
public class ConnectService {

	private static final String TAG = "ConnectService";

	/**
	 * Any dialogType other than exactly "simple", including null, is treated as MODE_NONE.
	 */
	private static final String MODE_SIMPLE = "simple";
	private static final String MODE_NONE = "none";

	/**
	 * Both timeouts are in milliseconds: 15 s to connect and 30 s between reads. Exceeding either
	 * throws an IOException, which the task catches and turns into a null result.
	 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	private static ConnectService instance;

	public ConnectService() {
	}

	/**
	 * Created lazily under the class lock, so concurrent first calls get the same object. The
	 * class holds no per-instance state, so an instance made with the public constructor behaves
	 * the same.
	 */
	public static synchronized ConnectService instance() {
		if (instance == null) {
			instance = new ConnectService();
		}
		return instance;
	}

	/**
	 * 普通请求
	 * @param ctx 上下文（显示加载框、取用户id）
	 * @param params 参数（"simple"时调用方已用 SecurityUtils.encode2Str 加密各值）
	 * @param cb 回调
	 * @param respClass 应答解析成的类
	 * @param busCode 业务码
	 * @param dialogType 加载框类型 "simple"/"none"
	 */
	public void connectServiceReturnResponse(Context ctx, Map<String, String> params, UICallBack cb,
			Class<?> respClass, String busCode, String dialogType) {
		// No files and no key, so the request is sent form-url-encoded and the reply is parsed as
		// plain JSON.
		request(ctx, params, null, false, cb, respClass, busCode, dialogType, null);
	}

	/**
	 * 登录请求：应答是用 App 公钥 RSA 加密后再 Base64 的文本，用 privateKey 解密后再解析
	 */
	public void connectServiceReturnResponse(Context ctx, Map<String, String> params, UICallBack cb,
			Class<?> respClass, String busCode, String dialogType, String privateKey) {
		// The key is only used when the trimmed reply does not start with "{"; a plain JSON reply
		// is still parsed directly.
		request(ctx, params, null, false, cb, respClass, busCode, dialogType, privateKey);
	}

	/** 与 connectServiceReturnResponse 相同 */
	public void connectService(Context ctx, Map<String, String> params, UICallBack cb,
			Class<?> respClass, String busCode, String dialogType) {
		// Same arguments as the first overload, so the behaviour is identical.
		request(ctx, params, null, false, cb, respClass, busCode, dialogType, null);
	}

	/** multipart 上传：参数为表单字段，每个文件为一个以 Map 键命名的部分 */
	public void connectServiceUploadFile(Context ctx, Map<String, String> params, Map<String, List<File>> files,
			UICallBack cb, Class<?> respClass, String busCode, String dialogType) {
		// Multipart is used even when files is null or empty; the body then holds only the text
		// parts and the closing boundary.
		request(ctx, params, files, true, cb, respClass, busCode, dialogType, null);
	}

	/** 上传崩溃日志，不显示加载框 */
	public void connectServiceUploadCrashFile(Context ctx, Map<String, String> params, Map<String, List<File>> files,
			UICallBack cb, Class<?> respClass, String busCode) {
		// Mode none, so no dialog and no X-User-Id header.
		request(ctx, params, files, true, cb, respClass, busCode, MODE_NONE, null);
	}

	/** 投诉历史消息查询：files 为空时按普通表单请求，否则 multipart */
	public void complaintConnectServiceReturnResponse(Context ctx, Map<String, String> params,
			Map<String, List<File>> files, UICallBack cb, Class<?> respClass, String busCode, String dialogType) {
		// Only null selects a form request; an empty but non-null map still sends multipart.
		request(ctx, params, files, files != null, cb, respClass, busCode, dialogType, null);
	}

	/**
	 * 投诉消息（文字/图片/语音）上传，不显示加载框。
	 * 结果先交给 owner.netBack(应答或null)，再调用 owner.handleEvent：
	 * 100 应答 retcode 为 "000000"；101 有应答但 retcode 不是成功；102 网络或解析失败。
	 * handleEvent 的第二个参数总是 new ComplaintCallBack(bean, 应答)。
	 */
	public <T extends UICallBack & ComplaintListener> void complaintConnectServiceUploadCrashFile(Context ctx,
			Map<String, String> params, Map<String, List<File>> files, final T owner, Class<?> respClass,
			String busCode, final HistoryComplaintBean bean) {
		// Adapts the single netBack result into the two-step owner notification.
		UICallBack wrapper = new UICallBack() {
			@Override
			public void netBack(Object ob) {
				// With a null owner the request is still sent, but neither callback runs.
				if (owner == null) {
					return;
				}
				owner.netBack(ob);
				// resp is non-null only when respClass made GsonHelper produce a
				// ComplaintResponse.
				ComplaintResponse resp = ob instanceof ComplaintResponse ? (ComplaintResponse) ob : null;
				int resultCode;
				if (ob instanceof BaseResponse) {
					// Example: retcode "000000" gives 100 and any other retcode, including null,
					// gives 101. A null result, or one that is not a BaseResponse, gives 102.
					resultCode = "000000".equals(((BaseResponse) ob).getRetcode()) ? 100 : 101;
				} else {
					resultCode = 102;
				}
				// A success whose reply is not a ComplaintResponse is reported as 101 instead.
				if (resultCode == 100 && resp == null) {
					// 成功但应答类不是 ComplaintResponse，监听方取不到消息id
					resultCode = 101;
				}
				// The caller's bean is passed through unchanged, so the listener can match the
				// result to its local message.
				owner.handleEvent(resultCode, new ComplaintCallBack(bean, resp));
			}
		};
		request(ctx, params, files, true, wrapper, respClass, busCode, MODE_NONE, null);
	}

	// ------------------------------------------------------------------------------

	private void request(Context ctx, Map<String, String> params, Map<String, List<File>> files,
			final boolean multipart, final UICallBack cb, final Class<?> respClass, final String busCode,
			String dialogType, final String privateKey) {
		// A null Context falls back to the application context for the user id and the dialog.
		final Context context = ctx != null ? ctx : CCApplication.ccApplication;
		final String mode = MODE_SIMPLE.equals(dialogType) ? MODE_SIMPLE : MODE_NONE;
		// serverBase always ends with "/", so the busCode is appended directly. For example, a
		// base ending "ccloud_soa" becomes "ccloud_soa/" and then "ccloud_soa/Bus100101".
		final String url = serverBase() + busCode;
		// 在调用线程复制参数，避免调用方随后修改
		final Map<String, String> paramCopy = params == null ? new HashMap<String, String>()
				: new HashMap<String, String>(params);
		// The copy is shallow: the File lists inside are still the caller's own objects.
		final Map<String, List<File>> fileCopy = files == null ? new HashMap<String, List<File>>()
				: new HashMap<String, List<File>>(files);
		String uid = null;
		// The user id is only looked up in simple mode. Any RuntimeException leaves it null, which
		// becomes an empty header value instead of failing the request.
		if (MODE_SIMPLE.equals(mode)) {
			try {
				uid = Global.getUserId(context);
			} catch (RuntimeException e) {
				uid = null;
			}
		}
		final String userId = uid == null ? "" : uid;

		final NetLoadingDailog dialog;
		// Off the main thread no dialog is made, so dialog stays null and both dismiss paths skip
		// it.
		if (MODE_SIMPLE.equals(mode) && Looper.myLooper() == Looper.getMainLooper()) {
			dialog = new NetLoadingDailog(context);
			dialog.loading();
		} else {
			dialog = null;
		}

		Runnable task = new Runnable() {
			@Override
			public void run() {
				// Starts as null, so every exception path delivers null.
				Object result = null;
				try {
					String body = multipart ? postMultipart(url, mode, userId, paramCopy, fileCopy)
							: postForm(url, mode, userId, paramCopy);
					result = parse(body, respClass, privateKey);
				} catch (Exception e) {
					CMLog.e(TAG, busCode + " failed: " + e);
					result = null;
				}
				// Called once on every completed run, so each submitted task decrements NetWork's
				// counter exactly once.
				deliver(result, cb, dialog);
			}
		};
		try {
			NetWork.execute(task);
		} catch (RuntimeException e) {
			CMLog.e(TAG, busCode + " not started: " + e);
			if (dialog != null) {
				dialog.dismissDialog();
			}
			mainHandler().post(new Runnable() {
				@Override
				public void run() {
					if (cb != null) {
						cb.netBack(null);
					}
				}
			});
		}
	}

	/**
	 * Order on the main thread: decrement the counter, dismiss the dialog, then call netBack. A
	 * callback checking NetWork.getPendingTasksSize therefore no longer counts its own request.
	 */
	private void deliver(final Object result, final UICallBack cb, final NetLoadingDailog dialog) {
		mainHandler().post(new Runnable() {
			@Override
			public void run() {
				NetWork.taskDone();
				if (dialog != null) {
					dialog.dismissDialog();
				}
				if (cb != null) {
					cb.netBack(result);
				}
			}
		});
	}

	/** 每次取当前主线程 Looper 的 Handler（测试环境会为每个用例重建主 Looper） */
	private static Handler mainHandler() {
		return new Handler(Looper.getMainLooper());
	}

	/**
	 * A missing or empty cloudcentral.server property falls back to URLUtil.SERVER, and a trailing
	 * "/" is added if absent.
	 */
	private static String serverBase() {
		String base = System.getProperty("cloudcentral.server", URLUtil.SERVER);
		if (base == null || base.length() == 0) {
			base = URLUtil.SERVER;
		}
		return base.endsWith("/") ? base : base + "/";
	}

	/** 解析应答；有 privateKey 时应答先 Base64 解码再 RSA 私钥解密（明文JSON应答直接解析） */
	private static Object parse(String body, Class<?> respClass, String privateKey) throws Exception {
		if (body == null) {
			return null;
		}
		String json = body.trim();
		// Decryption happens only with a non-empty key and a trimmed body not starting with "{".
		// For example, a login reply of "{...}" skips decryption, while a Base64 text is decoded
		// and then decrypted as UTF-8.
		if (privateKey != null && privateKey.length() > 0 && !json.startsWith("{")) {
			byte[] cipher = Base64.decode(json, Base64.DEFAULT);
			json = new String(RSAUtils.decryptByPrivateKey(cipher, privateKey), StandardCharsets.UTF_8);
		}
		// Even with a null respClass the body is still decrypted, but the caller then gets null,
		// the same as a failure.
		if (respClass == null) {
			return null;
		}
		// Any exception thrown here reaches the task's catch and becomes null.
		return GsonHelper.toType(json, respClass);
	}

	/**
	 * Applies the POST setup and headers shared by both body types; callers add Content-Type
	 * themselves.
	 */
	private static HttpURLConnection open(String url, String mode, String userId) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Accept-Charset", "UTF-8");
		conn.setRequestProperty("X-Mode", mode);
		// The user id header is sent only in simple mode, and may be an empty string.
		if (MODE_SIMPLE.equals(mode)) {
			conn.setRequestProperty("X-User-Id", userId);
		}
		return conn;
	}

	private static String postForm(String url, String mode, String userId, Map<String, String> params)
			throws IOException {
		// The body is built before the connection opens, so its exact byte length is known for
		// fixed-length streaming.
		byte[] body = formBody(params).getBytes(StandardCharsets.UTF_8);
		HttpURLConnection conn = open(url, mode, userId);
		try {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Sends a Content-Length equal to body.length; writing a different number of bytes
			// would throw.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
				out.flush();
			} finally {
				out.close();
			}
			return readResponse(conn);
		} finally {
			// Runs even when writing or reading throws.
			conn.disconnect();
		}
	}

	private static String postMultipart(String url, String mode, String userId, Map<String, String> params,
			Map<String, List<File>> files) throws IOException {
		// The boundary is derived from the current time in milliseconds.
		String boundary = "----CCBoundary" + System.currentTimeMillis();
		String lineEnd = "\r\n";
		HttpURLConnection conn = open(url, mode, userId);
		try {
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// The total size of the files is not computed up front, so the body is streamed in 8
			// KB chunks without a Content-Length.
			conn.setChunkedStreamingMode(8 * 1024);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			try {
				// Entries with a null key are skipped, and a null value is sent as an empty part.
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (entry.getKey() == null) {
						continue;
					}
					StringBuilder sb = new StringBuilder();
					sb.append("--").append(boundary).append(lineEnd);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"")
							.append(lineEnd);
					sb.append("Content-Type: text/plain; charset=UTF-8").append(lineEnd);
					sb.append(lineEnd);
					sb.append(entry.getValue() == null ? "" : entry.getValue()).append(lineEnd);
					out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
				}
				for (Map.Entry<String, List<File>> entry : files.entrySet()) {
					// A null key or list skips the whole entry. Null files, and paths that are not
					// regular files, are skipped one by one without failing the request.
					if (entry.getKey() == null || entry.getValue() == null) {
						continue;
					}
					for (File file : entry.getValue()) {
						if (file == null || !file.isFile()) {
							continue;
						}
						StringBuilder sb = new StringBuilder();
						sb.append("--").append(boundary).append(lineEnd);
						sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
								.append("\"; filename=\"").append(file.getName()).append("\"").append(lineEnd);
						sb.append("Content-Type: application/octet-stream").append(lineEnd);
						sb.append(lineEnd);
						out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
						// Copied in 8 KB pieces; the file is closed in finally even if a write
						// fails.
						InputStream in = new FileInputStream(file);
						try {
							byte[] buffer = new byte[8 * 1024];
							int len;
							while ((len = in.read(buffer)) != -1) {
								out.write(buffer, 0, len);
							}
						} finally {
							in.close();
						}
						// The CRLF ends the part's content before the next boundary line.
						out.write(lineEnd.getBytes(StandardCharsets.UTF_8));
					}
				}
				// The closing delimiter is the boundary with a trailing "--".
				out.write(("--" + boundary + "--" + lineEnd).getBytes(StandardCharsets.UTF_8));
				out.flush();
			} finally {
				out.close();
			}
			return readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Example: {"a":"x y","b":null} gives "a=x+y&b=", since URLEncoder writes a space as "+". Pair
	 * order follows HashMap iteration, not insertion order, and entries with a null key are
	 * dropped.
	 */
	private static String formBody(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getKey() == null) {
				continue;
			}
			// Adds "&" only between pairs, never before the first.
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			sb.append('=');
			sb.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	/** 读取应答正文；HTTP 状态不是200时抛出 IOException */
	private static String readResponse(HttpURLConnection conn) throws IOException {
		// Example: status 500 throws IOException("HTTP 500"), which the task turns into a null
		// result.
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + code);
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8 * 1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			// Always decoded as UTF-8, whatever charset the response headers give.
			return new String(bos.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}
