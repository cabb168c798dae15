/*
 * Lists pictures near a location passed in the launching intent. onCreate reads the list position
 * and tab, then getData reads the coordinates and starts a request. The result map of that request
 * is bound to the list view through AroundListAdapter.
 */
package com.dralelio.sharepictures.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.adapter.AroundListAdapter;
import com.dralelio.sharepictures.bean.MainBean;
import com.dralelio.sharepictures.httprequest.AroundPicturesTask;
import com.dralelio.sharepictures.httprequest.BaseRequest;

import java.util.Map;

public class AroundPicturesActivity extends BaseActivity {
	ListView lv_around_pictures;
	private Double latitude = 0.0;//纬度
	private Double longitude = 0.0;//经度
	
	private void getData(){
		// The intent must carry extras, and a missing coordinate reads as 0.0.
		latitude = getIntent().getExtras().getDouble("latitude");
		longitude = getIntent().getExtras().getDouble("longitude");
		AroundPicturesTask task = new AroundPicturesTask(latitude, longitude);
		task.start(new BaseRequest.RequestCallBack() {
			
			@Override
			public void onLoaderFinish(Map result) {
					// Built inside the callback, so the list stays empty until the request
					// finishes; a failure leaves it empty because onLoaderFail does nothing.
					adapter = new AroundListAdapter(context, result, position, tab);
					lv_around_pictures.setAdapter(adapter);
			}
			
			@Override
			public void onLoaderFail() {
			}
		});
	}
	
	ImageView btn_leftmain;
	@Override
	protected void configTitleView() {
		// Called from the base class's onCreate before this activity's own layout is inflated, so
		// btn_left is the base title bar's button, and the forced head flag is applied right after
		// this returns.
		hasHeadTitle = true;
		setCenterText("到此一游", getResources().getColor(R.color.white), 21);
		btn_leftmain = (ImageView) findViewById(R.id.btn_left);
		btn_leftmain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	AroundListAdapter adapter = null;
	MainBean mainbean = null;
	int position = 0,tab = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_around_pictures);
		lv_around_pictures = (ListView)findViewById(R.id.lv_around_pictures);
		mainbean = (MainBean)getIntent().getSerializableExtra("mainbean");
		position = getIntent().getIntExtra("position", 0);
		tab = getIntent().getIntExtra("tab", 0);
		// lv_around_pictures must already be found before this call, since the callback sets its
		// adapter.
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
