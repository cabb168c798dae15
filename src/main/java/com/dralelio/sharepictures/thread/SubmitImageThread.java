/*
 * Uploads each photo's WebP image and thumbnail in turn on a background thread, then reports the
 * ones the server accepted. For each photo it polls until both files exist, derives a name from
 * the image file name, and posts both files as a multipart form through UploadUtil.formUpload. It
 * then checks the JSON reply with JSONUtil. When every photo has been tried, the successful ones
 * go to the handler in one message whose what is 10.
 */
package com.dralelio.sharepictures.thread;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.sharepictures.bean.PhotoBean;
import com.dralelio.sharepictures.utils.JSONUtil;
import com.dralelio.sharepictures.utils.UploadUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubmitImageThread extends Thread {
	private List<PhotoBean> photoList;
	private List<PhotoBean> uploadedList = new ArrayList<>();
	private static final String url = "http://203.0.113.10/ktsh/node.upload.php?Name={0}";
	private Handler handler;

	public SubmitImageThread(List<PhotoBean> photoList, Handler handler) {
		super();
		this.photoList = photoList;
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();
		for (int i = 0; i < photoList.size(); i++) {
			// An exception for one photo, such as a failed upload or an unparseable reply, skips
			// only that photo, which is then left out of uploadedList.
			try {
				PhotoBean bean = photoList.get(i);
				String path = bean.getWebpPath();
				String thumbPath = bean.getWebpThumbPath();
				File file = new File(path);
				File thumbFile = new File(thumbPath);
				// wait up to about 10 seconds for both files to appear
				int times = 0;
				while(!file.exists() || !thumbFile.exists()){
					Thread.sleep(100);
					times ++;
					// The counter passes 100 after the 101st sleep, so polling stops after about
					// 10.1 seconds, and the upload is still attempted even if a file is missing.
					if(times > 100){
						break;
					}
				}
				String fileName = file.getName();
				int position = fileName.indexOf(".");
				String key = null;
				// The key is everything before the first dot, so "abc.def.webp" gives "abc". With
				// no dot the key stays null, which MessageFormat writes as "null".
				if(position >= 0){
					key = fileName.substring(0, position);
				}
				
				String sumbitUrl = MessageFormat.format(url, key);
				Map<String, String> textMap = new HashMap<>();
				Map<String, String> fileMap = new HashMap<>();
				fileMap.put("NodeSnap", path);
				fileMap.put("NodeThumb", thumbPath);
				String ret = UploadUtil.formUpload(sumbitUrl, textMap, fileMap);
				JSONObject object = JSONObject.parseObject(ret);
				boolean isSuccess = JSONUtil.isInvokeSuccess(object);
				if(isSuccess){
					uploadedList.add(bean);
				}
			} catch (Exception e) {
			}
		}
		// Sent once after the whole loop, so the handler receives the result only after every
		// photo has been attempted.
		Message msg = new Message();
		msg.what = 10;
		msg.obj = uploadedList;
		handler.sendMessage(msg);
	}
	public List<PhotoBean> getUploadedList() {
		return uploadedList;
	}
}
