package com.dralelio.sharepictures.httprequest;

/**
 * 附近照片
 * 
 * 
 */
public class AroundPicturesTask extends BaseRequest {
	private Double latitude = 0.0;
	private Double longitude = 0.0;

	private static final String url = "https://api.photoshare.example/v1/cmfeed.getbylocate.php";

	public AroundPicturesTask(Double latitude, Double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	protected void setRequestParams() {

	}

	public void start(RequestCallBack requestCallBack) {
		new AroundPicturesTask$1(this, requestCallBack).execute(latitude, longitude);
	}
}
