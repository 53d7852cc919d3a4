// Stands in for the Google Mobile Ads request and its builder: addTestDevice adds a test device,
// setLocation sets the location, build makes the request.
package com.google.android.gms.ads;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	public final List<String> testDevices = new ArrayList<String>();
	public Location location = null;

	public static final class Builder {
		private final AdRequest request = new AdRequest();

		public Builder addTestDevice(String testDevice) {
			request.testDevices.add(testDevice);
			return this;
		}

		public Builder setLocation(Location location) {
			request.location = location;
			return this;
		}

		/**
		 * Returns the same request every call, unlike the SDK's build, which makes a new one.
		 */
		public AdRequest build() {
			return request;
		}
	}
}
