/*
 * Activity that takes one photo and stores it at STORE_PATH + fileName + "." + fileStyle, reading
 * fileName, fileStyle, flag, x and y from the launching intent. With flag false it hands capture
 * to the system camera app through ACTION_IMAGE_CAPTURE. With flag true it drives the camera
 * itself on a SurfaceView, starts the preview once the surface exists and shoots when the take
 * button is pressed. mCamera and picturePath are shared with the nested listener and picture
 * callback, and the activity finishes on pause, after saving or on exit.
 */
package com.dralelio.frame.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.dralelio.frame.ParamConstants;
import com.dralelio.frame.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TakePhoto extends Activity implements SurfaceHolder.Callback {
	public static final String TAG = TakePhoto.class.getSimpleName();
	private static final int CODE_TAKE_PHOTO = 1;

	/**
	 * Null until surfaceCreated opens the camera; the system-camera path leaves it null, which
	 * onPause checks.
	 */
	Camera mCamera;

	/**
	 * Package-private, like mCamera and picturePath, so the static nested classes can read them
	 * through their TakePhoto reference.
	 */
	Button takeBtn, exitBtn;
	private SurfaceView surfaceView;
	private SurfaceHolder holder;

	String picturePath;
	private String fileName;
	private String fileStyle;
	private Point point;
	private Boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_take_ticket);

		// 调用上一级页面传来的参数
		getBundleData();
		// 参数有误时 getBundleData 已 finish，不再拍照
		if (isFinishing()) {
			return;
		}
		// 判断照相的方式
		selectWayOfTakePicture();
	}

	// 调用上一级页面传来的参数
	private void getBundleData() {
		try {
			// getExtras returns null when no extras were passed, and the resulting exception
			// reaches the catch; missing strings give "null" in the path, and missing ints give 0.
			Bundle bundle = getIntent().getExtras();
			fileName = bundle.getString("fileName");
			fileStyle = bundle.getString("fileStyle");
			flag = bundle.getBoolean("flag");
			point = new Point();
			point.x = bundle.getInt("x");
			point.y = bundle.getInt("y");
			picturePath = ParamConstants.STORE_PATH + fileName + "."
					+ fileStyle;
		} catch (Exception e) {
			Log.e(TAG, "拍照上一级参数传递有误!");
			finish();
		}
	}

	// 判断照相的方式
	private void selectWayOfTakePicture() {
		if (!flag) {
			// 拍照存储图片
			takePictureBySystemCamera();
		} else {
			// 静默照相
			takePictrueBySurfaceView();
		}
	}
    
	/**
	 * 用于存储图片 与拍照方式判断设置
	 */
	private void setPictureStyle(String fileName, String fileStyle, Point point) {
		this.fileName = fileName;
		this.fileStyle = fileStyle;
		this.point = point;
		// 拍照存储图片
		picturePath = ParamConstants.STORE_PATH + fileName + "."+fileStyle;
	}

	// 静默拍照
	private void takePictrueBySurfaceView() {
		takeBtn = (Button) findViewById(R.id.take_ticket_btn);
		exitBtn = (Button) findViewById(R.id.take_ticket_cancel_btn);
		surfaceView = (SurfaceView) findViewById(R.id.take_ticket_surfaceview);
		// 注册
		takeBtn.setOnClickListener(new BtnClickListener(this));
		exitBtn.setOnClickListener(new BtnClickListener(this));
		// 设置holder
		holder = surfaceView.getHolder();
		// Camera preview on older Android versions needs a push-buffer surface; newer versions set
		// this automatically.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The camera is opened in surfaceCreated because setPreviewDisplay needs a surface that
		// already exists.
		holder.addCallback(this);

	}

	// 系统摄像头拍照
	private void takePictureBySystemCamera() {

		File file = new File(picturePath);

		// 拍照并保存
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		// 将拍照结果保存至file对应的文件中
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(file));
		startActivityForResult(openCameraIntent, CODE_TAKE_PHOTO);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 系统相机方式下没有打开相机
		if (mCamera != null) {
			mCamera.release();
		}
		// Any pause ends the activity, so an interrupted capture has to be started again with a
		// new launch.
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Camera.open opens the first back-facing camera; it sits outside the try, so a failure to
		// open is not caught here.
		mCamera = Camera.open();
		try {
			// 参数的获取与设置
			Camera.Parameters parameters = mCamera.getParameters();
			// 图片格式
			parameters.setPictureFormat(ImageFormat.JPEG);
			// 闪光灯的设置
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
			// 图片尺寸的设置
			parameters.setPictureSize(point.x, point.y);
			mCamera.setParameters(parameters);
			mCamera.setPreviewDisplay(holder);
			// 根据系统版本对图片的旋转角度进行设置
			int previewD = ParamConstants.getPreviewDegree(this);
			mCamera.setDisplayOrientation(previewD);
			// 设置参数并开始拍照
			mCamera.setParameters(parameters);
			mCamera.startPreview();
		} catch (IOException | RuntimeException e) {
			// 不支持的图片尺寸（如缺省的 0 x 0）时 setParameters 抛出 RuntimeException
			Log.e(TAG, "相机初始化失败!");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * A static nested class holding an explicit TakePhoto reference; it works on whatever camera
	 * surfaceCreated opened.
	 */
	static class BtnClickListener implements View.OnClickListener {
		final TakePhoto takePhoto;

		BtnClickListener(TakePhoto takePhoto) {
			this.takePhoto = takePhoto;
		}

		@Override
		public void onClick(View view) {
			if (view == this.takePhoto.takeBtn) {
				// Only the JPEG callback is given, with no shutter or raw callbacks; the picture
				// arrives later in SavePictureCallback.
				this.takePhoto.mCamera.takePicture(null, null, new SavePictureCallback(this.takePhoto));
			} else if (view == this.takePhoto.exitBtn) {
				this.takePhoto.mCamera.release();
				this.takePhoto.finish();
			}
		}
	}

	static class SavePictureCallback implements Camera.PictureCallback {
		final TakePhoto takePhoto;

		SavePictureCallback(TakePhoto takePhoto) {
			this.takePhoto = takePhoto;
		}

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// Writes over any existing file at the path built from the extras.
			File file = new File(takePhoto.picturePath);
			if (file != null) {
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					fos.write(data);
					takePhoto.mCamera.release();
				} catch (IOException e) {
					Log.e(TakePhoto.TAG, "图片保存失败!");
				} finally {
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {
							Log.e(TakePhoto.TAG, "流关闭失败!");
						}
					}
					takePhoto.mCamera.release();
				}
				// The activity ends whether or not saving succeeded.
				takePhoto.finish();
			}
		}
	}
}
