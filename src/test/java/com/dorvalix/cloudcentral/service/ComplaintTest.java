/*
 * Exercises the complaint hub, the chat with the mall and the order-complaint screens against the
 * fake server, each test logged in as user 10001. The chat tests read rows through rows(), then
 * send text, a camera photo and a held-down voice clip. They compare what reached the
 * complaintMessages table, where type 0 marks the user's own messages. The order test files a
 * complaint through the apply form, follows it into the records tab and ends at the call dialog.
 * The camera and recorder files are written by the test itself, since no device fills them.
 */
package com.dorvalix.cloudcentral.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.home.ComplaintActivity;
import com.dorvalix.cloudcentral.ui.home.ComplaintApplyActivity;
import com.dorvalix.cloudcentral.ui.home.ComplaintListFragmentActivity;
import com.dorvalix.cloudcentral.ui.home.ComplaintOrderFragment;
import com.dorvalix.cloudcentral.ui.home.ComplaintRecordFragment;
import com.dorvalix.cloudcentral.ui.home.ComplaintRightActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import backend.Db;

/** The complaint hub, the chat with the mall, order complaints and their records. */
public class ComplaintTest extends ServiceTestCase {

	/** Texts of every row the list's adapter gives (header and footer excluded). */
	private static List<String> rows(ListView list) {
		// A list with header or footer views hands out a HeaderViewListAdapter whose positions
		// count those views. Unwrapping it makes index 0 the first data row; a plain adapter is
		// used as it is.
		ListAdapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			// Each row is built fresh with no recycled view, and all its texts go into one flat
			// list, so callers can test whether a text is shown but not which row holds it.
			out.addAll(texts(a.getView(i, null, list)));
		}
		return out;
	}

	@Test
	public void hubOpensBothComplaintKinds() throws Exception {
		// External storage is reported mounted before any screen starts, so code that checks its
		// state finds it available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		logIn("13800000001", "123456");
		com.dorvalix.cloudcentral.ui.home.HomeFragmentActivity h = home();
		h.findViewById(R.id.home_four).performClick();
		ComplaintActivity hub = open(nextStarted(h));
		assertTrue(texts(hub.getWindow().getDecorView()).contains("投诉建议"));
		// the mall's one answer, unread since the login, shows on the badge
		assertTrue(hub.findViewById(R.id.tips_count).isShown());
		assertEquals("1", ((TextView) hub.findViewById(R.id.tips_count)).getText().toString());
		hub.findViewById(R.id.market_complaint).performClick();
		assertEquals(ComplaintListFragmentActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
		hub.findViewById(R.id.store_cmplaint).performClick();
		// Opening the chat marks the mall's answer read, which is why a hub started afterwards
		// hides the badge.
		open(nextStarted(hub));
		// the chat with the mall is read: the badge is gone
		h.findViewById(R.id.home_four).performClick();
		assertEquals(View.GONE, ((Activity) open(nextStarted(h))).findViewById(R.id.tips_count).getVisibility());
	}

	@Test
	public void chatShowsHistoryAndSendsText() throws Exception {
		logIn("13800000001", "123456");
		ComplaintRightActivity chat = open(ComplaintRightActivity.class, null);
		ListView list = chat.findViewById(R.id.complaint_list);
		List<String> shown = rows(list);
		assertTrue(shown.toString(), shown.contains("欢迎来到星河购物广场，我们将竭诚为您服务！"));
		assertTrue(shown.contains("感谢反馈，已安排更换指示牌。"));
		// the answer came half an hour after the complaint: it gets its own time header
		View answer = list.getAdapter().getView(2, null, list);
		assertTrue(texts(answer).contains("感谢反馈，已安排更换指示牌。"));
		assertEquals(View.VISIBLE, answer.findViewById(R.id.time).getVisibility());

		((EditText) chat.findViewById(R.id.write_text)).setText("三楼洗手间没有纸巾");
		chat.findViewById(R.id.send_text).performClick();
		waitForNetwork();
		List<Map<String, Object>> mine = server.db.where("complaintMessages", "userId", "10001", "type", "0");
		// The message just sent is taken as the last of the user's type-0 rows that where()
		// returns.
		assertEquals("三楼洗手间没有纸巾", mine.get(mine.size() - 1).get("text"));
		assertTrue(rows(list).contains("三楼洗手间没有纸巾"));
		assertEquals(View.GONE, list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.send_again).getVisibility());

		// the mall's answer arrives with the next sync
		chat.finish();
		ComplaintRightActivity again = open(ComplaintRightActivity.class, null);
		assertTrue(rows((ListView) again.findViewById(R.id.complaint_list)).contains("您的反馈已收到，客服将尽快为您处理。"));
	}

	@Test
	public void mallVoiceAnswerPlaysOnTap() throws Exception {
		// Gives every data source empty media info, so the shadow player can prepare the
		// downloaded voice file instead of failing on an unknown source.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		logIn("13800000001", "123456");
		// the mall answers with a voice message
		server.db.insert("complaintMessages", Db.row("mId", "m3", "userId", "10001", "storeId", "1", "type", "1",
				"contentType", "2", "voice", server.img("voice_m3"),
				"time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())));
		// The message is inserted before the chat opens and is stamped with the current time as
		// yyyyMMddHHmmss, so the opening sync delivers it as the newest message.
		ComplaintRightActivity chat = open(ComplaintRightActivity.class, null);
		ListView list = chat.findViewById(R.id.complaint_list);
		View row = null;
		// Polls at most 50 rounds of waitForNetwork and stops as soon as the last row's msg_lay
		// carries a tag, which the test uses as its sign that the voice file was fetched.
		for (int i = 0; i < 50 && (row == null || row.findViewById(R.id.msg_lay).getTag() == null); i++) {
			waitForNetwork();
			// a fresh row (the newest message) as the list binds it once the voice file is kept on the device
			row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		}
		row.findViewById(R.id.msg_lay).performClick();
		// Runs the main looper over two seconds of fake time, so the player's queued callbacks,
		// completion included, run before the icon is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// played to its end: the player's completion puts the voice icon back
		assertEquals(R.drawable.comlpaint_voice_blue,
				shadowOf(row.findViewById(R.id.voice).getBackground()).getCreatedFromResId());
	}

	@Test
	public void chatSendsPhotoAndVoice() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		logIn("13800000001", "123456");
		ComplaintRightActivity chat = open(ComplaintRightActivity.class, null);
		ListView list = chat.findViewById(R.id.complaint_list);

		// photo: camera, which writes its picture to the file the screen names
		chat.findViewById(R.id.send_image).performClick();
		// The first click opens a chooser dialog; its camera entry is found in the latest dialog's
		// decor view.
		dialogView().findViewById(R.id.camera).performClick();
		Intent camera = nextStarted(chat);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The path comes from the EXTRA_OUTPUT uri the screen put on the intent. The test writes a
		// 1600 by 1200 JPEG there itself, as a camera app would.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		waitForNetwork();
		Map<String, Object> pic = newest("1");
		// The file is read only after the upload, so whatever the screen leaves in it is what must
		// match the bytes on the server.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), (byte[]) pic.get("data"));
		View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.image).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.send_again).getVisibility());

		// voice: press and hold a little over a second (the screen times it by the wall clock); the microphone
		// fills the recorder's file
		chat.findViewById(R.id.voice_img).performClick();
		View talk = chat.findViewById(R.id.press_speak);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Pressing down starts the recorder. Its shadow reports the output path the screen chose,
		// and the recorder is reached through the activity's private field record.
		String amr = shadowOf((MediaRecorder) ReflectionHelpers.getField(chat, "record")).getOutputPath();
		// The shadow recorder writes nothing, so the test fills the file with an AMR header and a
		// few bytes for the upload to carry.
		Files.write(new File(amr).toPath(), "#!AMR\nvoice".getBytes());
		// The real 1100 ms sleep is what the screen measures; the times passed to obtain do not
		// count. The row below shows the length as 1.
		Thread.sleep(1100);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 10, 10, 0));
		waitForNetwork();
		Map<String, Object> voice = newest("2");
		assertArrayEquals(Files.readAllBytes(new File(amr).toPath()), (byte[]) voice.get("data"));
		row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("1", ((TextView) row.findViewById(R.id.voice_time)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.send_again).getVisibility());
	}

	/** The user's newest message of a content type on the server. */
	private Map<String, Object> newest(String contentType) {
		// Type 0 narrows the rows to the user's own messages, and contentType picks the kind: the
		// callers pass 1 for photos and 2 for voice. With no match, get(-1) throws
		// IndexOutOfBoundsException.
		List<Map<String, Object>> mine = server.db.where("complaintMessages", "userId", "10001", "type", "0",
				"contentType", contentType);
		return mine.get(mine.size() - 1);
	}

	@Test
	public void orderComplaintMovesToRecords() throws Exception {
		logIn("13800000001", "123456");
		ComplaintListFragmentActivity screen = open(ComplaintListFragmentActivity.class, null);
		// Each tab's fragment is looked up by its class name as the tag.
		Fragment orders = screen.getSupportFragmentManager().findFragmentByTag(ComplaintOrderFragment.class.getName());
		ListView list = orders.getView().findViewById(R.id.apply_exchanged_lv);
		List<String> shown = rows(list);
		assertTrue(shown.toString(), shown.contains("订单编号: O2026121001"));
		assertTrue(shown.contains("订单编号: O2026120102"));
		assertFalse(shown.contains("订单编号: O2026121101"));

		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The apply button inside the first data row starts the form. That intent is then opened
		// directly as the form activity.
		a.getView(0, null, list).findViewById(R.id.apply_exchanged_add_item_apply_bt).performClick();
		Intent apply = nextStarted(screen);
		assertEquals(ComplaintApplyActivity.class.getName(), apply.getComponent().getClassName());
		ComplaintApplyActivity form = open(ComplaintApplyActivity.class, apply);
		form.findViewById(R.id.complaint_apply_submit).performClick();
		assertEquals("请填写投诉内容", lastToast());
		((EditText) form.findViewById(R.id.complaint_apply_content)).setText("耳机左声道无声");
		form.findViewById(R.id.complaint_apply_submit).performClick();
		waitForNetwork();
		assertTrue(form.isFinishing());
		// The form closes without a result the test can take, so RESULT_CANCELED is handed back.
		// The order list still reloads, and the complained order drops out of it.
		shadowOf(screen).receiveResult(apply, Activity.RESULT_CANCELED, null);
		waitForNetwork();
		assertFalse(rows(list).contains("订单编号: O2026121001"));

		// The tab button switches to the records fragment, which loads its own data and so needs
		// another wait.
		screen.findViewById(R.id.shopping_cart_change_outlet_bt).performClick();
		waitForNetwork();
		Fragment records = screen.getSupportFragmentManager().findFragmentByTag(ComplaintRecordFragment.class.getName());
		List<String> recs = rows((ListView) records.getView().findViewById(R.id.apply_exchanged_lv));
		// Index 1 relies on the first record's texts in view order, with its order number as the
		// second text.
		assertEquals("O2026121001", recs.get(1));
		assertTrue(recs.toString(), recs.contains("耳机左声道无声"));
		assertTrue(recs.contains("待处理"));
		assertTrue(recs.contains("已处理"));

		// the call button: the number sheet, then "呼叫 ：55500100" confirmed, starts the call (Robolectric records it)
		screen.findViewById(R.id.shopping_cart_title_call_layout).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tel_btn).performClick();
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the dialog's posted click handling before the started intent
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = nextStarted(screen);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:55500100", call.getDataString());
	}
}
