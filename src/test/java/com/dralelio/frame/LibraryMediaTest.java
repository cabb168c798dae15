/*
 * Exercises the camera activity, the point-marking photo view, picture resizing and compression,
 * and voice recording and playback under Robolectric. Graphics run in native mode, so pictures are
 * real JPEG files and pixel checks read the colors actually drawn. Robolectric's shadows of the
 * camera, recorder and player are reached through private fields read by reflection. Test pictures
 * are white-to-blue gradients written into the app's files directory, and their sizes are read
 * back from file headers.
 */
package com.dralelio.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dralelio.frame.camera.TakePhoto;
import com.dralelio.frame.drawpoint.ViewPhoto;
import com.dralelio.frame.picturedao.CompressPicture;
import com.dralelio.frame.picturedao.PictureUtil;
import com.dralelio.frame.record.RecordPlayer;

/** Library jobs L5 camera, L6 drawpoint, L7 picturedao, L8 record (real pixels: native graphics, no stand-in). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryMediaTest {

	/**
	 * Ends with a slash, so file names are appended directly.
	 */
	private final String dir = RuntimeEnvironment.getApplication().getFilesDir() + "/";

	/**
	 * Extras that TakePhoto reads: file name and type, a flag choosing the in-app camera (true) or
	 * the system camera (false), and 640 by 480 as picture size; the camera parameter check
	 * expects the 640.
	 */
	private static Intent photo(String name, boolean silent) {
		return new Intent(RuntimeEnvironment.getApplication(), TakePhoto.class).putExtra("fileName", name)
				.putExtra("fileStyle", "jpg").putExtra("flag", silent).putExtra("x", 640).putExtra("y", 480);
	}

	/** A gradient picture of the given size written as JPEG (quality 100). */
	private String picture(String name, int w, int h) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Paint p = new Paint();
		// Going from white to blue, the background has no pixel that isRed accepts: wherever red
		// is high, green is high too.
		p.setShader(new LinearGradient(0, 0, w, h, Color.WHITE, Color.BLUE, Shader.TileMode.CLAMP));
		new Canvas(b).drawRect(0, 0, w, h, p);
		try (FileOutputStream out = new FileOutputStream(dir + name)) {
			// Quality 100, so recompressing at 0.3 must give a smaller file.
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return dir + name;
	}

	private static Point size(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Only the header is read: width and height are filled in without decoding pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		return new Point(o.outWidth, o.outHeight);
	}

	/** The media store's part: the framework has a camera intent's file:// output scanned into a content Uri. */
	public static class Media extends ContentProvider {
		/**
		 * The Uri the provider hands back, which the capture intent must carry as its output.
		 */
		static final Uri URI = Uri.parse("content://media/external/images/media/1");
		/**
		 * Static so the test can read what the provider instance created by Robolectric received.
		 */
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Records the file path the caller asked to have scanned and answers with the content
			// Uri under EXTRA_STREAM.
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, URI);
			return out;
		}

		// @formatter:off
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		// @formatter:on
	}

	@Test
	public void takePhotoSilentlyOrThroughSystemCamera() {
		new File(ParamConstants.STORE_PATH).mkdirs(); // each Robolectric test has a new external storage
		TakePhoto silent = Robolectric.buildActivity(TakePhoto.class, photo("t1", true)).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) silent
				.findViewById(R.id.take_ticket_surfaceview)).getFakeSurfaceHolder();
		// The callbacks are copied first so a callback that changes the holder's list while
		// handling surfaceCreated does not break the loop; calling them by hand is what starts the
		// preview here.
		for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks()))
			cb.surfaceCreated(holder);
		// mCamera is private, so the test reads it by reflection to reach its shadow.
		Camera camera = ReflectionHelpers.getField(silent, "mCamera");
		ShadowCamera cam = shadowOf(camera);
		assertTrue(cam.isPreviewing());
		assertEquals(90, cam.getDisplayOrientation());
		assertEquals(640, camera.getParameters().getPictureSize().width);
		// The shutter click saves t1.jpg under STORE_PATH, releases the camera and finishes the
		// activity.
		silent.findViewById(R.id.take_ticket_btn).performClick();
		assertTrue(new File(ParamConstants.STORE_PATH + "t1.jpg").exists());
		assertTrue(cam.isReleased());
		assertTrue(silent.isFinishing());

		// Registers Media under the media store authority, so TakePhoto's provider call reaches
		// it.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// Not silent, so TakePhoto starts the system camera instead of its own preview.
		TakePhoto system = Robolectric.buildActivity(TakePhoto.class, photo("t2", false)).setup().get();
		Intent capture = shadowOf(system).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The path given to the provider is the STORE_PATH file named by the extras.
		assertEquals(ParamConstants.STORE_PATH + "t2.jpg", Media.scanned);
		assertEquals(Media.URI, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// no extras: refused and closed, no camera started
		Activity none = Robolectric.buildActivity(TakePhoto.class).setup().get();
		assertTrue(none.isFinishing());
		assertNull(shadowOf(none).getNextStartedActivity());
	}

	@Test
	public void markedPhotoIsSaved() throws Exception {
		ViewPhoto view = new ViewPhoto(RuntimeEnvironment.getApplication(), null);
		view.init(picture("src.jpg", 200, 100), new Point(200, 100));
		// Polls for up to 5 seconds, 20 ms apart, running main-thread work until the picture is
		// set on the view.
		for (long end = System.currentTimeMillis() + 5000; view.getDrawable() == null
				&& System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
		// The view gets the picture's own 200 by 100 size, so the points below land on the same
		// bitmap pixels.
		view.layout(0, 0, 200, 100);
		view.addPointByWord("A", new Point(40, 50));
		view.addPointByWord("B", new Point(100, 50));
		view.addPointByWord("C", new Point(160, 50));
		// C is deleted and D added at C's spot, so red at D's edge can only come from the new
		// circle.
		view.deletePoint("B");
		view.deletePoint("C");
		view.addPointByWord("D", new Point(160, 50));
		Bitmap marked = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// circles of radius 15: sample their left edge
		assertTrue("A kept", isRed(marked.getPixel(25, 50)));
		assertFalse("B deleted", isRed(marked.getPixel(85, 50)));
		assertTrue("D added", isRed(marked.getPixel(145, 50)));

		// The marked folder does not exist yet; the check below shows the file is written there at
		// the picture's 200 by 100 size.
		view.savePicture(dir + "marked/", "m.jpg");
		assertEquals(new Point(200, 100), size(dir + "marked/m.jpg"));

		// the picture is cached now: a second view shows it at once and marks it at once
		ViewPhoto again = new ViewPhoto(RuntimeEnvironment.getApplication(), null);
		again.init(dir + "src.jpg", new Point(200, 100));
		again.layout(0, 0, 200, 100);
		// No wait loop here: the point is drawn straight after init.
		again.addPointByWord("E", new Point(40, 50));
		assertTrue("E added", isRed(((BitmapDrawable) again.getDrawable()).getBitmap().getPixel(25, 50)));
		again.deletePoint("E");
		// Deleting the only point brings back the unmarked pixel.
		assertFalse("last point deleted", isRed(((BitmapDrawable) again.getDrawable()).getBitmap().getPixel(25, 50)));
		// saved before any point: the plain picture
		ViewPhoto plain = new ViewPhoto(RuntimeEnvironment.getApplication(), null);
		plain.init(dir + "src.jpg", new Point(200, 100));
		// A single pass of the main looper, then a save with no point added.
		shadowOf(Looper.getMainLooper()).idle();
		plain.savePicture(dir + "marked/", "p.jpg");
		assertEquals(new Point(200, 100), size(dir + "marked/p.jpg"));
	}

	private static boolean isRed(int c) {
		// Loose bounds accept a pixel of a red circle, while the background never passes because
		// wherever its red is above 180 its green is too.
		return Color.red(c) > 180 && Color.green(c) < 80 && Color.blue(c) < 80;
	}

	@Test
	public void pictureShrinksToSetSize() throws Exception {
		String src = picture("big.jpg", 1600, 1200);
		PictureUtil util = new PictureUtil();
		util.setWidth(400);
		// Width 400 from 1600 by 1200 is a scale of 1/4, so the height becomes 300.
		assertTrue(util.compressAndResizeImage(src, dir + "small.jpg"));
		assertEquals(new Point(400, 300), size(dir + "small.jpg"));
		// turned to portrait, the long side keeps to the height limit
		util.setNeedRotate(true);
		// Turned upright the picture is 1200 by 1600; halving it to an 800 long side gives 600 by
		// 800.
		assertTrue(util.compressAndResizeImage(src, dir + "turned.jpg"));
		assertEquals(new Point(600, 800), size(dir + "turned.jpg"));

		// Quality 0.3 keeps the 1600 by 1200 size and only makes the file smaller.
		assertTrue(CompressPicture.compressPic(src, dir + "q.jpg", 0.3f));
		assertEquals(new Point(1600, 1200), size(dir + "q.jpg"));
		assertTrue(new File(dir + "q.jpg").length() < new File(src).length());
		// A missing source makes both compressors return false.
		assertFalse(CompressPicture.compressPic(dir + "q.jpg.missing", dir + "r.jpg", 0.3f));
		assertFalse(new PictureUtil().compressAndResizeImage(dir + "missing.jpg", dir + "r.jpg"));
	}

	@Test
	public void voiceClipIsRecordedAndPlayedBack() {
		RecordPlayer clip = new RecordPlayer(dir, "clip", "3gp");
		// Read by reflection to reach the recorder's shadow.
		MediaRecorder recorder = ReflectionHelpers.getField(clip, "mRecorder");
		ShadowMediaRecorder rec = shadowOf(recorder);
		clip.startRecord();
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, rec.getState());
		// The output path is the folder, the name and the extension joined with a dot.
		assertEquals(dir + "clip.3gp", rec.getOutputPath());
		assertEquals(MediaRecorder.AudioSource.MIC, rec.getAudioSource());
		assertEquals(MediaRecorder.AudioEncoder.AMR_NB, rec.getAudioEncoder());
		clip.stopRecord();
		// Stopping also releases the recorder.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, rec.getState());

		// the speaker's part: the recorded clip is known to the player
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dir + "clip.3gp"), new ShadowMediaPlayer.MediaInfo(2000, 0));
		clip.startPlayer();
		MediaPlayer player = ReflectionHelpers.getField(clip, "mPlayer");
		assertTrue(player.isPlaying());
		clip.stopPlayer();
		// Stopping the player releases it, leaving its shadow in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

		// a clip that does not exist: the player is dropped, stopping is harmless
		RecordPlayer missing = new RecordPlayer(dir, "none", "3gp");
		missing.startPlayer();
		// With no such file startPlayer leaves mPlayer null, and stopPlayer below must cope with
		// that.
		assertNull(ReflectionHelpers.getField(missing, "mPlayer"));
		missing.stopPlayer();
	}
}
