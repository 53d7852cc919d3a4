// Stands in for the Google Mobile Ads request that d_2 builds; a names the emulator as a test device.
package com.google.android.gms.ads;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public final class b_2 {
	public static final String a = "emulator";

	public final List<String> testDevices = new ArrayList<String>();
	public Location location = null;
}
