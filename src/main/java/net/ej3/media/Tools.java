package net.ej3.media;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import net.evdaro.AppManager;
import net.ej3.views.DebugLog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

public class Tools{
	/** Number of seconds elapsed since 00:00:00 on Jan 1, 1970. Units are seconds. */
	public static int nowSeconds() {
		// Rounded in double, which holds today's milliseconds exactly; as an int the seconds count
		// fits until 2^31 seconds after the epoch.
		return (int) Math.round(0.001d * System.currentTimeMillis());
	}

	/**
	 * Retrieve the best available and fresh enough location.
	 * 
	 * @param freshnessGoal milliseconds since the location fix, after which, any location is considered too old
	 */
	public static Location getBestLocation(Context context, long freshnessGoal){
		Location returnLoc = null;
		float minAccuracy = Float.MAX_VALUE;
		long newestFixTime = Long.MIN_VALUE;
		// freshnessGoal is in milliseconds, e.g. 60000 accepts fixes from the last minute.
		long freshTimeCutoff = System.currentTimeMillis() - freshnessGoal;

		LocationManager activeLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		List<String> providerNames = activeLocationManager.getAllProviders();
		for (String providerNameTemp : providerNames) {
			Location loc = activeLocationManager.getLastKnownLocation(providerNameTemp);
			if (loc != null) {
				float tempAccu = loc.getAccuracy();
				long tempTime = loc.getTime();

				// A fresh fix wins if its accuracy radius is smaller. Once one is chosen,
				// minAccuracy is no longer MAX_VALUE, so stale fixes can no longer replace it.
				if ((tempTime > freshTimeCutoff) && (tempAccu < minAccuracy)) {
					returnLoc = loc;
					minAccuracy = tempAccu;
					newestFixTime = tempTime;
				} else if ((tempTime < freshTimeCutoff) && (minAccuracy == Float.MAX_VALUE) && (tempTime > newestFixTime)) {
					returnLoc = loc;
					newestFixTime = tempTime;
				}
			}
		}
		// When no provider has any last known fix, a fixed "debug" location stamped with the
		// current time is returned, so the result is never null.
		if(returnLoc == null){
			returnLoc = new Location("debug");
			returnLoc.setAccuracy(10.0f); 
			returnLoc.setAltitude(800.0);
			returnLoc.setLatitude(40.995124);
			returnLoc.setLongitude(-5.665469);
			returnLoc.setTime(System.currentTimeMillis());
		}
		return returnLoc;
	}
	/**
	 * Convert the time in milliseconds since 00:00:00 on Jan 1, 1970 to a string.
	 * 
	 * @param msTimestamp Units are milliseconds.
	 * @param formatId Select format based on the following key.<br> 0: 12-Mar<br>
	 * 1: 12-Mar.-1999<br>
	 * 2: Sa.12-Mar.-1999<br>
	 * 3: Sa. 12 Mar.'99<br>
	 * 4: Sa.<br>
	 * 5: Saturday<br>
	 * 6: RFC 2445 timestamp<br>
	 * 7: @beats for the current time, where the day (UTC+1) is divided into 1000 beats (@hours * 41.67 + @min * 0.694 + @sec * .01157) 
	 */
	public static String formatTime(long msTimestamp, int formatId){
		Time time = new Time();
		time.set(msTimestamp);
		return formatTime(time, formatId);
	}

