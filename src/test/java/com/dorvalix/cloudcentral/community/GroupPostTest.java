package com.dorvalix.cloudcentral.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.group.CirclesPostActivity;
import com.dorvalix.cloudcentral.ui.group.GroupDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Posting a topic with a picture from the gallery to an interest group (G6). */
public class GroupPostTest extends CommunityTestCase {

	/** The device's media store: one picture, whatever is asked. */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
					MediaStore.Images.Thumbnails.IMAGE_ID });
			c.addRow(new Object[] { 1, path, 1 });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void topicWithAGalleryPictureIsUploadedAndShown() throws Exception {
		openHome(true);
		File pic = new File(app().getCacheDir(), "photo.png");
		ImageIO.write(new BufferedImage(1280, 960, BufferedImage.TYPE_INT_RGB), "png", pic);
		Gallery.path = pic.getPath();
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

		CirclesPostActivity a = Robolectric.buildActivity(CirclesPostActivity.class,
				new Intent().putExtra("circleId", "302")).setup().get();
		a.findViewById(R.id.circle_post_pick_lyt).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		choose.findViewById(R.id.gallery).performClick();
		Intent pick = nextStarted(a);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		((EditText) a.findViewById(R.id.circle_post_txtedit)).setText("周末约跑步");
		a.findViewById(R.id.title_call_layout).performClick();
		waitForNetwork();
		waitForNetwork();

		Map<String, Object> topic = server.db.one("topics", "content", "周末约跑步");
		assertEquals("302", topic.get("circleId"));
		assertEquals(1, ((List<?>) topic.get("images")).size());
		assertEquals("已发表！", toast());
		assertEquals(2, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());

		GroupDetailActivity group = Robolectric.buildActivity(GroupDetailActivity.class,
				new Intent().putExtra("circleId", "302").putExtra("circleName", "运动健身")).setup().get();
		waitForNetwork();
		ListView list = group.findViewById(R.id.list_view);
		assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("周末约跑步"));
	}

	@Test
	public void emptyTopicOrNoPictureIsRefused() throws Exception {
		openHome(true);
		CirclesPostActivity a = Robolectric.buildActivity(CirclesPostActivity.class,
				new Intent().putExtra("circleId", "302")).setup().get();
		a.findViewById(R.id.title_call_layout).performClick();
		assertEquals(a.getString(R.string.home_circles_post_warn_txt), toast());
		((EditText) a.findViewById(R.id.circle_post_txtedit)).setText("只有文字");
		a.findViewById(R.id.title_call_layout).performClick();
		waitForNetwork();
		assertEquals(a.getString(R.string.home_circles_post_warn_img), toast());
		assertFalse(a.isFinishing());
		assertTrue(server.db.where("topics", "content", "只有文字").isEmpty());
	}
}
