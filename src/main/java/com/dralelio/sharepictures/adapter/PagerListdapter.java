/*
 * Shows a list of picture codes as zoomable full-screen pages in a ViewPager, and opens a bottom
 * popup menu on long press with repost, delete, report and download actions for one post. The
 * constructor inflates one page view per code up front and builds the popup once. instantiateItem
 * attaches a page, loads its image, and on long press records that page's index in currPosition,
 * which the download action later reads. One shared MyonClick closes the popup and, by button id,
 * either saves the image or starts a request task carrying the post's MFid and the stored token
 * uid. Whether delete or report is shown depends on whether the post belongs to that token uid.
 */
package com.dralelio.sharepictures.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.MainBean;
import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.httprequest.DeletePhotoTask;
import com.dralelio.sharepictures.httprequest.ReFeedTask;
import com.dralelio.sharepictures.httprequest.ReTweetTask;
import com.dralelio.sharepictures.ui.ShowPicsFullScreen;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.sharepictures.utils.ImageUtil;
import com.dralelio.sharepictures.utils.ToastUtil;
import com.dralelio.sharepictures.view.MyViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;

public class PagerListdapter extends PagerAdapter{
	ShowPicsFullScreen context;
	/**
	 * Page views by position, in the same order and of the same length as list; getCount reads its
	 * size.
	 */
	private List viewList = new ArrayList();
	private Button btn_re_post;
	private Button btn_delete;
	private Button btn_report;
	private View popView;
	PopupWindow myPopupMenu;
	private MyonClick myonClick;
	List list = null;
	MainBean mainbean;
	private Button btn_download;
	/**
	 * Index of the page whose menu was last opened; written by long press and by getPageTitle,
	 * read by the download branch.
	 */
	protected int currPosition = 0;
	String tokenUid;
	public  PagerListdapter(ShowPicsFullScreen context,List urls
			,MainBean mainbean,MyViewPager jazzy){
		this.context = context;
		this.list = urls;
		this.mainbean = mainbean;
		// getView appends to this same field and returns it, so the assignment keeps one list;
		// calling getView again would add a second set of pages.
		viewList = getView(urls);
		myonClick = new MyonClick(this);
		tokenUid = MyPreferencesHelper.getInstance().getStringValue("tokenUid");
		// Must come after myonClick is created, since setMenu registers it on every button, and
		// after tokenUid is read, since setMenu compares the owner against it.
		setMenu();
	}
	
	private List getView(List urls) {
		for (int i = 0; i < urls.size(); i++) {
			// Inflated with no parent, so the root's layout params are not applied;
			// instantiateItem casts this root to PhotoView, so the layout's root must be a
			// PhotoView.
			View view = LayoutInflater.from(context).inflate(R.layout.show_pic_view, null);
			viewList.add(view);
		}
		return viewList;
	}
	private void setMenu() {
		popView = LayoutInflater.from(context).inflate(R.layout.pupup_menu_item, null,true);
		btn_re_post = (Button) popView.findViewById(R.id.pupup_btn_re_post);
		btn_delete = (Button) popView.findViewById(R.id.pupup_btn_delete);
		btn_report = (Button) popView.findViewById(R.id.pupup_btn_report);
		btn_download = (Button) popView.findViewById(R.id.pupup_btn_download);
		// A focusable popup takes touches and the back key; the transparent background and
		// outside-touchable flag set below let a tap outside close it.
		myPopupMenu = new PopupWindow(popView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		myPopupMenu.setAnimationStyle(R.style.AnimationPreview);
		myPopupMenu.setOutsideTouchable(true);
		myPopupMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Widened after construction so the menu spans the full width at the bottom of the screen.
		myPopupMenu.setWidth(LayoutParams.FILL_PARENT);
		btn_re_post.setOnClickListener(myonClick);
		btn_delete.setOnClickListener(myonClick);
		btn_report.setOnClickListener(myonClick);
		btn_download.setOnClickListener(myonClick);
		// The background's id matches no case in onClick, so tapping it only closes the menu.
		popView.setOnClickListener(myonClick);
		// The post's owner sees delete and everyone else sees report; getBelongToTUid is assumed
		// non-null here.
		if (mainbean.getBelongToTUid().equals(tokenUid)) {
			btn_delete.setVisibility(View.VISIBLE);
			btn_report.setVisibility(View.GONE);
		}else {
			btn_delete.setVisibility(View.GONE);
			btn_report.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View)viewList.get(position));
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Records the position whenever the pager asks for a title; the title itself stays the
		// default.
		this.currPosition = position;
		return super.getPageTitle(position);
	}