	/**
	 * Convert a Time object to a string.
	 * 
	 * @param time a Time object
	 * @param formatId Select format based on the following key.<br> 0: 12-Mar<br>
	 * 1: 12-Mar.-1999<br>
	 * 2: Sa.12-Mar.-1999<br>
	 * 3: Sa. 12 Mar.'99<br>
	 * 4: Sa.<br>
	 * 5: Saturday<br>
	 * 6: RFC 2445 timestamp<br>
	 * 7: @beats for the current time, where the day (UTC+1) is divided into 1000 beats (@hours * 41.67 + @min * 0.694 + @sec * .01157)
	 */
	public static String formatTime(Time time, int formatId){
		StringBuilder str = new StringBuilder();
		StringBuilder format = new StringBuilder();
		String dow = "";
		switch (formatId){
		case 0://12-Mar
			format.append("%B");
			dow = time.format(format.toString());
			// Month name cut to three chars, e.g. "march" becomes "mar" before capitalizing. Names
			// come from Time.format, so they follow the device locale.
			if(dow.length() > 3){
				dow = dow.substring(0, 3);
			}
			str.append(time.monthDay);
			str.append("-");
			str.append(capitalize(dow));
			break;
		case 1://12-Mar.-1999
			format.append("%B");
			dow = time.format(format.toString());
			if(dow.length() > 3){
				dow = dow.substring(0, 3);
			}
			str.append(time.monthDay);
			str.append("-");
			str.append(capitalize(dow));
			str.append(".-");
			str.append(time.year);
			break;
		case 2://Sa.12-Mar.-1999
			format.append("%A");
			dow = time.format(format.toString());
			// Weekday cut to two chars, so "saturday" becomes "Sa".
			if(dow.length() > 2){
				dow = dow.substring(0, 2);
			}
			str.append(capitalize(dow));
			str.append(".");
			format.setLength(0);
			format.append("%B");
			dow = time.format(format.toString());
			if(dow.length() > 3){
				dow = dow.substring(0, 3);
			}
			str.append(time.monthDay);
			str.append("-");
			str.append(capitalize(dow));
			str.append(".-");
			str.append(time.year);
			break;
		case 3://Sa. 12 Mar.'99
			format.append("%a");
			dow = time.format(format.toString());
			if(dow.length() > 2){
				dow = dow.substring(0, 2);
			}
			str.append(capitalize(dow));
			str.append(". ");
			dow = time.format("%b");
			if(dow.length() > 3){
				dow = dow.substring(0, 3);
			}
			str.append(time.monthDay);
			str.append(" ");
			str.append(capitalize(dow));
			str.append(".'");
			str.append(time.format("%y"));
			break;
		case 4://Sa.
			format.append("%A");
			dow = time.format(format.toString());
			if(dow.length() > 2){
				dow = dow.substring(0, 2);
			}
			str.append(capitalize(dow));
			str.append(".");
			break;
		case 5://Saturday
			str.append(capitalize(time.format("%A")));
			break;
		case 6:
			str.append(time.format2445());
			break;
		case 7:
			// Case 7 ignores the given time, then overwrites the caller's Time object with the
			// current instant shifted one hour ahead in UTC.
			time.switchTimezone("UTC");
			time.set(System.currentTimeMillis() + 3600000);
			time.normalize(false);
			str.append("@");
			// Beats truncate toward zero: 06:30:00 at UTC+1 gives 41.6666*6 + 0.6944*30 = 249.9996
			// + 20.832 = 270.83, shown as @270.
			str.append((int) (41.6666f * time.hour + 0.6944f * time.minute + .01157f * time.second));
			break;
		}
		return str.toString();
	}

	/**
	 * str must be non-empty, or temp[0] throws. Only the first char changes; the rest keeps its
	 * case.
	 */
	public static String capitalize(String str){
		char[] temp = str.toCharArray();
		temp[0] = Character.toUpperCase(temp[0]);
		return String.valueOf(temp);
	}

	/**
	 * Put your key/value pairs in the form as so:
	 * nameValuePairs.add(new BasicNameValuePair("name", "value goes here"));
	 */
	public static String postForm(String url, List nameValuePairs){
		String resultString = null;
		InputStream is = null;
		try{
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
		}
		catch(IOException e){
			// Returns null if the request cannot be sent or the body cannot be opened.
			return resultString;
		}
		try{
			// The body is decoded as ISO-8859-1 whatever the server declares. Every line,
			// including the last, gets a trailing "\n".
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			resultString = sb.toString();
		}
		catch(Exception e){
		}
		finally{
			// The body is closed here, also after a read that fails partway, which gives the
			// connection back.
			try{ is.close(); }catch(IOException e){}
		}

		return resultString;
	}

