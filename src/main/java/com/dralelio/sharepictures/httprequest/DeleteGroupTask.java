/*
 * Deletes a friend group. The constructor captures the group id and the stored tokenUid, and the
 * AsyncTask reads them and the url straight from the outer task when it posts Gid and TokenUid.
 * The reply is judged by the PostTask's own resoloveResult, which shows the server error or a
 * fallback message on failure. The callback is then told the outcome and the progress dialog is
 * dismissed.
 */
package com.dralelio.sharepictures.httprequest;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.utils.JSONUtil;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.StringUtil;
import com.dralelio.sharepictures.utils.ToastUtil;

public class DeleteGroupTask extends BaseRequest {
	Context context;
	String url = "https://api.photoshare.example/v1/friend.deletegroup.php";
	String groupId;
	String tokenUid;

	public DeleteGroupTask(Context context, String groupId) {
		this.context = context;
		this.groupId = groupId;
		// The token is read once here, so a later change to the stored value does not reach this
		// task.
		this.tokenUid = MyPreferencesHelper.getInstance().getStringValue(
				"tokenUid");
	}

	@Override
	protected void setRequestParams() {

	}

	public void start(final RequestCallBack requestCallBack) {
		// No execute arguments are needed, since doInBackground takes everything from the task
		// fields.
		new PostTask(this, requestCallBack).execute();
	}

	static class PostTask extends AsyncTask<String, String, String>
	{
	  final DeleteGroupTask task;

	  private final BaseRequest.RequestCallBack requestCallBack;

	  PostTask(DeleteGroupTask deleteGroupTask, BaseRequest.RequestCallBack requestCallBack)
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
	    // This calls the inner class's own resoloveResult, not the outer task's, which keeps
	    // BaseRequest's default of false.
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
	    		  // An empty or missing ERROR value falls back to the connect_fail message.
	    		  if((error != null) && (!error.isEmpty()))
	    		  {
	    			  ToastUtil.show(this.task.context, error);
	    		  }
	    		  else
	    		  {
	    			  ToastUtil.show(this.task.context, R.string.connect_fail);
	    		  }
    	  
	      	} 
	    	catch (Exception ex)
	      	{
	    		// Exceptions are only logged; the method then returns false with no toast.
	    		ex.printStackTrace();
	      	}
	    else
	    {
	    	ToastUtil.show(task.context, R.string.register_fail);
	    	    }
	    	    return false;
	  }
	}
}