	@Override
	public Object instantiateItem(final View container,final int position) {
		((ViewPager)container).addView((View)viewList.get(position));
		final PhotoView iv_cat = (PhotoView) viewList.get(position);
		// Resets zoom on each attach, so a page zoomed earlier starts again at scale 1.
		iv_cat.setScale(1.0F);
		String pic_code = (String) list.get(position);
		// A null or empty code leaves the view without a new image load.
		if (pic_code!=null&&!pic_code.equals("")) {
			ImageUtil.loadImageByVolley(iv_cat, "http://api.photoshare.example/v1/nd/"+pic_code+".webp");
		}
		iv_cat.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Uses the final position captured here, so download targets the long-pressed
				// page.
				currPosition = position;
				myPopupMenu.showAtLocation(container, Gravity.BOTTOM, 0, 0);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		iv_cat.setFocusable(true);
		return iv_cat;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
	    // Each page is returned from instantiateItem as its own key, so identity comparison
	    // matches.
	    return view == object;
	}
	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);	
	}
	
	public class MyonClick implements OnClickListener{
		PagerListdapter adapter;
		public MyonClick(PagerListdapter adapter) {
			this.adapter = adapter;
		}
		@Override
		public void onClick(View v) {
			// Closing first means every action, including the background tap, dismisses the menu.
			if (adapter.myPopupMenu!=null) {
				adapter.myPopupMenu.dismiss();
			}
			switch (v.getId()) {
			case R.id.pupup_btn_re_post:
				rePost();
				break;
			case R.id.pupup_btn_delete:
				deletePhotos();
				break;
			case R.id.pupup_btn_report:
				reFeed();
				break;
			case R.id.pupup_btn_download:
				// Bounds check on the recorded index; e.g. with 3 codes and currPosition 3 it
				// fails and shows a toast instead.
				if (adapter.list.size()>adapter.currPosition) {
					String file_path = null,url = null;
					String file_name = (String) adapter.list.get(currPosition);
					if (file_name!=null) {
						// The file is saved as SAVE_NET_PATH + separator + code + ".webp"; e.g.
						// code "abc" gives SAVE_NET_PATH + "/abc.webp" on Android.
						file_path = ConstantValue.SAVE_NET_PATH.concat(new StringBuilder()
							.append(File.separator).append(file_name).append(".webp").toString());
						url = "http://api.photoshare.example/v1/nd/"+file_name+".webp";
					}
					ImageUtil.downLoadImageBySelf(context, url, file_path);
				}else {
					ToastUtil.show(context, "\u56fe\u7247\u4e0b\u8f7d\u5931\u8d25");
				}
				break;
			}
		}
		
		/**
		 * On success, finishes this screen and any stored gallery comment activity, then sets
		 * TAKE_PHOTO_SUCCESS; on failure nothing happens.
		 */
		private void deletePhotos() {
			JSONObject json = new JSONObject();
			json.put("MFid", adapter.mainbean.getMFid());
			json.put("BelongToTUid", tokenUid);
			new DeletePhotoTask(adapter.context,json).start(new RequestCallBack() {
				@Override
				public void onLoaderFinish(Map result) {
					try {
						adapter.context.finish();
						if (ConstantValue.galleryCommentActivity!=null) {
							ConstantValue.galleryCommentActivity.finish();
							// The static reference is cleared so a finished activity is not
							// finished again.
							ConstantValue.galleryCommentActivity = null;
						}
						ConstantValue.TAKE_PHOTO_SUCCESS = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onLoaderFail() {
					// TODO 删除失败
					
				}
			});
		}

		/**
		 * Reports the post with ReportType "mfd" and toasts the outcome; exceptions while building
		 * or starting the request are caught and printed.
		 */
		private void reFeed() {
			try {
				JSONObject json = new JSONObject();
				json.put("MFid", adapter.mainbean.getMFid());
				json.put("TokenUid", tokenUid);
				json.put("ReportType", "mfd");
				new ReFeedTask(adapter.context, json).start(new RequestCallBack() {
					
					@Override
					public void onLoaderFinish(Map result) {
						ToastUtil.show(adapter.context, "\u4e3e\u62a5\u6210\u529f");
					}
					
					@Override
					public void onLoaderFail() {
						ToastUtil.show(adapter.context, "\u4e3e\u62a5\u5931\u8d25");
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		/**
		 * Reposts the post; success toasts and sets TAKE_PHOTO_SUCCESS as delete does, while
		 * failure only toasts.
		 */
		private void rePost() {
			JSONObject json = new JSONObject();
			json.put("MFid", adapter.mainbean.getMFid());
			json.put("TokenUid", tokenUid);
			new ReTweetTask(adapter.context, json).start(new RequestCallBack() {
				
				@Override
				public void onLoaderFinish(Map result) {
					ToastUtil.show(adapter.context, "\u8f6c\u53d1\u6210\u529f");
					ConstantValue.TAKE_PHOTO_SUCCESS = true;
				}
				
				@Override
				public void onLoaderFail() {
					ToastUtil.show(adapter.context, "\u8f6c\u53d1\u5931\u8d25");
				}
			});
		}
	}
	
}
