package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocationListener: receives the fixes that the
 * stand-in LocationClient reports.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
