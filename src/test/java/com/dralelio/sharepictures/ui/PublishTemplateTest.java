package com.dralelio.sharepictures.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;

import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.AppTestCase;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.SelectTemplateActivity;
import com.dralelio.sharepictures.adapter.ViewPagerAdapter;
import com.dralelio.sharepictures.bean.PhotoBean;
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
		// the first template is composed at once: one page for two photos
		waitFor(() -> pages.getAdapter().getCount() == 1 && dir.list().length == before + 1);

		java.util.List<String> first = java.util.Arrays.asList(dir.list());

		// another template composes the page again; "publish" returns the new page once it is saved
		templates.performItemClick(null, 2, 2);
		waitFor(() -> dir.list().length == before + 2);
		waitFor(() -> {
			screen.findViewById(R.id.tv_publish).performClick();
			return screen.isFinishing();
		});
		assertEquals(1, shadowOf(screen).getResultCode());
		ArrayList<String> paths = shadowOf(screen).getResultIntent().getStringArrayListExtra("returnPathList");
		assertEquals(1, paths.size());
		File page = new File(paths.get(0));
		assertEquals(dir, page.getParentFile());
		assertTrue(!first.contains(page.getName()));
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
}
