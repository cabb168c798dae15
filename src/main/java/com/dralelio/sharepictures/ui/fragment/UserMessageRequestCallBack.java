/*
 * Receives each page of messages from UserMessageTask and appends it to the fragment's dataList.
 * It creates the adapter on the first page or refreshes it on later ones, then advances the paging
 * offset and closes the refresh indicators.
 */
package com.dralelio.sharepictures.ui.fragment;

import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.utils.ToastUtil;

import java.util.List;
import java.util.Map;

class UserMessageRequestCallBack implements RequestCallBack {
	
	final MessageFragMent fragment;
	
	UserMessageRequestCallBack(MessageFragMent fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoaderFinish(Map result) {
		try {
			List list = (List) result.get("result");
			fragment.dataList.addAll(list);
			// An empty page still goes through the paging step below and adds 0 to start.
			if (list.size() == 0) {
				ToastUtil.show(fragment.getActivity(),fragment.getResources().getString(R.string.nomessage_toast));
			}
			if (fragment.adapter==null) {
				fragment.adapter = new MessageInnerAdapter(fragment,fragment.dataList);
				fragment.lv_data_message_list.setAdapter(fragment.adapter);
			}else{
				fragment.adapter.setList(fragment.dataList);
				fragment.adapter.notifyDataSetChanged();
			}
			// 20 条为一页
			if (list.size() < MessageFragMent.PAGE_NUM) {
				fragment.hasMoreData = false;
				fragment.start = fragment.start + list.size();
			} else {
				fragment.start = fragment.start + MessageFragMent.PAGE_NUM;
			}
			fragment.closePull();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoaderFail() {
		
	}
}
