package com.baidu.location;

import android.os.Bundle;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one position fix. The stand-in
 * LocationClient fills latitude/longitude from Android's last known location. It does no
 * reverse geocoding: the address parts come from that location's extras ("province", "city",
 * "district", "street") when present, and are empty strings otherwise.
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

	BDLocation(double latitude, double longitude, android.os.Bundle address) {
		this.latitude = latitude;
		this.longitude = longitude;
		if (address != null) {
			province = address.getString("province", "");
			city = address.getString("city", "");
			district = address.getString("district", "");
			street = address.getString("street", "");
		}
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