	public static void openMarket(Context context, String prefix, String packageName){
		boolean hasMarketInstalled = Tools.isPackageInstalled(context, "com.android.vending");
		StringBuilder sb = new StringBuilder();
		if(hasMarketInstalled){
			sb.append("market://");
		}
		else{
			sb.append("http://market.android.com/");
		}
		sb.append(prefix);
		sb.append(packageName);
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
		// NEW_TASK lets this start from a non-Activity context.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try{
			context.startActivity(i);
		}catch(Exception e){
			DebugLog.log("Tools.openMarket", e.toString(), true, false);
		}

	}

	/**
	 * Simple sharing intent with subject and plain text string.
	 * @param pickerPrompt Chooser title, or null to start the intent directly.
	 */
	public static void shareText(Context context, String pickerPrompt, String shareTXT, String subject){
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Null or empty subject and text are left out of the intent rather than sent blank.
		if(subject != null && subject.length() > 0){
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		}
		if(shareTXT != null && shareTXT.length() > 0){
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareTXT);
		}
		try{
			if(pickerPrompt != null){
				shareIntent = Intent.createChooser(shareIntent, pickerPrompt);
			}
			context.startActivity(shareIntent);
		}catch(Exception e){
			DebugLog.log("Tools.shareText", e.toString(), true, false);
		}
	}

	/** Use this StringBuilder as a rolling log. */
	private static StringBuilder logBuffer = new StringBuilder(2048);
	private static StringBuilder scratchBuffer = new StringBuilder(2048);
	/**
	 * Allows your application to share messages with itself and optionally log them.
	 * Does nothing unless debugging is enabled.
	 * @param DO_LOG If true, append the message to the in-memory log.
	 * @param SHOW_TOAST It's true for showing Android popup toast notifications.
	 */
	public static void logMessage(String tag, String message, boolean DO_LOG, boolean SHOW_TOAST){
		// All of this is skipped unless GameConfig.debugEnabled is true, and then even the Log.d call is
		// skipped.
		if(GameConfig.debugEnabled){
			Log.d("TEA", tag + ": " + message);
			if(DO_LOG || SHOW_TOAST){
				StringBuilder entry = new StringBuilder(256);
				// Entry layout: RFC 2445 timestamp, tag and message on separate lines. Stored
				// entries are separated by a blank line.
				entry.append(Tools.formatTime(System.currentTimeMillis(), 6));
				entry.append("\n");
				entry.append(tag);
				entry.append("\n");
				entry.append(message);
				if(SHOW_TOAST){
					// Toast needs a thread with a Looper; AppManager.appContext must be set before
					// this runs.
					Toast.makeText(AppManager.appContext, entry, Toast.LENGTH_SHORT).show();
				}
				if(DO_LOG){
					// Entries are only appended; nothing here trims logBuffer.
					logBuffer.append(entry + "\n\n");
				}
			}
		}
	}

	/**
	 * Simple test for the presence of an active network connection.
	 * Requires the android.permission.ACCESS_NETWORK_STATE permission.
	 */
	public static boolean isNetworkAvailable(Context context){
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return (connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().isAvailable() && connectivity.getActiveNetworkInfo().isConnected());
	}

	/**
	 * Use this to test for package availability.
	 * @param packageStr The name of the package you need.
	 * @return True if the package is installed.
	 */
	public static boolean isPackageInstalled(Context context, String packageStr){
		boolean installed = false;
		// A null context reports the package as not installed.
		if(context != null){
			PackageManager pm = context.getPackageManager();
			try{
				pm.getPackageInfo(packageStr, PackageManager.GET_ACTIVITIES);
				installed = true; 
			}
			catch (PackageManager.NameNotFoundException e){
				installed = false; 
			}
		}
		return installed;
	}

	public static boolean saveBitmap(Context context, String fileName, Bitmap bitmap){
		boolean success = false;
		try{
			FileOutputStream stream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			// PNG is lossless, so the quality value 100 has no effect. MODE_PRIVATE replaces any
			// existing file of that name.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.close();
			success = true;
		}
		catch (Exception e){

		}
		// False on any exception, including a null bitmap or context.
		return success;
	}
	/**
	 * Uses the standard HTTP client to download a string.
	 */
	public static String downloadString(String url){
		String strLine = null;
		try{
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(url);
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// BasicResponseHandler throws for statuses of 300 and above, so those also give null.
			strLine = httpclient.execute(httpget, responseHandler);
		}
		catch (Exception e){

		}
		return strLine;
	}

	/** Start and end dates of twelve date ranges, the first starting on March 21.
	 * Only month and day are meaningful; year and timezone are ignored.
	 * Date ranges: Mar21_Apr20, Apr21_May21, May22_Jun21, Jun22_Jul22, 
	 * 				Jul23_Aug21, Aug22_Sep22, Sep23_Oct23, Oct24_Nov20, 
	 * 				Nov21_Dec21, Dec22_Jan20, Jan21_Feb19, Feb20_Mar20 */
	public static final String[][] dateRanges = new String[][]{
		{"19700321T000000Z", "19700420T235959Z"},
		{"19700421T000000Z", "19700521T235959Z"},
		{"19700522T000000Z", "19700621T235959Z"},
		{"19700622T000000Z", "19700722T235959Z"},
		{"19700723T000000Z", "19700821T235959Z"},
		{"19700822T000000Z", "19700922T235959Z"},
		{"19700923T000000Z", "19701023T235959Z"},
		{"19701024T000000Z", "19701120T235959Z"},
		{"19701121T000000Z", "19701221T235959Z"},
		{"19701222T000000Z", "19700120T235959Z"},
		{"19700121T000000Z", "19700219T235959Z"},
		{"19700220T000000Z", "19700320T235959Z"}};

	private static boolean alarmChecked = false;
	/**
	 * -1 means no app selected.
	 */
	private static int alarmIndex = -1;

	/** Alarm clock apps to check for. Structure is as follows:<br>
	 * Name | PackageName | Activity */
	public static final String[][] alarmApps = new String[][]{
		{"Google", "com.android.alarmclock", "com.android.alarmclock.AlarmClock"},
		{"Google(2.3+)", "com.android.deskclock", "com.android.deskclock.DeskClock"},
		{"Google(2.3+)*", "com.google.android.deskclock", "com.android.deskclock.DeskClock"},
		{"HTC", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"},
		{"HTC Timer", "com.htc.android.worldclock", "com.htc.android.worldclock.TimerAlert"},
		{"HTC Alarm", "com.htc.android.worldclock", "com.htc.android.worldclock.AlarmAlert"},
		{"Samsung", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage"},
		{"Samsung Alarm", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.alarm.AlarmAlert"},
		{"Motorola Timer", "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmTimerAlert"},
		{"Motorola Alert", "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmAlert"},
		{"Motorola", "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock"},
		{"SonyEricsson", "com.sonyericsson.alarm", "com.sonyericsson.alarm.Alarm"},
		{"LG", "com.lge.clock", "com.lge.clock.LaunchActivity"},
		{"LG Alarm", "com.lge.clock.alarm", "com.lge.clock.alarm.LaunchActivity"},
	};

	/** Calendar intent not yet checked. */
	private static boolean calendarChecked = false;
	/** Assume no calendar to start off. */
	private static int calendarIndex = -1;

	/** Calendar apps to check for. Structure is as follows:<br>
	 * Name | PackageName | MainActivity */
	public static final String[][] calendarApps = new String[][]{
		{"Google", "com.android.calendar", "com.android.calendar.LaunchActivity"},
		{"Google (API 2.2+)", "com.google.android.calendar", "com.android.calendar.LaunchActivity"},
		{"HTC Calendar", "com.htc.calendar", "com.htc.calendar.LaunchActivity"},
		{"HTC Calendar Month", "com.htc.calendar", "com.htc.calendar.MonthActivity"},
		{"Moto Blur Calendar", "com.motorola.blur.calendar", "com.motorola.blur.calendar.LaunchActivity"},
		{"Droid Corporate", "com.motorola.calendar", "com.motorola.calendar.LaunchActivity"},
		{"LG Calendar", "com.lge.calendar", "com.lge.calendar.LaunchActivity"},
	};

	/** Saves the given bitmap to the files folder, shares it with the subsequent app. If you are using a canvas, try this:
	 * Bitmap b = Bitmap.createBitmap(bitmapwidth, bitmapheight, Bitmap.Config.ARGB_8888);
	 * Canvas canvas = new Canvas(b); 
	 * @param pickerPrompt The chooser title, may be set to null to omit the chooser.
	 * @param bitmap The image that will be passed.
	 */
	public static void shareBitmap(Context context, String pickerPrompt, Bitmap bitmap){
		FileOutputStream stream;
		try{
			stream = context.openFileOutput("ScoreTagTEA.png", Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.close();
		}catch (Exception e) {
			// A write failure is only logged; the intent below is sent either way.
			DebugLog.log("Tools.shareBitmap", e.toString(), true, false, true);
		}
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/png");
		share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// This must name the same file written above; the file stays private, and SharedFileProvider
		// serves it from getFilesDir() to the app that the read grant goes to.
		share.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + context.getPackageName() + ".share/ScoreTagTEA.png"));
		try{
			if(pickerPrompt != null){
				share = Intent.createChooser(share, pickerPrompt);
			}
			context.startActivity(share);
		}catch (Exception e) {
			DebugLog.log("Tools.shareBitmap", e.toString(), true, false);
		}
	}

	/* Downloads a bitmap from the given URL */
	public static Bitmap downloadBitmap(String url){
		DebugLog.log("Tools.downloadBitmap", "url: " + url, true, false);
		final AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
		final HttpGet getRequest = new HttpGet(url);
		Bitmap bitmap = null;
		try{
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();
			// Any status other than 200 logs and returns null.
			if(statusCode != HttpStatus.SC_OK){
				DebugLog.log("Tools.downloadBitmap", "Error " + statusCode + " while retrieving bitmap from " + url, true, false);
			}
			else{
				final HttpEntity entity = response.getEntity();
				if(entity != null){
					InputStream inputStream = null;
					try{
						// getting contents from the stream 
						inputStream = entity.getContent();
						// decoding stream data back into image Bitmap that
						// android understands
						bitmap = BitmapFactory.decodeStream(inputStream);
					}
					finally{
						if(inputStream != null){
							inputStream.close();
						}
						// Releases the connection even if decoding threw.
						entity.consumeContent();
					}
				}
			}
		}
		catch (Exception e){
			// Aborting frees the connection after a failure partway through.
			getRequest.abort();
			DebugLog.log("Tools.downloadBitmap", "Error while retrieving bitmap from " + url + ": " + e.toString(), true, false);
		}
		finally{
			if(client != null){
				// AndroidHttpClient instances must be closed, so the client is closed on every
				// path.
				client.close();
			}
		}
		return bitmap;
	}
}
