/*
 * Intercepts WebView resource requests in three steps. First, it can replace the mobile loader
 * script with one fetched from a configured URL. Otherwise, it can refetch trc JSON requests with
 * extra query parameters appended. Finally, it reports every trc-host URL, URL-decoded and
 * timestamped, to the monitor. Replacements come from fetchResponse, and later steps test the URL
 * it returns. Any exception is logged and leaves the response null, so the request falls back to
 * default WebView handling.
 */
package integration.webbridge;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taboola.android.js.TaboolaJs;
import com.taboola.android.monitor.TBMobileLoaderChange;
import com.taboola.android.monitor.TBUrlParamsChange;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Date;
import java.util.regex.Pattern;

import app.tracking.core.Logger2;
import com.dravarex.monster.utility.ServerUrl;

/**
 * A web-view client that swaps the mobile loader and the trc request parameters when the matching
 * features are set, and reports trc requests to the monitor.
 */
@SuppressWarnings("unused")
public class InterceptingWebViewClient extends WebViewClient {

	/**
	 * Returns null when no extra params are set, so the caller keeps the unmodified request.
	 */
	public final Pair<WebResourceResponse, URL> interceptWithParams(String url, TBUrlParamsChange params) throws IOException, URISyntaxException {
		if (params == null || TextUtils.isEmpty(params.getParams())) {
			return null;
		}

		String extraParamsStr = params.getParams();
		URI intercepted = new URI(url);
		String extractedQuery = intercepted.getQuery();
		// Example: query a=1 with params b=2 gives a=1&b=2; a URL with no query gets just b=2.
		String interceptedQuery = extractedQuery == null ? extraParamsStr : extractedQuery + "&" + extraParamsStr;
		// Rebuilt from its components so scheme, authority, path and fragment carry over and only
		// the query changes.
		intercepted = new URI(intercepted.getScheme(), intercepted.getAuthority(), intercepted.getPath(), interceptedQuery, intercepted.getFragment());

		return fetchResponse(new URL(intercepted.toString()));
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		String url = request.getUrl().toString();

		// A null feature turns its step off; the casts require getFeature to return these types
		// for these ids.
		TBMobileLoaderChange mobileLoaderFeature = (TBMobileLoaderChange) TaboolaJs.ourInstance.getFeature(1);
		TBUrlParamsChange urlParamsFeature = (TBUrlParamsChange) TaboolaJs.ourInstance.getFeature(3);
		WebResourceResponse response = null;

		// Matched only by file-name suffix, so any host's mobile-loader.js is replaced. An empty
		// configured URL leaves the request alone.
		if (mobileLoaderFeature != null && url.endsWith("mobile-loader.js")) {
			try {
				Pair<WebResourceResponse, URL> out = TextUtils.isEmpty(mobileLoaderFeature.getMobileLoaderUrl()) ? null : fetchResponse(new URL(mobileLoaderFeature.getMobileLoaderUrl()));
				if (out != null) {
					response = out.first;
					// From here on, url holds the replacement's URL, so the trc checks below test
					// it rather than the page's request.
					url = out.second.toString();
				}
			} catch (Exception e) {
				Logger2.error(TaboolaJs.TAG, e.getMessage());
			}
		}

		// Tried only when the loader step produced no response.
		if (response == null && urlParamsFeature != null) {
			Pattern pattern = Pattern.compile("https://trc.taboola.com/.*/trc/3/json|http://trc.taboola.com/.*/trc/3/json");
			if (pattern.matcher(url).lookingAt()) {
				try {
					Pair<WebResourceResponse, URL> out = interceptWithParams(url, urlParamsFeature);
					if (out != null) {
						response = out.first;
						url = out.second.toString();
					}
				} catch (Exception e) {
					Logger2.error(TaboolaJs.TAG, e.getMessage());
				}
			}
		}

		// Every trc-host URL is reported, whether or not it was intercepted; after a params
		// rewrite, the reported URL includes the extra params.
		if (url.startsWith("https://trc.taboola.com") || url.startsWith("http://trc.taboola.com")) {
			try {
				String decodedUrl = URLDecoder.decode(url, "UTF-8");

				long timeStamp = new Date().getTime();
				TaboolaJs.ourInstance.sendUrlToMonitor(timeStamp, decodedUrl);
			} catch (Exception e) {
				Logger2.error(TaboolaJs.TAG, e.getMessage());
			}
		}
		// Reached with the untouched URL, since url only changes when a response was produced.
		return response == null ? super.shouldInterceptRequest(view, url) : response;
	}

	@Override
	@SuppressWarnings("deprecation")
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		// Older string-based entry point with the same steps as the request-based overload; a
		// change to one must be mirrored in the other.
		TBMobileLoaderChange mobileLoaderFeature = (TBMobileLoaderChange) TaboolaJs.ourInstance.getFeature(1);
		TBUrlParamsChange urlParamsFeature = (TBUrlParamsChange) TaboolaJs.ourInstance.getFeature(3);
		WebResourceResponse response = null;

		if (mobileLoaderFeature != null && url.endsWith("mobile-loader.js")) {
			try {
				Pair<WebResourceResponse, URL> out = TextUtils.isEmpty(mobileLoaderFeature.getMobileLoaderUrl()) ? null : fetchResponse(new URL(mobileLoaderFeature.getMobileLoaderUrl()));
				if (out != null) {
					response = out.first;
					url = out.second.toString();
				}
			} catch (Exception e) {
				Logger2.error(TaboolaJs.TAG, e.getMessage());
			}
		}

		if (response == null && urlParamsFeature != null) {
			Pattern pattern = Pattern.compile("https://trc.taboola.com/.*/trc/3/json|http://trc.taboola.com/.*/trc/3/json");
			if (pattern.matcher(url).lookingAt()) {
				try {
					Pair<WebResourceResponse, URL> out = interceptWithParams(url, urlParamsFeature);
					if (out != null) {
						response = out.first;
						url = out.second.toString();
					}
				} catch (Exception e) {
					Logger2.error(TaboolaJs.TAG, e.getMessage());
				}
			}
		}

		if (url.startsWith("https://trc.taboola.com") || url.startsWith("http://trc.taboola.com")) {
			try {
				String decodedUrl = URLDecoder.decode(url, "UTF-8");

				long timeStamp = new Date().getTime();
				TaboolaJs.ourInstance.sendUrlToMonitor(timeStamp, decodedUrl);
			} catch (Exception e) {
				Logger2.error(TaboolaJs.TAG, e.getMessage());
			}
		}

		return response != null ? response : super.shouldInterceptRequest(view, url);
	}

	/**
	 * Makes a blocking HTTP request on the calling thread. An HTTP error status makes
	 * getInputStream throw IOException, which both callers catch and log.
	 */
	public final Pair<WebResourceResponse, URL> fetchResponse(URL currentUrl) throws IOException {
		// Connects through the server setting; the pair keeps the original URL for the trc test.
		HttpURLConnection connection = (HttpURLConnection) new URL(ServerUrl.rewrite(currentUrl.toString())).openConnection();
		connection.connect();
		BufferedInputStream bais = new BufferedInputStream(connection.getInputStream());
		// Encoding and MIME type are fixed regardless of the server's headers, so both the loader
		// script and trc JSON are labelled text/html in UTF-8.
		String contentEncoding = "UTF-8";
		String mimeType = "text/html";
		WebResourceResponse response = new WebResourceResponse(mimeType, contentEncoding, bais);
		return new Pair<>(response, currentUrl);
	}
}
