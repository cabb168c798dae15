/*
 * Handles the server reply to the feed upload that TakePhotoActivity.uploadMsg starts: on success
 * it clears the activity's shared photo and tag lists, closes the activity and raises a global
 * success flag; on failure it only shows a toast.
 */
package com.dralelio.sharepictures.ui;

import android.widget.Toast;

import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.utils.ConstantValue;

import java.util.Map;

class AddFeedTaskRequestCallBack implements RequestCallBack{
    final TakePhotoActivity takePhotoActivity;
    
    AddFeedTaskRequestCallBack(TakePhotoActivity takePhotoActivity){
        this.takePhotoActivity= takePhotoActivity;
    }
    
    @Override
    public void onLoaderFinish(Map map){
        // Any result other than 1 is ignored, and a reply without a "result" key fails when the
        // value is unboxed.
        int result = (Integer)map.get("result"); 
        if (result == 1) { 
            Toast.makeText(takePhotoActivity.context, "上传成功", Toast.LENGTH_SHORT).show();

            if (takePhotoActivity.selecterLabelList!= null) {
                takePhotoActivity.selecterLabelList.clear();
            }

            if (takePhotoActivity.photoList != null) {
                takePhotoActivity.photoList.clear();
            }
            this.takePhotoActivity.finish();
            ConstantValue.TAKE_PHOTO_SUCCESS = true;
        } 
    }

    @Override
    public void onLoaderFail() {
        Toast.makeText(takePhotoActivity.context, "上传失败",
                Toast.LENGTH_SHORT).show();

    }
}
