package com.dralelio.frame.camera;

import android.hardware.Camera;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class TakePhoto$savePictureCallback implements Camera.PictureCallback {
    final TakePhoto takePhoto;

    TakePhoto$savePictureCallback(TakePhoto takePhoto) {
        this.takePhoto = takePhoto;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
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
                // The stream is flushed and closed here even when the write failed. A close
                // failure is only logged.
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
            takePhoto.finish();
        }
    }
}
