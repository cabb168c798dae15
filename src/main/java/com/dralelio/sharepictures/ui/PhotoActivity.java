/*
 * Lets the user pick a head image from the gallery or take one with the camera, then compresses
 * and uploads it. Both buttons start an activity for result. onActivityResult turns the returned
 * image into a file path and calls uploadHead, which compresses on a background thread and then
 * sends the file through UploadHeadTask. On success the activity sets result code 1 and finishes;
 * cancel or a tap outside the popup just finishes.
 */
package com.dralelio.sharepictures.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.httprequest.UploadHeadTask;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.sharepictures.utils.MyCompessPicture;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.UUIDGenerator;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置头像：从相册选择或拍照，压缩后上传，成功后返回结果码1
 */
public class PhotoActivity extends Activity implements View.OnClickListener {

	private static final int TAKE_PHOTO_REQUEST_CODE = 1;
	private static final int GET_PHOTO_REQUEST_CODE = 2;

	/**
	 * 拍照保存的文件
	 */
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		findViewById(R.id.rl_photo_root).setOnClickListener(this);
		findViewById(R.id.rl_take_photo_pop).setOnClickListener(this);
		findViewById(R.id.btn_from_gallery).setOnClickListener(this);
		findViewById(R.id.btn_from_camery).setOnClickListener(this);
		findViewById(R.id.btn_dismiss).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_from_gallery:// 从相册选择
			Intent pick = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pick, GET_PHOTO_REQUEST_CODE);
			break;
		case R.id.btn_from_camery:// 拍照
			// The camera writes to this UUID-named file under SRC_IMAGE_PATH, and the field keeps
			// the file so the result handler knows where the photo was saved.
			cameraFile = new File(ConstantValue.SRC_IMAGE_PATH,
					UUIDGenerator.getUUID() + ".jpg");
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(camera, TAKE_PHOTO_REQUEST_CODE);
			break;
		case R.id.btn_dismiss:// 取消
		case R.id.rl_photo_root:// 点击弹出框以外的区域
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick or capture uploads nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case TAKE_PHOTO_REQUEST_CODE:
			if (cameraFile != null) {
				uploadHead(cameraFile.getAbsolutePath());
			}
			break;
		case GET_PHOTO_REQUEST_CODE:
			if (data != null && data.getData() != null) {
				uploadHead(getImagePath(data.getData()));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 由相册返回的Uri取得图片文件路径
	 */
	private String getImagePath(Uri uri) {
		// A file Uri already holds the path; any other Uri is resolved through the MediaStore DATA
		// column of the first row.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Null when the query fails or returns no row, and uploadHead then ignores it.
		return path;
	}

	/**
	 * 压缩图片后上传头像
	 */
	private void uploadHead(final String srcPath) {
		// A null path or a file that does not exist is ignored, before any dialog is shown.
		if (srcPath == null || !new File(srcPath).exists()) {
			return;
		}
		ProgressDialogUtils.show(this);
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// 先确认是可以解码的图片，再按600x800压缩，失败则上传原图
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// A bounds-only decode reads the size without loading pixels. A zero or negative
				// size means the file cannot be decoded as an image, so it is sent unchanged.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(srcPath, opts);
				if (opts.outWidth > 0 && opts.outHeight > 0) {
					String destPath = new File(ConstantValue.JPEG_IMAGE_PATH,
							UUIDGenerator.getUUID() + ".jpg").getAbsolutePath();
					// The compressed copy is used only when compressPic reports success and the
					// file really exists; otherwise the source file is sent.
					if (MyCompessPicture.compressPic(srcPath, destPath,
							Bitmap.CompressFormat.JPEG)
							&& new File(destPath).exists()) {
						return destPath;
					}
				}
				return srcPath;
			}

			@Override
			protected void onPostExecute(String path) {
				Map<String, String> fileMap = new HashMap<String, String>();
				fileMap.put("HeadImg", path);
				JSONObject jsObject = new JSONObject();
				// UploadHeadTask receives the file path under "HeadImg" inside the "map" entry.
				jsObject.put("map", fileMap);
				new UploadHeadTask(PhotoActivity.this, ConstantValue.host
						+ ConstantValue.uploadhead, jsObject)
						.start(new RequestCallBack() {

							@Override
							public void onLoaderFinish(Map<String, Object> data) {
								// Result code 1 tells the calling screen that the head image was
								// uploaded.
								setResult(1);
								finish();
							}

							@Override
							public void onLoaderFail() {
								// On failure only the dialog closes, so the popup stays open for
								// another try.
								ProgressDialogUtils.dismiss();
							}
						});
			}
		}.execute();
	}
}
