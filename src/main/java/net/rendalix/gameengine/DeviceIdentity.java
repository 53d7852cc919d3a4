/*
 * Returns the platform's Settings.Secure.ANDROID_ID, read through the given context's content
 * resolver.
 */
package net.rendalix.gameengine;

import android.content.Context;
import android.provider.Settings;

/**
 * The id this device reports in a score's debug data.
 */
public class DeviceIdentity
{
	public static String getDeviceId(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
