/*
 * Robolectric tests for the publish screen, TakePhotoActivity, run against StubServer. Before each
 * test, signIn registers MediaProvider under the MediaStore authority, creates the app's image
 * folders and stores a signed-in user in both StubServer and the preferences. MediaProvider's
 * static rows list is shared by its query, insert and call methods and by the fileOf and addImage
 * helpers. The main test goes from MainActivity to TakePhotoActivity, then through the camera,
 * SelectPhotoActivity and PublishRangePopupActivity, handing each result back with receiveResult,
 * and finally checks the feed and files the server received. The other tests cover sending refused
 * without a photo or label, the label-input rules, a label added before the labels load, and a
 * post answered with a page.
 */
package com.dralelio.sharepictures.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.AppTestCase;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.AddFeedTaskBean;
import com.dralelio.sharepictures.httprequest.AddFeedTask;
import com.dralelio.sharepictures.ui.photoalbum.SelectPhotoActivity;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.stubserver.StubServer;

/** U23 publish photos from the camera and the gallery with a label, a place and a range. */
public class PublishTest extends AppTestCase {

	/**
	 * The host's MediaStore, played by the test: images inserted with DATA (path) and
	 * DISPLAY_NAME; queries return the asked columns, the bucket from the parent folder.
	 */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Rows in insertion order; a row at index i has _ID i + 1, and insert hands out Uris
		 * ending in the new size, so fileOf must subtract one. The list is static and cleared in
		 * onCreate, which runs when signIn registers the provider, so each test starts empty.
		 */
		static final List<ContentValues> rows = new ArrayList<>();

		@Override
		public boolean onCreate() {
			rows.clear();
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Selection, arguments and sort order are ignored, so every query returns all rows in
			// insertion order, with exactly the requested columns.
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 0; i < rows.size(); i++) {
				ContentValues v = rows.get(i);
				File f = new File(v.getAsString(MediaStore.Images.Media.DATA));
				Object[] row = new Object[projection.length];
				for (int k = 0; k < projection.length; k++) {
					String col = projection[k];
					// _ID is the 1-based position. The bucket name is the parent folder's name, so
					// DCIM/Camera/IMG_0001.jpg gives "Camera". The bucket id is the hash of the
					// parent path, so images in one folder share a bucket. Any other column comes
					// from the stored values and is null if it was never inserted.
					row[k] = col.equals(MediaStore.Images.Media._ID) ? (Object) (i + 1)
							: col.equals(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME) ? f.getParentFile().getName()
							: col.equals(MediaStore.Images.ImageColumns.BUCKET_ID) ? f.getParent().hashCode()
							: v.get(col);
				}
				c.addRow(row);
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		/**
		 * Rows are never removed, and 0 reports that no row changed.
		 */
		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		/**
		 * Stored rows never change, and 0 is reported as the count.
		 */
		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// scan_file: how the framework turns a camera intent's file:// EXTRA_OUTPUT into a content Uri
			ContentValues v = new ContentValues();
			// The method name is not checked; arg is taken as the file path and stored as DATA
			// alone, without a DISPLAY_NAME.
			v.put(MediaStore.Images.Media.DATA, arg);
			Bundle out = new Bundle();
			// The new row's content Uri, numbered like any insert, is returned under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
			return out;
		}

		/** The file behind a Uri: a file:// path, or the DATA of a row given out here. */
		static File fileOf(Uri uri) {
			if ("file".equals(uri.getScheme()))
				return new File(uri.getPath());
			// A content Uri ending in n reads rows[n - 1]; for example, ".../2" gives the second
			// inserted row. A number that was never handed out throws.
			return new File(rows.get(Integer.parseInt(uri.getLastPathSegment()) - 1).getAsString(MediaStore.Images.Media.DATA));
		}

