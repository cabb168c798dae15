package com.dralelio.sharepictures.httprequest;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;

class FriendListTask$1 extends AsyncTask<JSONObject, String, String>
{
  final FriendListTask task;

  private final BaseRequest.RequestCallBack requestCallBack;

  FriendListTask$1(FriendListTask friendListTask, BaseRequest.RequestCallBack requestCallBack)
  {
    super();
    this.task = friendListTask;
    this.requestCallBack = requestCallBack;
  }

  protected String doInBackground(JSONObject[] params)
  {
    return HttpUtils.postByJson(this.task.url, params[0].toString());
  }

  protected void onPostExecute(String result)
  {
    if (!this.task.resoloveResult(result, this.requestCallBack))
      this.requestCallBack.onLoaderFail();

      ProgressDialogUtils.dismiss();
      
  }

  protected void onPreExecute()
  {
    super.onPreExecute();
  }
}
