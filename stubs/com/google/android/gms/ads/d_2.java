// Stands in for the Google Mobile Ads request builder: a(device) adds a test device, a(location) sets
// the location, a() builds the request.
package com.google.android.gms.ads;

import android.location.Location;

public final class d_2 {
	private final b_2 request = new b_2();

	public d_2 a(String testDevice) {
		request.testDevices.add(testDevice);
		return this;
	}

	public d_2 a(Location location) {
		request.location = location;
		return this;
	}

	public b_2 a() {
		return request;
	}
}
