/*
 * Builds square collage pages from the photos passed in the intent and a template background
 * picked from a horizontal strip, shows them in a pager, and returns the saved page paths. Two
 * loads run independently: a thread decodes the local photos, and a chain of requests fetches the
 * templates and then loads the selected template's background. Each load sets its flag and sends
 * message 1, and composition starts only once both flags are true. A worker thread then draws up
 * to four photos per page, for at most three pages, saves each page as a JPEG, and posts the paths
 * back as message 2.
 */
package com.dralelio.sharepictures;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.adapter.ViewPagerAdapter;
import com.dralelio.sharepictures.bean.PhotoBean;
import com.dralelio.sharepictures.bean.TemplateBean;
import com.dralelio.sharepictures.bean.TemplateBean.HoleInfo;
import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.httprequest.TemplateTask;
import com.dralelio.sharepictures.httprequest.UserfulTemplateTask;
import com.dralelio.sharepictures.ui.BaseActivity;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.sharepictures.utils.ImageUtil;
import com.dralelio.sharepictures.utils.MyNativeImageLoader;
import com.dralelio.sharepictures.utils.MyNativeImageLoader.LoadBitmapCallBack;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.UUIDGenerator;
import com.dralelio.sharepictures.view.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 选择模板
 * 
 */
public class SelectTemplateActivity extends BaseActivity implements
		View.OnClickListener {
	private ViewPager vp_template;
	private ImageView iv_template;
	private HorizontalListView hv_template;
	private TextView tv_publish;

	Bitmap backgBitmap;
	/**
	 * Decoded photos in intent order, one entry per PhotoBean, filled off the main thread;
	 * bitmap_default takes the place of any photo that fails to decode.
	 */
	ArrayList sourceBitmapList = new ArrayList();
	ArrayList sourcePhotoList;
	/**
	 * Paths of the composed JPEG pages; message 2 replaces the whole list, and onClick returns it.
	 */
	ArrayList returnPathList = new ArrayList();
	ArrayList themeList = new ArrayList();

	private String tokenUid;
	HorizontalTemplateAdapter horizontalTemplateAdapter;

	ViewPagerAdapter viewPagerAdapter;
	Bitmap bitmap_default;

	/**
	 * Bitmaps recycled in onDestroy: bitmap_default and every tile that drawPhoto creates.
	 */
	ArrayList recycleBitmapList = new ArrayList();
	/**
	 * Set only by the photo thread and the background callback, never reset, so after the first
	 * background arrives each later template load starts composition on its own.
	 */
	boolean loadSuccessLocal = false;
	boolean loadSuccessNet = false;
	private int selectedThemePosition = 0;
	/**
	 * Index into myResultList. It starts at 1 because showHorizontalTemplate puts a
	 * custom-template placeholder at index 0, which makes 1 the first fetched template.
	 */
	int selectedTemplatePosition = 1;

	ArrayList myResultList = new ArrayList();

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 1 may come from either loader, so it can arrive twice; message 2 comes from
			// the worker thread and is handled here on the main thread.
			switch (msg.what) {
			case 1:
				// The dialog is shown on every message 1, even when only one load has finished and
				// composition does not start yet.
				ProgressDialogUtils.show(context);
				getComposePhotos();
				break;

			case 2:
				// 合成图片成功
				returnPathList = (ArrayList) msg.obj;
				viewPagerAdapter.setList(returnPathList);
				ProgressDialogUtils.dismiss();
				break;
			}
		}

		private void getComposePhotos() {
			if (loadSuccessLocal && loadSuccessNet) {
				try {
					Thread mThread = new Thread() {
						public void run() {
							// Pages are numbered from 1, and getPicSize returns at most 3, so
							// photos after the twelfth are never drawn.
							int picNum = getPicSize(sourceBitmapList);
							ArrayList pathList = new ArrayList();
							for (int i = 1; i <= picNum; i++) {
								try {
									Bitmap bitmap = toConformBitmap(backgBitmap,
											sourceBitmapList, i);

									if (bitmap != null) {
										String jpgPath = ConstantValue.TEMPLATE_PATH
												.concat(File.separator)
												.concat(UUIDGenerator.getUUID())
												.concat(".jpg");
										MyNativeImageLoader.addToMemoryCache(
												jpgPath, bitmap);
										ImageUtil.saveImage(context, bitmap,
												jpgPath);
										File f = new File(jpgPath);
										// Polls every 100 ms on the worker thread; the path is
										// added to pathList only after the saved file passes the
										// size check.
										while (true) {
											// 文件已存在、且大小超过1K
											if (f.exists() && f.length() >= 1000)
												break;
											sleep(100);
										}
										pathList.add(jpgPath);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// Posted even when some pages threw, so the progress dialog is always
							// dismissed. The paths, which may then be fewer than there are pages,
							// become returnPathList on the main thread.
							handler.obtainMessage(2, pathList).sendToTarget();
						}
					};
					mThread.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_template);
		tokenUid = MyPreferencesHelper.getInstance().getStringValue(
				"tokenUid");

		setView();
		setonItemClick();
		ProgressDialogUtils.show(context);
		// Made before getBundle's thread starts, which puts it in place of a photo that fails to load.
		bitmap_default = BitmapFactory.decodeResource(getResources(),
				R.drawable.kitty_template).copy(Bitmap.Config.ARGB_8888, true);
		recycleBitmapList.add(bitmap_default);
		getBundle();
		setData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Recycles bitmap_default and the drawn tiles; bitmaps in sourceBitmapList are only
			// cleared here, not recycled, apart from bitmap_default, which sits in both lists.
			for (int i = 0; i < recycleBitmapList.size(); i++) {
				Bitmap bitmap = (Bitmap) recycleBitmapList.get(i);
				if (bitmap != null) {
					recycleBitmap(bitmap);
				}
			}
			if (recycleBitmapList != null) {
				recycleBitmapList.clear();
				recycleBitmapList = null;
			}
			if (sourceBitmapList != null) {
				sourceBitmapList.clear();
				sourceBitmapList = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns one composed square page for the given 1-based page number, or null when no
	 * background has loaded. The square's side is the background's shorter side, and the photos of
	 * this page are drawn over it through the selected template's hole layouts.
	 */
	public Bitmap toConformBitmap(Bitmap backgBitmap,
			ArrayList sourceBitmaps, int page) {
		if (backgBitmap != null) {
			TemplateBean selectedTData = (TemplateBean) myResultList.get(selectedTemplatePosition);
			int width = backgBitmap.getWidth();
			int height = backgBitmap.getHeight();
			// 求width、height的较小值
			int new_width = width > height ? height : width;
			// 创建总底图
			Bitmap newBitmap = Bitmap.createBitmap(new_width, new_width,
					Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(newBitmap);
			// 根据当前Bitmap的宽、高裁剪画布，做到宽、高一致且不变行。即：取宽、高较小值
			cv.drawBitmap(backgBitmap, (new_width - width) / 2,
					(new_width - height) / 2, null);

			// picNum is the exclusive end index of this page's photos. For example, page 2 with 6
			// photos gives min(8, 6) = 6, so indices 4 and 5 are drawn.
			int picNum = 0;
			if (page * 4 > sourceBitmaps.size())
				picNum = sourceBitmaps.size();
			else
				picNum = page * 4;

			for (int i = (page - 1) * 4; i < picNum; i++) {
				// This is the photo count of the page modulo 4, because each page starts at a
				// multiple of 4, and 0 means a full page of four. With 6 photos, page 2 gets 6 % 4
				// = 2, so it uses the two-hole layout with holes 0 and 1.
				int photoNum = picNum % 4;
				Bitmap sBitmap = (Bitmap) sourceBitmapList.get(i);
				int sWidth = sBitmap.getWidth();
				int sHeight = sBitmap.getHeight();
				// Side of the largest centred square that can be cut from the photo.
				int newS = sHeight >= sWidth ? sWidth : sHeight;
				switch (photoNum) {
				case 0:
					drawPhoto(4, new_width, cv, sBitmap, sWidth, sHeight,
							newS, selectedTData.getHole4Info(), i % 4);
					break;
				case 1:
					drawPhoto(1, new_width, cv, sBitmap, sWidth, sHeight,
							newS, selectedTData.getHole1Info(), i % 4);
					break;
				case 2:
					drawPhoto(2, new_width, cv, sBitmap, sWidth, sHeight,
							newS, selectedTData.getHole2Info(), i % 4);
					break;
				case 3:
					drawPhoto(3, new_width, cv, sBitmap, sWidth, sHeight,
							newS, selectedTData.getHole3Info(), i % 4);
					break;
				}
				cv.save();
				cv.restore();
			}
			return newBitmap;
		}
		return null;
	}

	/**
	 * Draws the photo into hole number hole of the picNums-hole layout. Hole widths and centres
	 * are fractions of the square side, and each array needs at least picNums entries. For
	 * example, width 0.5 and centre 0.25 on an 800 px side give a 400 px tile with its left edge
	 * at 0.
	 */
	private void drawPhoto(int picNums, int new_width, Canvas cv,
			Bitmap sBitmap, int sWidth, int sHeight, int newS,
			HoleInfo holeInfo, int hole) {
		// Skips any photo whose hole index falls outside the chosen layout.
		if (hole < picNums) {
			Matrix matrix = new Matrix();
			float widthScale = Float.parseFloat(holeInfo.getWidths()[hole]);
			float leftBounds = Float.parseFloat(holeInfo.getCenterXs()[hole]);
			float topBounds = Float.parseFloat(holeInfo.getCenterYs()[hole]);
			float wid = widthScale * 1.0f * new_width;
			matrix.reset();
			matrix.postScale(wid / newS, wid / newS);

			// Cuts the centred newS square and scales it by wid / newS in one step, which gives a
			// wid-by-wid tile.
			Bitmap tile = Bitmap.createBitmap(sBitmap, (sWidth - newS) / 2,
					(sHeight - newS) / 2, newS, newS, matrix, true);
			recycleBitmapList.add(tile);
			float left = leftBounds * new_width - wid / 2;
			float top = topBounds * new_width - wid / 2;
			cv.drawBitmap(tile, left, top, null);
			// The canvas already holds the drawn pixels, so the scaled tile is recycled right
			// away, unless createBitmap returned the source itself (an unscaled square source).
			if (tile != sBitmap)
				recycleBitmap(tile);
		}
	}

	/**
	 * 回收
	 */
	void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null)
			bitmap.recycle();
	}

	// ---------------------------------执行改变底图并合成图片------------------------------------------

	/**
	 * 更改模板项的图片
	 */
	final void changeTemplateItem() {
		// Does nothing for the index-0 placeholder or for a list that holds only that placeholder.
		if (myResultList == null || selectedTemplatePosition == 0||myResultList.size()<=1)
			return;// 自定义模板不进行操作

		try {
			TemplateBean templateBean = (TemplateBean) myResultList.get(selectedTemplatePosition);
			String backg_url = "http://api.sharepictures.example/v1/tmpl_bg/"
					+ templateBean.getTmplIndex();

			// The background address is built from the template's tmplIndex. When the image
			// arrives, the callback stores it as the page background and asks the handler to
			// compose.
			ImageUtil.loadImageForBack(context, new LoadBitmapCallBack() {
				@Override
				public void onImageLoader(Bitmap bitmap) {
					backgBitmap = bitmap;
					loadSuccessNet = true;
					handler.sendEmptyMessage(1);
				}
			}, backg_url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------初始化------------------------------------------

	private void getBundle() {
		// getExtras() must not be null, so the starting intent has to carry extras; only a missing
		// "photoList" entry is replaced with an empty list.
		sourcePhotoList = getIntent().getExtras().getParcelableArrayList(
				"photoList");

		if (sourcePhotoList == null) {
			sourcePhotoList = new ArrayList();
		}
		// Decodes the photos in order on a background thread, then reports through message 1.
		new Thread() {
			public void run() {
				Bitmap bitmap = null;
				for (int i = 0; i < sourcePhotoList.size(); i++) {
					String photoPath = ((PhotoBean) sourcePhotoList.get(i))
							.getJpgPath();
					bitmap = MyNativeImageLoader.getInstance()
							.loadNativeImageInThread(photoPath);
					if (bitmap != null) {
						sourceBitmapList.add(bitmap);
					} else {
						sourceBitmapList.add(bitmap_default);
					}
				}
				loadSuccessLocal = true;
				handler.sendEmptyMessage(1);
			};
		}.start();
	}
	
	/**
	 * Runs two requests in sequence: the full template list, then UserfulTemplateTask given that
	 * list, whose result fills the strip. Both failure callbacks do nothing.
	 */
	private void getTemplateList() {
		TemplateTask task = new TemplateTask(context);
		task.start(new RequestCallBack() {
			@Override
			public void onLoaderFinish(Map resultMap) {
				try {
					ArrayList allList = (ArrayList) resultMap.get("resultList");
					getUserfulTemplate(allList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			private void getUserfulTemplate(final ArrayList allList) {
				UserfulTemplateTask task = new UserfulTemplateTask(context,allList);
				task.start(new RequestCallBack() {
					@Override
					public void onLoaderFail() {
					}
					@Override
					public void onLoaderFinish(Map resultMap) {
						ArrayList list = (ArrayList) resultMap.get("resultList");
						try {
							showHorizontalTemplate(list);
							
							// changeTemplateItem reads myResultList at selectedTemplatePosition,
							// so the list has to be filled before this call.
							changeTemplateItem();
							
							showHorizontalTemplate(list);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onLoaderFail() {

			}
		});
	}

	private void setData() {
		horizontalTemplateAdapter = new HorizontalTemplateAdapter(context,
				myResultList, selectedTemplatePosition);
		hv_template.setAdapter(horizontalTemplateAdapter);
		// The adapter is created with the initial empty returnPathList and later receives each new
		// list through setList.
		viewPagerAdapter = new ViewPagerAdapter(context, returnPathList,vp_template);
		vp_template.setAdapter(viewPagerAdapter);
		getTemplateList();
	}

	private void setView() {
		vp_template = (ViewPager) findViewById(R.id.vp_template);
		iv_template = (ImageView) findViewById(R.id.iv_template);
		hv_template = (HorizontalListView) findViewById(R.id.hv_template);

		tv_publish = (TextView) findViewById(R.id.tv_publish);
		tv_publish.setOnClickListener(this);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vp_template.getLayoutParams();
		// Sets both height and width to the stored "width" value, which makes the pager square.
		params.height = params.width = MyPreferencesHelper.getInstance().getIntValue(
				"width");
		vp_template.setLayoutParams(params);
	}
	
	protected void showHorizontalTemplate(ArrayList allList) {
		// Works on a shallow copy, so inserting the placeholder at index 0 leaves the caller's
		// list unchanged and shifts every template up by one.
		myResultList=(ArrayList) allList.clone();
		//自定义模板
		TemplateBean t = new TemplateBean();
		myResultList.add(0, t);
		horizontalTemplateAdapter.setList(myResultList);
	}

	private void setonItemClick() {
		hv_template.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Ignores a tap on the current template and on the placeholder.
				if (selectedTemplatePosition == position || position==0) {
					return;
				}
				// The dialog is dismissed when message 2 delivers the new pages.
				ProgressDialogUtils.show(context);
				selectedTemplatePosition = position;
				horizontalTemplateAdapter
						.setSelectionPosition(selectedTemplatePosition);
				changeTemplateItem();
			}
		});
	}

	@Override
	protected void configTitleView() {
		setCenterText(R.string.select_template, 0, 0);
	}

	/**
	 * Counts pages of four, capped at three. For example, 0 photos gives 0, 4 gives 1, 6 gives 2,
	 * and 13 gives 3.
	 */
	protected int getPicSize(ArrayList picList) {
		int picSize = 0;
		if (picList == null || picList.size() == 0)
			picSize = 0;
		else if (picList.size() <= 4)
			picSize = 1;
		else if (picList.size() <= 8)
			picSize = 2;
		else
			picSize = 3;
		return picSize;
	}

	public void onClick(View v) {
		Intent data = null;
		switch (v.getId()) {
		case R.id.tv_publish:
			// Publishing waits until at least one page has been composed.
			if (returnPathList.size() == 0)
				return;
			data = new Intent();
			data.putStringArrayListExtra("returnPathList", returnPathList);
			// Returns the page paths to the caller with result code 1.
			setResult(1, data);
			this.finish();
			break;
		}
	}

}
