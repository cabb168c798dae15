package com.dralelio.sharepictures.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.dralelio.frame.NativeImageLoader;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.AppTestCase;
import com.dralelio.sharepictures.HorizontalTemplateAdapter;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.SelectTemplateActivity;
import com.dralelio.sharepictures.adapter.ViewPagerAdapter;
import com.dralelio.sharepictures.bean.PhotoBean;
import com.dralelio.sharepictures.bean.TemplateBean;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.stubserver.StubServer;

/** U25 collage templates. */
public class PublishTemplateTest extends AppTestCase {

	@Test
	public void composesPageFromTwoPhotosWithChosenTemplate() throws Exception {
		MyPreferencesHelper.getInstance().setUpInt("width", 480);
		new File(ConstantValue.TEMPLATE_PATH).mkdirs();
		ArrayList<PhotoBean> photos = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			PhotoBean p = new PhotoBean();
			File jpg = new File(ConstantValue.JPEG_IMAGE_PATH, "t" + i + ".webp");
			PublishTest.writeJpeg(jpg, 600, 800);
			p.setPhotoName(jpg.getName());
			p.setJpgPath(jpg.getPath());
			p.setPhotoType(1);
			photos.add(p);
		}
		File dir = new File(ConstantValue.TEMPLATE_PATH);
		int before = dir.list().length;
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SelectTemplateActivity.class)
				.putParcelableArrayListExtra("photoList", photos);
		SelectTemplateActivity screen = Robolectric.buildActivity(SelectTemplateActivity.class, start).setup().get();
		AdapterView<?> templates = screen.findViewById(R.id.hv_template);
		ViewPager pages = screen.findViewById(R.id.vp_template);
		// the custom placeholder and the stand-in's templates
		waitFor(() -> templates.getAdapter().getCount() == StubServer.templates.size() + 1);
		// the first template is composed at once: one page for two photos. When both loaders finish
		// before their messages are handled, both compose it, so the files are counted once settled.
		waitFor(() -> pages.getAdapter().getCount() == 1 && dir.list().length > before);
		settle();
		java.util.List<String> first = java.util.Arrays.asList(dir.list());

		// another template composes the page again; "publish" returns the new page once it is saved
		templates.performItemClick(null, 2, 2);
		waitFor(() -> dir.list().length == first.size() + 1);
		templates.performItemClick(null, 3, 3);
		waitFor(() -> dir.list().length == first.size() + 2);
		settle();
		java.util.List<String> shown = java.util.Arrays.asList(dir.list());
		// picked again: while that page is composed, "publish" gives the page shown. The main looper
		// runs only until the new page's file appears, so the page's hand-over is still waiting.
		templates.performItemClick(null, 2, 2);
		long end = System.currentTimeMillis() + 15000;
		while (dir.list().length == shown.size() && System.currentTimeMillis() < end) {
			if (!shadowOf(Looper.getMainLooper()).isIdle())
				shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.sleep(10);
		}
		screen.findViewById(R.id.tv_publish).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(1, shadowOf(screen).getResultCode());
		ArrayList<String> paths = shadowOf(screen).getResultIntent().getStringArrayListExtra("returnPathList");
		assertEquals(1, paths.size());
		File page = new File(paths.get(0));
		assertEquals(dir, page.getParentFile());
		assertTrue(!first.contains(page.getName()));
		assertTrue(shown.contains(page.getName()));
		assertTrue(page.length() >= 1000);
	}

	/** Composing again into fewer pages drops the surplus pages from the pager. */
	@Test
	public void fewerPagesAfterComposingAgain() {
		android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		ViewPager pages = new ViewPager(host);
		host.setContentView(pages);
		ViewPagerAdapter adapter = new ViewPagerAdapter(host, new ArrayList<>(java.util.List.of("", "", "")), pages);
		pages.setAdapter(adapter);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, pages.getChildCount());
		adapter.setList(new ArrayList<>(java.util.List.of("")));
		pages.measure(0, 0);
		assertEquals(1, pages.getChildCount());
	}

	/** Runs the main looper a while, for replies that may still come. */
	static void settle() {
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	static byte[] image(int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	@Test
	public void composesAWideBackgroundCentred() throws Exception {
		MyPreferencesHelper.getInstance().setUpInt("width", 480);
		new File(ConstantValue.TEMPLATE_PATH).mkdirs();
		// a wide background: the page is a square as tall as it, with the middle of the background
		String wide = "wide" + System.nanoTime();
		StubServer.templates.get(0).put("TmplIndex", wide);
		StubServer.files.put("tmpl_bg/" + wide, image(800, 500));
		PhotoBean p = new PhotoBean();
		File jpg = new File(ConstantValue.JPEG_IMAGE_PATH, "w0.webp");
		PublishTest.writeJpeg(jpg, 600, 800);
		p.setPhotoName(jpg.getName());
		p.setJpgPath(jpg.getPath());
		p.setPhotoType(1);
		ArrayList<PhotoBean> photos = new ArrayList<>(java.util.List.of(p));
		File dir = new File(ConstantValue.TEMPLATE_PATH);
		java.util.List<String> before = java.util.Arrays.asList(dir.list());
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SelectTemplateActivity.class)
				.putParcelableArrayListExtra("photoList", photos);
		Robolectric.buildActivity(SelectTemplateActivity.class, start).setup();
		waitFor(() -> dir.list().length > before.size());
		String page = null;
		for (String name : dir.list())
			if (!before.contains(name))
				page = new File(dir, name).getPath();
		Bitmap composed = NativeImageLoader.getInstance().loadNativeImage(page, null, null);
		assertEquals(500, composed.getWidth());
		// drawn 150 px to the left, so its middle 500 px fill the page
		assertTrue(shadowOf(composed).getDescription().contains("\nBitmap at (-150,0)\n"));
	}

	@Test
	public void stripRowShowsTheTemplateItIsBoundTo() {
		// two templates whose backgrounds no earlier test loaded
		String a = "strip-a" + System.nanoTime(), b = "strip-b" + System.nanoTime();
		StubServer.files.put("tmpl_bg/" + a, StubServer.files.get("tmpl_bg/tmpl1"));
		StubServer.files.put("tmpl_bg/" + b, StubServer.files.get("tmpl_bg/tmpl2"));
		ArrayList<TemplateBean> list = new ArrayList<>();
		for (String index : new String[] { "", a, b }) {
			TemplateBean t = new TemplateBean();
			t.setTmplIndex(index);
			list.add(t);
		}
		HorizontalTemplateAdapter strip = new HorizontalTemplateAdapter(RuntimeEnvironment.getApplication(), list, 0);
		waitFor(() -> background(strip.getView(2, null, null)) != null);
		Bitmap bBackground = background(strip.getView(2, null, null));
		// a row still loading a's background is reused for b
		View row = strip.getView(1, null, null);
		strip.getView(2, row, null);
		waitFor(() -> background(strip.getView(1, null, null)) != null);
		settle();
		assertSame(bBackground, background(row));
	}

	private static Bitmap background(View row) {
		Drawable d = row.findViewById(R.id.iv_horizon_template).getBackground();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}
}
