package com.dralelio.sharepictures.httprequest;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.sharepictures.utils.JSONUtil;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.StringUtil;
import com.dralelio.sharepictures.utils.ToastUtil;

class DeleteGroupTask$1 extends AsyncTask<String, String, String>
{
  final DeleteGroupTask task;

  private final BaseRequest.RequestCallBack requestCallBack;

  DeleteGroupTask$1(DeleteGroupTask deleteGroupTask, BaseRequest.RequestCallBack requestCallBack)
  {
    super();
    this.task = deleteGroupTask;
    this.requestCallBack = requestCallBack;
  }

  protected String doInBackground(String[] params)
  {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("Gid", this.task.groupId);
    jsonObject.put("TokenUid", this.task.tokenUid);
    return HttpUtils.postByJson(this.task.url, JSONUtil.getChineseJsonString(jsonObject));
  }

  protected void onPostExecute(String result)
  {
    if (resoloveResult(result, this.requestCallBack))
      this.requestCallBack.onLoaderFinish(null);
    else
      this.requestCallBack.onLoaderFail();

      ProgressDialogUtils.dismiss();
     
  }

  protected void onPreExecute()
  {
    super.onPreExecute();
  }

  protected boolean resoloveResult(String result, BaseRequest.RequestCallBack requestCallBack)
  {
    if (result != null)
    	try
    	{
	    	  String jsonStr = StringUtil.getJsonString(result);
	    	  JSONObject obj = (JSONObject)JSONObject.parse(jsonStr);
	    	  String succ = StringUtil.getString(obj, "SUCC");
	    	  if ((obj != null) && (succ.equals("0")))
	    	  {
	    		  return true;
	    	  }
    		  String error = StringUtil.getString(obj, "ERROR");
    		  if((error != null) && (!error.isEmpty()))
    		  {
    			  ToastUtil.show(this.task.context, error);
    		  }
    		  else
    		  {
    			  ToastUtil.show(this.task.context, 2131099695);
    		  }
    	  
      	} 
    	catch (Exception ex)
      	{
    		ex.printStackTrace();
      	}
    else
    {
    	ToastUtil.show(task.context, 2131099694);
    	    }
    	    return false;
  }
}
