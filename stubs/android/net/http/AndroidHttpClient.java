// Stand-in for android.net.http.AndroidHttpClient (removed from the Android SDK, not in android-all):
// hands each request on to Apache httpclient 4.5's DefaultHttpClient. DefaultHttpClient, not
// HttpClientBuilder, because android-all's older org.apache.http.conn.ssl classes win on the class
// path and HttpClientBuilder needs the newer ones.
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public final class AndroidHttpClient {

	private final DefaultHttpClient client = new DefaultHttpClient();

	private AndroidHttpClient(String userAgent) {
		// Only the user agent is set; the platform class also set timeouts and did not follow
		// redirects, as DefaultHttpClient does.
		client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	public void close() {
		client.getConnectionManager().shutdown();
	}
}
