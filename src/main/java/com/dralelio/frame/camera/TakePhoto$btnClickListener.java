package com.dralelio.frame.camera;

import android.view.View;

class TakePhoto$btnClickListener implements View.OnClickListener {
    final TakePhoto takePhoto;

    TakePhoto$btnClickListener(TakePhoto takePhoto) {
        this.takePhoto = takePhoto;
    }

    @Override
    public void onClick(View view) {
        // Take requests only the JPEG callback, with no shutter or raw callback. Exit releases the
        // camera and closes the activity.
        if (view == this.takePhoto.takeBtn) {
            this.takePhoto.mCamera.takePicture(null, null, new TakePhoto$savePictureCallback(this.takePhoto));
        } else if (view == this.takePhoto.exitBtn) {
            this.takePhoto.mCamera.release();
            this.takePhoto.finish();
        }
    }
}
