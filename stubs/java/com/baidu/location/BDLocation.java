package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one position fix. The stand-in
 * LocationClient fills latitude/longitude from Android's last known location; it does no
 * reverse geocoding, so the address parts are empty strings.
 */
public class BDLocation {

	private double latitude;
	private double longitude;
	private String province = "";
	private String city = "";
	private String district = "";
	private String street = "";

	public BDLocation() {
	}

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}
}
