/*
 * Filters a template list in memory and passes the kept templates, in their original order, as
 * "resultList" to the callback. A template is kept when its index is set and its four photo-frame
 * layouts are all complete. No request is sent, and onLoaderFinish runs synchronously before start
 * returns. isUseful checks layouts 1 to 4 through isComplete, which applies isNumbers to the
 * widths and both centre coordinates.
 */
package com.dralelio.sharepictures.httprequest;

import android.content.Context;

import com.dralelio.sharepictures.bean.TemplateBean;
import com.dralelio.sharepictures.bean.TemplateBean.HoleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 从全部模板中选出可用的模板（不访问后台）：有底图编号，且放 1 到 4 张照片的照片框都齐全
 * （第 N 种至少 N 个宽度和中心点，都是数字）。按原顺序返回 resultList（ArrayList&lt;TemplateBean&gt;）
 */
public class UserfulTemplateTask extends BaseRequest {
	private Context context;
	private ArrayList allList;

	public UserfulTemplateTask(Context context, ArrayList allList) {
		this.context = context;
		this.allList = allList;
	}

	@Override
	protected void setRequestParams() {
	}

	public void start(RequestCallBack back) {
		ArrayList<TemplateBean> resultList = new ArrayList<TemplateBean>();
		// A null list gives an empty resultList instead of an error.
		if (allList != null) {
			for (int i = 0; i < allList.size(); i++) {
				Object item = allList.get(i);
				// Items that are not TemplateBean are skipped without notice.
				if (item instanceof TemplateBean && isUseful((TemplateBean) item)) {
					resultList.add((TemplateBean) item);
				}
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("resultList", resultList);
		back.onLoaderFinish(map);
	}

	private boolean isUseful(TemplateBean template) {
		String index = template.getTmplIndex();
		return index != null && !index.isEmpty()
				&& isComplete(template.getHole1Info(), 1)
				&& isComplete(template.getHole2Info(), 2)
				&& isComplete(template.getHole3Info(), 3)
				&& isComplete(template.getHole4Info(), 4);
	}

	private boolean isComplete(HoleInfo holeInfo, int holes) {
		if (holeInfo == null) {
			return false;
		}
		return isNumbers(holeInfo.getWidths(), holes)
				&& isNumbers(holeInfo.getCenterXs(), holes)
				&& isNumbers(holeInfo.getCenterYs(), holes);
	}

	private boolean isNumbers(String[] values, int count) {
		// Only the first count entries are checked and extra ones are ignored. For layout 3,
		// widths {"10","20"} fail on length, while {"10","20","30","x"} pass.
		if (values == null || values.length < count) {
			return false;
		}
		for (int i = 0; i < count; i++) {
			try {
				// A null entry also throws here and counts as not a number.
				Float.parseFloat(values[i]);
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}
}
