/*
 * Describes one collage template as a base image index plus four photo-frame layouts, one for each
 * photo count from 1 to 4. HoleInfo keeps the widths and centers as parallel string arrays that a
 * reader must parse as numbers.
 */
package com.dralelio.sharepictures.bean;

/**
 * 拼图模板。TmplIndex 接在 tmpl_bg/ 后得到底图地址；Hole1Info..Hole4Info 是放 1 到 4 张照片时各个
 * 照片框的位置
 */
public class TemplateBean {
	private String tmplIndex;
	private HoleInfo hole1Info;
	private HoleInfo hole2Info;
	private HoleInfo hole3Info;
	private HoleInfo hole4Info;

	public TemplateBean() {
	}

	public String getTmplIndex() {
		return tmplIndex;
	}

	public void setTmplIndex(String tmplIndex) {
		this.tmplIndex = tmplIndex;
	}

	public HoleInfo getHole1Info() {
		return hole1Info;
	}

	public void setHole1Info(HoleInfo hole1Info) {
		this.hole1Info = hole1Info;
	}

	public HoleInfo getHole2Info() {
		return hole2Info;
	}

	public void setHole2Info(HoleInfo hole2Info) {
		this.hole2Info = hole2Info;
	}

	public HoleInfo getHole3Info() {
		return hole3Info;
	}

	public void setHole3Info(HoleInfo hole3Info) {
		this.hole3Info = hole3Info;
	}

	public HoleInfo getHole4Info() {
		return hole4Info;
	}

	public void setHole4Info(HoleInfo hole4Info) {
		this.hole4Info = hole4Info;
	}

	/**
	 * 照片框：宽度和中心点坐标，都是正方形底图边长的比例（数字字符串），
	 * 第 i 项对应第 i 个照片框
	 */
	public static class HoleInfo {
		/**
		 * Example: a width of "0.5" on a 1000 px base gives a 500 px frame centered at centerX ×
		 * 1000 and centerY × 1000.
		 */
		private String[] widths;
		private String[] centerXs;
		private String[] centerYs;

		public HoleInfo() {
		}

		public String[] getWidths() {
			return widths;
		}

		public void setWidths(String[] widths) {
			this.widths = widths;
		}

		public String[] getCenterXs() {
			return centerXs;
		}

		public void setCenterXs(String[] centerXs) {
			this.centerXs = centerXs;
		}

		public String[] getCenterYs() {
			return centerYs;
		}

		public void setCenterYs(String[] centerYs) {
			this.centerYs = centerYs;
		}
	}
}
