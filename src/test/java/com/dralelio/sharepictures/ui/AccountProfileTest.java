/*
 * Checks the head-image and profile completion flow, with MediaProvider registered under
 * MediaStore's authority playing the device media store. A gallery pick writes a real PNG, maps a
 * content Uri to its path and hands that Uri back as the picker's result. A camera shot writes the
 * PNG at the path the capture intent asked for. PhotoActivity uploads the image to the stub server
 * and finishes with result code 1, and on that result PerfectInfoActivity reloads the profile and
 * shows the new head.
 */
package com.dralelio.sharepictures.ui;

import static com.dralelio.sharepictures.ui.AccountRegisterTest.next;
import static com.dralelio.sharepictures.ui.AccountRegisterTest.take;
import static com.dralelio.sharepictures.ui.AccountRegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.CheckBox;

import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.AppTestCase;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.dao.TbUserInfoDao;
import com.dralelio.sharepictures.view.MyNetworkImageView;
import com.dralelio.stubserver.StubServer;

/** U8 complete the profile after the first login, with the head image from the gallery or the camera. */
public class AccountProfileTest extends AppTestCase {

	/** Plays the host's MediaStore: the gallery's rows (their _data path) and the scan of a camera file. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * This static map is shared by the test code and the provider instance Robolectric
		 * creates; media() clears it before each test.
		 */
		static final Map<Uri, String> paths = new HashMap<>();

		static Uri add(String path) {
			// Uris are numbered from paths.size() + 1, so after a clear the first is .../media/1
			// and the second .../media/2; they stay distinct only while no entry is removed.
			Uri uri = Uri.parse("content://media/external/images/media/" + (paths.size() + 1));
			paths.put(uri, path);
			return uri;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, add(arg));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// This is a one-column cursor over the _data column; an unknown Uri gives an empty
			// cursor, not null.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			if (paths.containsKey(uri))
				c.addRow(new Object[] { paths.get(uri) });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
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
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void media() {
		MediaProvider.paths.clear();
		// The provider is registered after the clear, so every media Uri the app resolves in this
		// test goes through a fresh map.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	private static void writeImage(File f) throws Exception {
		f.getParentFile().mkdirs();
		// The image is a blank 80x60 RGB PNG; its content does not matter, only that a decodable
		// image exists at the path.
		ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", f);
	}

	@Test
	public void completeProfileWithHeadFromGallery() throws Exception {
		String token = AccountLoginTest.registerPhone("13800000007", "secret1");
		Activity login = AccountLoginTest.login("13800000007", "secret1", false);
		// The login's started intent is passed on, so PerfectInfoActivity receives whatever extras
		// the login sent.
		Activity perfect = Robolectric.buildActivity(PerfectInfoActivity.class, shadowOf(login).getNextStartedActivity())
				.setup().get();
		perfect.findViewById(R.id.iv_head).performClick();
		// Clicking the head starts PhotoActivity for a result, which is delivered back at the
		// receiveResult call below.
		IntentForResult toPhoto = shadowOf(perfect).getNextStartedActivityForResult();
		assertEquals(PhotoActivity.class.getName(), toPhoto.intent.getComponent().getClassName());

		Activity photo = Robolectric.buildActivity(PhotoActivity.class, toPhoto.intent).setup().get();
		photo.findViewById(R.id.btn_from_gallery).performClick();
		IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File picked = new File(photo.getCacheDir(), "picked.png");
		writeImage(picked);
		// With RESULT_OK and the content Uri, PhotoActivity can find the file only through
		// MediaProvider.query, which returns the path registered here.
		shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(MediaProvider.add(picked.getAbsolutePath())));
		waitFor(photo::isFinishing);
		// Result code 1 marks a finished upload, and the same code is fed to PerfectInfoActivity
		// below.
		assertEquals(1, shadowOf(photo).getResultCode());
		// The upload is stored under "usrhd/" plus the token, and the server profile's HeadImg
		// becomes the token itself.
		assertNotNull(StubServer.files.get("usrhd/" + token));
		assertEquals(token, StubServer.user(token).profile.getString("HeadImg"));

		// 返回结果 1：重新读取资料并从 usrhd/ 显示新头像
		shadowOf(perfect).receiveResult(toPhoto.intent, 1, null);
		MyNetworkImageView head = (MyNetworkImageView) perfect.findViewById(R.id.iv_head);
		// The head view's URL must become the usrhd/ address for this token, and its drawable must
		// then be loaded.
		waitFor(() -> ("http://api.photoapp.example/v1/usrhd/" + token).equals(head.getImageURL()));
		assertNotNull(head.getDrawable());
		assertEquals(token, new TbUserInfoDao(perfect).queryTbUserInfobyId(token).getHeadImg());

		type(perfect, R.id.et_nick_name, "小红");
		((CheckBox) perfect.findViewById(R.id.cb_sex)).setChecked(false);
		// Earlier started intents are cleared, so next() sees only what the OK button starts.
		shadowOf(perfect).clearNextStartedActivities();
		perfect.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> next(perfect) != null);
		assertEquals(MainActivity.class.getName(), take(perfect));
		StubServer.User u = StubServer.user(token);
		assertEquals("1", u.isProfiled);
		assertEquals("小红", u.profile.getString("NickName"));
		assertEquals(2, u.profile.getIntValue("Gender"));
		assertEquals("小红", new TbUserInfoDao(perfect).queryTbUserInfobyId(token).getNickName());
	}

	@Test
	public void headFromCameraOrCancelled() throws Exception {
		String token = AccountLoginTest.registerPhone("13800000008", "secret1");
		// PhotoActivity is opened directly, without a login, so the token for the upload is put
		// into preferences by hand.
		MyPreferencesHelper.getInstance().setUpString("tokenUid", token);

		Activity dismissed = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		dismissed.findViewById(R.id.btn_dismiss).performClick();
		assertTrue(dismissed.isFinishing());

		Activity photo = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		photo.findViewById(R.id.btn_from_camery).performClick();
		IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The capture target may be a file Uri or a content Uri issued by MediaProvider.call, and
		// both lead to the path the camera is meant to write.
		String path = "file".equals(out.getScheme()) ? out.getPath() : MediaProvider.paths.get(out);
		// A cancelled capture keeps the screen open and uploads nothing.
		shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertFalse(photo.isFinishing());
		assertNull(StubServer.files.get("usrhd/" + token));

		// The file is written only after the cancel, the way the camera would fill it before
		// returning OK.
		writeImage(new File(path));
		// The OK result carries no data, so the activity must read the image from the output path
		// it chose itself.
		shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitFor(photo::isFinishing);
		assertEquals(1, shadowOf(photo).getResultCode());
		assertNotNull(StubServer.files.get("usrhd/" + token));
		assertEquals(token, StubServer.user(token).profile.getString("HeadImg"));
	}
}
