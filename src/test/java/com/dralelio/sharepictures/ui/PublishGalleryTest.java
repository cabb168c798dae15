/*
 * Tests SelectPhotoActivity, the album picker, against a MediaStore content provider registered
 * before each test, with external storage reported as mounted. The first test fills the media
 * table with images in two folders plus rows the picker should skip, starts the picker with seven
 * photos already counted, picks across albums up to the limit of nine and checks the returned
 * paths. OddMedia replaces the provider so it answers with no cursor or with a pathless row; the
 * second test checks that the album list then stays empty, and that a title tap without storage
 * shows a toast.
 */
package com.dralelio.sharepictures.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelio.sharepictures.AppTestCase;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.ui.photoalbum.SelectPhotoActivity;

/** U24 pick photos from the gallery. */
public class PublishGalleryTest extends AppTestCase {

	@Before
	public void media() {
		// Registered before each test so the picker's MediaStore queries reach this provider.
		Robolectric.setupContentProvider(PublishTest.MediaProvider.class, MediaStore.AUTHORITY);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void picksFromAlbumsUpToNineAndReturnsPaths() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File sd = Environment.getExternalStorageDirectory();
		// The path addImage returns is later compared with the grid items and the result list.
		String a = PublishTest.MediaProvider.addImage(app, new File(sd, "DCIM/Camera/a.jpg").getPath(), 400, 300);
		String b = PublishTest.MediaProvider.addImage(app, new File(sd, "DCIM/Camera/b.jpg").getPath(), 300, 400);
		String c = PublishTest.MediaProvider.addImage(app, new File(sd, "Pictures/Screenshots/c.jpg").getPath(), 320, 640);
		// not listed: not .jpg, under 1000 bytes, gone
		PublishTest.MediaProvider.addImage(app, new File(sd, "DCIM/Camera/d.png").getPath(), 400, 300);
		File tiny = new File(sd, "DCIM/Camera/e.jpg");
		try (FileOutputStream out = new FileOutputStream(tiny)) {
			out.write(new byte[10]);
		}
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, tiny.getPath());
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		v = new ContentValues();
		// Registered without writing any file, so the path points at nothing on disk.
		v.put(MediaStore.Images.Media.DATA, new File(sd, "DCIM/Camera/gone.jpg").getPath());
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);

		// selectedNum 7 counts photos already chosen elsewhere, leaving room for two more of the
		// nine.
		Intent start = new Intent(app, SelectPhotoActivity.class).putExtra("selectedNum", 7);
		SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class, start).setup().get();
		GridView grid = picker.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null);
		// the biggest album first
		assertEquals(3, grid.getAdapter().getCount()); // the camera tile and two photos
		// Camera holds a and b while Screenshots holds only c, which is why Camera opens first.
		assertEquals("2张", ((TextView) picker.findViewById(R.id.id_total_count)).getText().toString());
		assertEquals("Camera", ((TextView) picker.findViewById(R.id.tv_center)).getText().toString());
		assertEquals("7 / 9张", ((TextView) picker.findViewById(R.id.tv_selected_count)).getText().toString());
		// Position 0 is the camera tile, so photos start at 1.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.id_item_image).performClick();
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.id_item_image).performClick();
		assertEquals("9 / 9张", ((TextView) picker.findViewById(R.id.tv_selected_count)).getText().toString());

		// the other album, through the album list
		picker.findViewById(R.id.tv_center).performClick();
		ListView albums = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.id_list_dir);
		assertEquals(2, albums.getAdapter().getCount());
		// Position 1 in the popup list is the second album, Screenshots.
		albums.performItemClick(null, 1, 1);
		assertEquals("Screenshots", ((TextView) picker.findViewById(R.id.tv_center)).getText().toString());
		assertEquals("1张", ((TextView) picker.findViewById(R.id.id_total_count)).getText().toString());
		// Each grid item is the image path, the same string addImage returned.
		assertEquals(c, grid.getAdapter().getItem(1));
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.id_item_image).performClick();
		// Nine are already selected, so c is refused with a toast and not added.
		assertEquals("已经达到最大数目", ShadowToast.getTextOfLatestToast());

		picker.findViewById(R.id.btn_ok).performClick();
		assertTrue(picker.isFinishing());
		// Result code 1 with the chosen paths under imageList: a and b, in the order picked.
		assertEquals(1, shadowOf(picker).getResultCode());
		ArrayList<String> chosen = shadowOf(picker).getResultIntent().getStringArrayListExtra("imageList");
		assertEquals(Arrays.asList(a, b), chosen);
	}

	/** A MediaStore that answers no cursor, or one image row without a path. */
	public static class OddMedia extends PublishTest.MediaProvider {
		/**
		 * Static so each loop pass can switch the answer before the activity is built, since the
		 * provider instance is created by Robolectric, not by the test.
		 */
		static boolean noCursor;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The row holds one null per projected column, so every field, the path included,
			// reads as null; the cursor is built even when null is returned.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[projection.length]);
			return noCursor ? null : c;
		}
	}

	@Test
	public void titleTapWithoutStorageNoCursorOrAPathlessRow() {
		Context app = RuntimeEnvironment.getApplication();
		Intent start = new Intent(app, SelectPhotoActivity.class).putExtra("selectedNum", 0);
		// Unmounted storage makes the title tap show a toast instead of opening the album list.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Robolectric.buildActivity(SelectPhotoActivity.class, start).setup().get().findViewById(R.id.tv_center).performClick();
		assertEquals("暂无外部存储", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Replaces the provider registered in media for the rest of this test.
		Robolectric.setupContentProvider(OddMedia.class, MediaStore.AUTHORITY);
		for (boolean noCursor : new boolean[] { true, false }) {
			OddMedia.noCursor = noCursor;
			SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class, start).setup().get();
			// The picker shows a dialog while it scans; the test waits until it is hidden before
			// opening the list.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			picker.findViewById(R.id.tv_center).performClick();
			ListView albums = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.id_list_dir);
			// Neither a missing cursor nor a row without a path yields an album.
			assertEquals(0, albums.getAdapter().getCount());
		}
	}
}
