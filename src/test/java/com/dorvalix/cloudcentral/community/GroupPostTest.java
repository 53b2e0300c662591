/*
 * Robolectric tests of posting a group topic with a picture and of the gallery picker, run against
 * a fake mall server whose tables the tests read back through server.db. The main test goes from a
 * group page through the nickname gate to the post screen, feeds back a PNG that it put into the
 * media store as the gallery's pick result, sends the post, then checks the stored topic, the
 * refreshed group list and the photo viewer it opens. The picker test drives the photo grid on its
 * own, and the last test checks the two refusals for empty text and a missing picture. The media
 * store, the latest toast and the server tables are the state that links the steps, so each test
 * creates the data it needs itself.
 */
package com.dorvalix.cloudcentral.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.group.CirclesImgPickActivity;
import com.dorvalix.cloudcentral.ui.group.CirclesPostActivity;
import com.dorvalix.cloudcentral.ui.group.GroupDetailActivity;
import com.dorvalix.cloudcentral.ui.group.GroupPersonSettingActivity;
import com.dorvalix.cloudcentral.ui.group.adapter.ImgPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Posting a topic with a picture from the gallery to an interest group and the gallery picker. */
public class GroupPostTest extends CommunityTestCase {

	/** A 1280x960 photo saved into the device's media store (as a camera app saves it). */
	private Uri photoInMediaStore() throws Exception {
		// The insert only creates the media-store row. The DATA column is then queried to get the
		// file path the store assigned to it, and real PNG bytes are written to that path, so
		// anything that opens the path finds a decodable image.
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri uri = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		Cursor c = app().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File file = new File(c.getString(0));
		c.close();
		// The parent folder of the assigned path may not exist yet, and ImageIO.write would fail
		// without it.
		file.getParentFile().mkdirs();
		// The width is later compared with the stored upload, which must still be 1280 pixels
		// wide, so any downscaling during the upload would fail that check.
		ImageIO.write(new BufferedImage(1280, 960, BufferedImage.TYPE_INT_RGB), "png", file);
		return uri;
	}

	@Test
	public void topicWithAGalleryPictureIsUploadedAndShown() throws Exception {
		openHome(true);
		Uri picked = photoInMediaStore();
		GroupDetailActivity group = Robolectric.buildActivity(GroupDetailActivity.class,
				new Intent().putExtra("circleId", "302").putExtra("circleName", "运动健身")).setup().get();
		// Lets the group page finish loading before its buttons are pressed.
		waitForNetwork();
		// With no nickname saved yet, this first press of the title button starts the profile gate
		// rather than the post screen. A nickname is saved there, and only the second press below
		// opens the post screen.
		group.findViewById(R.id.title_call_layout).performClick();
		Intent gate = nextStarted(group);
		GroupPersonSettingActivity profile = Robolectric.buildActivity(GroupPersonSettingActivity.class, gate).setup().get();
		((EditText) profile.findViewById(R.id.nick_name)).setText("小李");
		profile.findViewById(R.id.title_call_layout).performClick();
		waitForNetwork();
		group.findViewById(R.id.title_call_layout).performClick();
		Intent post = nextStarted(group);
		CirclesPostActivity a = Robolectric.buildActivity(CirclesPostActivity.class, post).setup().get();

		a.findViewById(R.id.circle_post_pick_lyt).performClick();
		// The attach button shows a chooser dialog, and its gallery entry is expected to start a
		// plain ACTION_PICK intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
		Intent pick = nextStarted(a);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Plays the gallery's answer back to the post screen, with the media-store uri as the
		// result data, as if the user had picked that photo.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		((EditText) a.findViewById(R.id.circle_post_txtedit)).setText("周末约跑步");
		a.findViewById(R.id.title_call_layout).performClick();
		// Waited twice so that network work queued by the first round's callbacks also finishes
		// before the server tables are read.
		waitForNetwork();
		waitForNetwork();

		Map<String, Object> topic = server.db.one("topics", "content", "周末约跑步");
		assertEquals("302", topic.get("circleId"));
		// The topic's "data" field holds a list of uploaded byte arrays. The first one is decoded
		// back into an image to compare its size.
		BufferedImage stored = ImageIO.read(new ByteArrayInputStream((byte[]) ((List<?>) topic.get("data")).get(0)));
		assertEquals(1280, stored.getWidth());
		assertEquals("已发表！", toast());
		assertTrue(a.isFinishing());
		// The post screen's result code is handed to the group page by hand, as the framework
		// would do after finish, so that the group list reloads.
		shadowOf(group).receiveResult(post, shadowOf(a).getResultCode(), null);
		waitForNetwork();
		ListView list = group.findViewById(R.id.list_view);
		// Row 0 of the group list is the header, so the new topic is expected at row 1.
		assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("周末约跑步"));
		GridView photos = list.getAdapter().getView(1, null, list).findViewById(R.id.photo_gridview);
		assertEquals(1, photos.getAdapter().getCount());
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.group_dynamic_photo).performClick();
		// The photo viewer must get the server's image URL built from "post", the topic id and the
		// photo index 0.
		assertEquals(server.img("post" + topic.get("id") + "_0"), nextStarted(group).getStringArrayListExtra("photoUrls").get(0));
	}

	@Test
	public void galleryPickerReturnsThePickedPhoto() throws Exception {
		// The inserted photo is the only one in the media store, so it becomes grid cell 0.
		photoInMediaStore();
		CirclesImgPickActivity a = Robolectric.buildActivity(CirclesImgPickActivity.class).setup().get();
		GridView grid = a.findViewById(R.id.circle_photo_grid);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		a.findViewById(R.id.circles_pick_btn_done).performClick();
		List<ImgPicker> list = shadowOf(a).getResultIntent().getParcelableArrayListExtra("list");
		// The returned ImgPicker path must name an existing file. The path doubles as the failure
		// message.
		assertTrue(list.get(0).path, new File(list.get(0).path).isFile());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void emptyTopicOrNoPictureIsRefused() throws Exception {
		openHome(true);
		CirclesPostActivity a = Robolectric.buildActivity(CirclesPostActivity.class,
				new Intent().putExtra("circleId", "302")).setup().get();
		// An empty text is refused right away, with no network wait, by the text warning toast.
		a.findViewById(R.id.title_call_layout).performClick();
		assertEquals(a.getString(R.string.home_circles_post_warn_txt), toast());
		((EditText) a.findViewById(R.id.circle_post_txtedit)).setText("只有文字");
		a.findViewById(R.id.title_call_layout).performClick();
		waitForNetwork();
		// Text without a picture is refused with the image warning after a network round. The
		// screen stays open and no topic is stored.
		assertEquals(a.getString(R.string.home_circles_post_warn_img), toast());
		assertFalse(a.isFinishing());
		assertTrue(server.db.where("topics", "content", "只有文字").isEmpty());
	}
}