		/** A JPEG of w x h at path, listed in the MediaStore. */
		static String addImage(Context context, String path, int w, int h) throws Exception {
			// The file is written before the row exists, so anything that reads the row also finds
			// the image on disk.
			writeJpeg(new File(path), w, h);
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DATA, path);
			v.put(MediaStore.Images.Media.DISPLAY_NAME, new File(path).getName());
			// Goes through the resolver, so the row lands in the registered MediaProvider by way
			// of insert.
			context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
			return path;
		}
	}

	static void writeJpeg(File file, int w, int h) throws Exception {
		// Parent folders are created first, so any path under external storage works.
		file.getParentFile().mkdirs();
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				img.setRGB(x, y, (x * 7 + y * 13) & 0xFFFFFF);
		javax.imageio.ImageIO.write(img, "jpg", file);
	}

	/**
	 * Static, so the test methods can compare server data against user.tokenUid.
	 */
	static StubServer.User user;

	@Before
	public void signIn() {
		// The provider is registered again before every test, which empties rows through onCreate.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The app's image, thumbnail and template folders are created up front under the mounted
		// storage.
		for (String p : new String[] { ConstantValue.SRC_IMAGE_PATH, ConstantValue.JPEG_IMAGE_PATH,
				ConstantValue.WEBP_IMAGE_PATH, ConstantValue.WEBP_THUMB_PATH, ConstantValue.TEMPLATE_PATH })
			new File(p).mkdirs();
		user = new StubServer.User();
		user.tokenUid = "tu100";
		user.uid = "13800000100";
		user.pswd = "123456";
		user.active = true;
		user.isProfiled = "1";
		user.profile.put("TokenUid", user.tokenUid);
		user.profile.put("NickName", "小明");
		StubServer.users.put(user.tokenUid, user);
		// With tokenUid and loginSuccess set, the screens under test run as this signed-in user.
		MyPreferencesHelper.getInstance().setUpString("tokenUid", user.tokenUid);
		MyPreferencesHelper.getInstance().setUpBool("loginSuccess", true);
	}

	static void tap(AdapterView<?> grid, int position) {
		// The item view is built from the adapter and the click passes the position as the id, so
		// item-click handlers receive the same values a real tap would.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** The add tile, "camera", and the host's camera writing a picture and returning RESULT_OK. */
	static void takePicture(TakePhotoActivity publish) throws Exception {
		GridView photos = publish.findViewById(R.id.gv_photo_list);
		int count = photos.getAdapter().getCount();
		// The add tile is always the last item, so count - 1 opens the source menu.
		tap(photos, count - 1);
		publish.myPopupMenu.getContentView().findViewById(R.id.btn_from_camery).performClick();
		Intent camera = shadowOf(publish).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		writeJpeg(MediaProvider.fileOf((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 1200, 900);
		shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
		// Done once exactly one more tile appears; for example, 2 tiles become 3.
		waitFor(() -> photos.getAdapter().getCount() == count + 1);
	}

	@Test
	public void publishCameraAndGalleryPhotosWithLabelPlaceAndRange() throws Exception {
		// The last known GPS fix carries address extras, and the screen is expected to show
		// province, city, district and street joined with no separators.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9087);
		fix.setLongitude(116.3975);
		Bundle address = new Bundle();
		address.putString("province", "北京市");
		address.putString("city", "北京市");
		address.putString("district", "东城区");
		address.putString("street", "长安街");
		fix.setExtras(address);
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// Added before any screen opens, so the picker's query finds this image.
		String galleryImage = MediaProvider.addImage(app,
				new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0001.jpg").getPath(), 800, 600);

		ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainController.get();
		main.findViewById(R.id.camreaiv_id).performClick();
		Intent toPublish = shadowOf(main).getNextStartedActivity();
		assertEquals(TakePhotoActivity.class.getName(), toPublish.getComponent().getClassName());
		// Main is paused and stopped as if it were left, and it is restarted at the end of the
		// test to check the new post.
		mainController.pause().stop();

		TakePhotoActivity publish = Robolectric.buildActivity(TakePhotoActivity.class, toPublish).setup().get();
		GridView photos = publish.findViewById(R.id.gv_photo_list);
		AdapterView<?> labels = publish.findViewById(R.id.gv_tabs_list);
		// The label grid must finish loading the server's default tags before labels are tapped.
		waitFor(() -> labels.getAdapter() != null && labels.getAdapter().getCount() == StubServer.DEFAULT_TAGS.size());
		waitFor(() -> "北京市北京市东城区长安街".equals(((android.widget.TextView) publish.findViewById(R.id.tv_location)).getText().toString()));

		// Before any change, the range shows the open-scope text.
		assertEquals(publish.getString(R.string.publish_scope_open_display),
				((android.widget.TextView) publish.findViewById(R.id.tv_publish_scope_display)).getText().toString());
		takePicture(publish);

		// gallery
		tap(photos, 1);
		publish.myPopupMenu.getContentView().findViewById(R.id.btn_from_gallery).performClick();
		Intent gallery = shadowOf(publish).getNextStartedActivity();
		assertEquals(SelectPhotoActivity.class.getName(), gallery.getComponent().getClassName());
		// selectedNum reports the one photo already chosen.
		assertEquals(1, gallery.getIntExtra("selectedNum", -1));
		SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class, gallery).setup().get();
		GridView images = picker.findViewById(R.id.gridview);
		// Two items are expected: the picker's camera tile at 0 and the gallery image at 1.
		waitFor(() -> images.getAdapter() != null && images.getAdapter().getCount() == 2);
		images.getAdapter().getView(1, null, images).findViewById(R.id.id_item_image).performClick();
		picker.findViewById(R.id.btn_ok).performClick();
		shadowOf(publish).receiveResult(gallery, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Three tiles means two photos plus the add tile.
		waitFor(() -> photos.getAdapter().getCount() == 3);

		// the picker's camera tile
		tap(photos, 2);
		publish.myPopupMenu.getContentView().findViewById(R.id.btn_from_gallery).performClick();
		Intent gallery2 = shadowOf(publish).getNextStartedActivity();
		SelectPhotoActivity picker2 = Robolectric.buildActivity(SelectPhotoActivity.class, gallery2).setup().get();
		GridView images2 = picker2.findViewById(R.id.gridview);
		waitFor(() -> images2.getAdapter() != null);
		// Position 0 of the picker grid is its camera tile, which starts the camera for a result.
		images2.getAdapter().getView(0, null, images2).findViewById(R.id.id_item_image).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(picker2).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		writeJpeg(MediaProvider.fileOf((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 900, 1200);
		shadowOf(picker2).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// After the picker's own camera returns, the picker is expected to finish with result code
		// 2, and that code is passed on to the publish screen unchanged.
		assertEquals(2, shadowOf(picker2).getResultCode());
		shadowOf(publish).receiveResult(gallery2, 2, shadowOf(picker2).getResultIntent());
		waitFor(() -> photos.getAdapter().getCount() == 4);

		// label, place and range
		tap(labels, 0);
		publish.findViewById(R.id.cb_location).performClick();
		publish.findViewById(R.id.iv_publish_scope).performClick();
		Intent range = shadowOf(publish).getNextStartedActivity();
		PublishRangePopupActivity rangeScreen = Robolectric.buildActivity(PublishRangePopupActivity.class, range).setup().get();
		rangeScreen.findViewById(R.id.cb_publish_scope).performClick();
		rangeScreen.findViewById(R.id.btn_publish_range_ok).performClick();
		shadowOf(publish).receiveResult(range, shadowOf(rangeScreen).getResultCode(), null);
		assertEquals(publish.getString(R.string.publish_scope_private_display),
				((android.widget.TextView) publish.findViewById(R.id.tv_publish_scope_display)).getText().toString());

		// tv_right sends the post; success is judged by the screen finishing and by the latest
		// toast.
		publish.findViewById(R.id.tv_right).performClick();
		waitFor(publish::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

		assertEquals(1, StubServer.feeds.size());
		JSONObject feed = StubServer.feeds.values().iterator().next();
		String[] nids = feed.getString("NidList").split(",");
		// One node id per photo: the camera shot, the gallery image and the picker's camera shot.
		// Each id must have a full webp under nd/ and a thumbnail under ndthumb/.
		assertEquals(3, nids.length);
		for (String nid : nids) {
			assertNotNull(StubServer.files.get("nd/" + nid + ".webp"));
			assertNotNull(StubServer.files.get("ndthumb/" + nid + ".webp"));
		}
		assertEquals(StubServer.DEFAULT_TAGS.get(0), feed.getString("Tag1"));
		// 10 is the PrivateLv the server receives for the private range chosen above.
		assertEquals(10, feed.getIntValue("PrivateLv"));
		assertEquals(user.tokenUid, feed.getString("BelongToTUid"));
		assertEquals("北京市北京市东城区长安街", feed.getString("ReverseGeo"));
		assertEquals(39.9087, feed.getDoubleValue("Latitude"), 1e-6);

		// back on the main screen: my works with the new post
		mainController.restart().resume();
		GridView works = ((com.dralelio.sharepictures.view.pullrefresh.PullToRefreshGridView) main
				.findViewById(R.id.myselfgridview)).getRefreshableView();
		waitFor(() -> works.getAdapter() != null && works.getAdapter().getCount() == 1);
		// The pause and the waitFor give any second load time to arrive, so the assert after them
		// checks that the list stayed at one item.
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(1, works.getAdapter().getCount());
		assertEquals(feed.getString("MFid"), ((com.dralelio.sharepictures.bean.MainBean) works.getAdapter().getItem(0)).getMFid());
	}

	@Test
	public void sendRefusesWithoutPhotoOrLabel() throws Exception {
		// Started without the intent from MainActivity.
		TakePhotoActivity publish = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
		GridView photos = publish.findViewById(R.id.gv_photo_list);
		waitFor(() -> ((AdapterView<?>) publish.findViewById(R.id.gv_tabs_list)).getAdapter() != null);
		publish.findViewById(R.id.tv_right).performClick();
		// With no photo, the photo check is reported before the missing label.
		assertEquals(publish.getString(R.string.toast_no_photo), ShadowToast.getTextOfLatestToast());

		takePicture(publish);
		publish.findViewById(R.id.tv_right).performClick();
		// With a photo but no label, the label message comes next.
		assertEquals(publish.getString(R.string.toast_has_one_label), ShadowToast.getTextOfLatestToast());

		// × removes the photo again: only the add tile is left
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.add_photo_list_item_delete).performClick();
		assertEquals(1, photos.getAdapter().getCount());
		publish.findViewById(R.id.tv_right).performClick();
		assertEquals(publish.getString(R.string.toast_no_photo), ShadowToast.getTextOfLatestToast());
		// Leaves time for any background upload, then checks that no nd/ or ndthumb/ file and no
		// feed reached the server and the screen is still open.
		Thread.sleep(300);
		assertTrue(StubServer.files.keySet().stream().noneMatch(k -> k.startsWith("nd")));
		assertTrue(StubServer.feeds.isEmpty());
		assertTrue(!publish.isFinishing());
	}

	@Test
	public void labelsAddedWithinRulesAndAtMostThreeChosen() {
		TakePhotoActivity publish = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
		AdapterView<?> labels = publish.findViewById(R.id.gv_tabs_list);
		waitFor(() -> labels.getAdapter() != null && labels.getAdapter().getCount() == StubServer.DEFAULT_TAGS.size());
		android.widget.EditText input = publish.findViewById(R.id.et_label);
		// Each pair is an input and the name of the string resource expected as the toast: one
		// character, seven characters, an existing default tag, and a comma.
		String[][] refused = { { "山", "toast_tabnum_min" }, { "山水花鸟虫鱼", "toast_tab_length_max" },
				{ StubServer.DEFAULT_TAGS.get(1), "toast_tab_exist" }, { "山,水", "toast_tab_symbol" } };
		for (String[] r : refused) {
			input.setText(r[0]);
			publish.findViewById(R.id.ib_label).performClick();
			// The resource id is looked up by name, so each pair can name its message as text.
			assertEquals(publish.getString(publish.getResources().getIdentifier(r[1], "string", publish.getPackageName())),
					ShadowToast.getTextOfLatestToast());
		}
		// None of the refused inputs may reach the server's custom tags.
		assertTrue(StubServer.customTags.isEmpty());

		// Surrounding spaces are expected to be trimmed, so "山水" is stored for this user, appended
		// after the default tags, and the input is cleared.
		input.setText(" 山水 ");
		publish.findViewById(R.id.ib_label).performClick();
		waitFor(() -> labels.getAdapter().getCount() == StubServer.DEFAULT_TAGS.size() + 1);
		assertEquals(java.util.Arrays.asList("山水"), StubServer.customTags.get(user.tokenUid));
		assertEquals("山水", labels.getAdapter().getItem(StubServer.DEFAULT_TAGS.size()));
		assertEquals("", input.getText().toString());

		// The fourth tap must be refused with the max-count toast, leaving exactly 3 selected.
		for (int i = 0; i < 4; i++)
			tap(labels, i);
		assertEquals(publish.getString(R.string.toast_tabnum_max), ShadowToast.getTextOfLatestToast());
		assertEquals(3, publish.selecterLabelList.size());
	}

	@Test
	public void labelAddedBeforeTheLabelsLoad() {
		// AsyncTask work is held in the paused executor, so the labels have not loaded when the
		// add button is clicked.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		TakePhotoActivity publish = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
		((android.widget.EditText) publish.findViewById(R.id.et_label)).setText("山水");
		publish.findViewById(R.id.ib_label).performClick();
		// Releases the held tasks; the label typed early must still be saved for the user.
		background.runAll();
		waitFor(() -> java.util.Arrays.asList("山水").equals(StubServer.customTags.get(user.tokenUid)));
	}

	@Test
	public void aPostAnsweredWithAPageFails() {
		// With the endpoint listed in StubServer.pages, the send must end in failure.
		StubServer.pages.add("cmfeed.add.php"); // a network's login page answers instead of the server
		AddFeedTaskBean bean = new AddFeedTaskBean();
		bean.setPhotoList(new ArrayList<>());
		List<String> fails = new ArrayList<>();
		// The failure callback from FriendTest.noteFail is expected to record "post" in fails.
		new AddFeedTask(bean).start(FriendTest.noteFail(fails, "post"));
		waitFor(() -> fails.contains("post"));
	}
}
