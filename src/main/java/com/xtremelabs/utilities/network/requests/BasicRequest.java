/*
 * Abstract HTTP request that builds an Apache HttpClient GET, POST, DELETE or HEAD from a URL,
 * optional form parameters or a string body, basic-auth credentials and a cookie store. It
 * executes the request through CertifiedHttpClient with the inherited trust store and timeouts,
 * and passes the response to the subclass's handleResponse. The outcome goes to the
 * RequestListener unless that listener reports cancellation. The completion listener is called
 * last so the scheduling session can release its slot. Parameters and body must be set before
 * executeRequest.
 */
package com.xtremelabs.utilities.network.requests;

import android.os.Build;

import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.network.Credentials;
import com.xtremelabs.utilities.network.Request;
import com.xtremelabs.utilities.network.RequestCompletionListener;
import com.xtremelabs.utilities.network.RequestException;
import com.xtremelabs.utilities.network.RequestListener;
import com.xtremelabs.utilities.network.ssl.CertifiedHttpClient;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class BasicRequest<T> extends Request<T> {

	private final static String USER_AGENT_HEADER = "User-Agent";

	public static final String HEAD = "HEAD";
	public static final String DELETE = "DELETE";
	public static final String POST = "POST";
	public static final String GET = "GET";

	public static final String HTTP_PROTOCOL = "http";
	public static final String HTTPS_PROTOCOL = "https";
	public static final String SSL_PROTOCOL = "ssl";
	public static final String TSL_PROTOCOL = "tsl";
	/**
	 * Indexed by the REQUEST_CODE_* constants, so REQUEST_CODE_SSL (2) selects "ssl".
	 */
	public static final String[] PROTOCOLS = new String[] { HTTP_PROTOCOL,
			HTTPS_PROTOCOL, SSL_PROTOCOL, TSL_PROTOCOL };

	public static final int REQUEST_CODE_HTTP = 0;
	public static final int REQUEST_CODE_HTTPS = 1;
	public static final int REQUEST_CODE_SSL = 2;
	public static final int REQUEST_CODE_TSL = 3;

	private RequestListener<T> listener;

	private String server;
	private String requestType;
	private String postData;
	private String requestString;
	private String protocol = PROTOCOLS[0] + "://";
	private List<NameValuePair> postParameters;
	private Credentials credentials;
	private CookieStore cookieStore;

	public BasicRequest(String server, String requestString, int protocol,
			String requestType, CookieStore cookieStore, KeyStore trusted,
			RequestListener<T> listener) {
		super(trusted);
		this.server = server;
		this.requestString = requestString;
		this.requestType = requestType;		
		this.cookieStore = cookieStore;
		this.listener = listener;
		if (protocol >= 0 && protocol < PROTOCOLS.length) {
			this.protocol = PROTOCOLS[protocol] + "://";
		}
	}

	/**
	 * Takes a full URL; protocol and server are emptied so getUrl returns requestString alone, and
	 * addGetParam appends to that full URL.
	 */
	public BasicRequest(String url, String requestType, CookieStore cookieStore, KeyStore trusted,
			RequestListener<T> listener) {
		super(trusted);
		protocol = "";
		server = "";
		this.requestString = url;
		this.requestType = requestType;
		this.cookieStore = cookieStore; 
		this.listener = listener;
	}

	@Override
	public void executeRequest(RequestCompletionListener completionListener) {
		RequestException requestException = null;
		T response = null;
		List<Cookie> cookies = null;

		// build request
		HttpParams httpParameters = new BasicHttpParams();
		HttpUriRequest request;
		// The incremented id only tags this request's log lines.
		int requestId = ++currentRequest;
		final String url = getUrl();
		// Any type other than the four constants falls back to GET, and a null requestType throws
		// NullPointerException here.
		if (requestType.equals(POST)) {
			request = new HttpPost(url);
		} else if (requestType.equals(GET)) {
			request = new HttpGet(url);
		} else if (requestType.equals(DELETE)) {
			request = new HttpDelete(url);
		} else if (requestType.equals(HEAD)) {
			request = new HttpHead(url);
		} else {
			request = new HttpGet(url);
		}

		request.setHeader(USER_AGENT_HEADER, getUserAgent());

		DefaultHttpClient client;

		client = new CertifiedHttpClient(httpParameters, trusted);
		if (cookieStore != null) {
			client.setCookieStore(cookieStore);
			Logger.v("Cookies sent:");
			List<Cookie> cookieList = cookieStore.getCookies();
			for (Cookie cookie : cookieList) {
				Logger.v("Cookie: " + cookie.getName());
			}
		}
		// -1 means no timeout was configured, so the client's default applies.
		if (connectionTimeout != -1) {
			HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeout);
		}
		if (readTimeout != -1) {
			HttpConnectionParams.setSoTimeout(httpParameters, readTimeout);
		}
		final ClientConnectionManager conMgr = client.getConnectionManager();

		conMgr.closeExpiredConnections();
		// AuthScope(null, -1) matches any host and port, so the credentials are offered to
		// whichever server challenges.
		if (credentials != null) {
			client.getCredentialsProvider().setCredentials(
					new AuthScope(null, -1),
					new UsernamePasswordCredentials(credentials.getUser(),
							credentials.getPassword()));
		}

		
		Logger.i(">>> API Request ID: " + requestId + " type: " + requestType + " url: " + url);
		
		try {
			if (requestType.equals(POST)) {
				HttpPost postRequest = (HttpPost) request;
				// Form parameters take precedence: when both are set, postData is ignored.
				if (postParameters != null) {
					// Add POST data
					postRequest
							.setEntity(new UrlEncodedFormEntity(postParameters));

					Logger.i("Post Parameters");
					for (Iterator<NameValuePair> iterator = postParameters
							.iterator(); iterator.hasNext();) {
						NameValuePair nvp = iterator.next();
						String key = nvp.getName();
						Logger.i("key: " + key);
					}
				} else if (postData != null) {
					// sending a string instead of Post parameters
					StringEntity postEntity = new StringEntity(postData, "UTF-8");
					postRequest.setEntity(postEntity);
					
					Logger.i("Post Body length: " + postData.length());
				}
			}

			for (Header nvp : request.getAllHeaders()) {
				String key = nvp.getName();
				String value = nvp.getValue();
				Logger.v("Header name: " + key + " value: " + value);
			}
			
			// Returning here still runs the finally block, which shuts down the connection manager
			// and calls onComplete but reports nothing to the listener.
			if (listener.isCancelled()) {
				return;
			}
			long beginApiTime = System.currentTimeMillis();
			HttpResponse connection = client.execute(request);
			long endApiTime = System.currentTimeMillis();
			long elapsedApiTime = endApiTime - beginApiTime;
			apiRequestTime += elapsedApiTime;
			apiRequests++;
			
			// The average divides total time by count, e.g. 300 ms and 500 ms give 400 ms;
			// apiRequests was just incremented, so it is never zero here.
			Logger.d("RequestID: " + requestId + " API Request Took: " + elapsedApiTime + "ms" + " Total API Requests: " + apiRequests + " Average API Requests Take: " + (apiRequestTime/apiRequests) + "ms");
			
			int responseCode = connection.getStatusLine().getStatusCode();

			Logger.d("<<< RequestID: %d HttpStatus:%d url:%s", requestId,
					responseCode, url);

			Integer responseCodeInteger = Integer.valueOf(responseCode);
			// Any 4xx or 5xx status becomes an IOException, caught below as a failure with code 0,
			// so handleResponse only sees statuses under 400.
			if (responseCode >= 400) {
				throw new IOException(String.format("HTTP error status %d",
						responseCodeInteger));
			}

			response = handleResponse(connection);
			// Read from the client's cookie store, which is the supplied cookieStore when one was
			// given.
			cookies = client.getCookieStore().getCookies();
			if (cookies != null) {
				for (Cookie cookie : cookies) {
					Logger.d("Cookie: " + cookie.getName());
				}
			}
		} catch (IllegalStateException e) {
			Logger.ex("RequestID: " + requestId + " Failed clientProtocolException: ", e);
			requestException = new RequestException();
			requestException.setCode(0);
		} catch (ClientProtocolException e) {
			Logger.ex("RequestID: " + requestId + " Failed clientProtocolException: ", e);
			requestException = new RequestException();
			requestException.setCode(0);
		} catch (IOException e) {
			Logger.ex("RequestID: " + requestId + " Failed IOException: ", e);
			requestException = new RequestException();
			requestException.setCode(0);
		} catch (RuntimeException e) {
			Logger.ex("RequestID: " + requestId + " Failed RuntimeException: ", e);
			requestException = new RequestException();
			requestException.setCode(0);
		} finally {
			// Runs on every path, including the cancelled early return, so this client's
			// connections are released.
			conMgr.closeExpiredConnections();
			conMgr.shutdown();
			// Cancellation is checked again after execution, so a request cancelled mid-flight
			// reports neither success nor failure.
			if (!listener.isCancelled()) {
				if (requestException != null) {
					listener.onFailure(requestException);
				} else {
					listener.onSuccess(response, cookies);
				}
			} else {
				Logger.i("Request: " + requestId + " Cancelled");
			}
			// The listener is released after its one callback, and onComplete comes last so the
			// session frees a slot only after the outcome is delivered.
			listener = null;
			completionListener.onComplete();
		}
	}

	/**
	 * Runs on the worker thread after a status below 400; its result goes to onSuccess, and a
	 * ParseException or IOException it throws becomes a failure.
	 */
	public abstract T handleResponse(HttpResponse response)
			throws ParseException, IOException;

	private String getUserAgent() {
		return String
				.format("Xtreme Labs Android HTTP Framework on device with Android OS %s",
						Build.VERSION.RELEASE);
	}

	/**
	 * Parameters accumulate in call order; adding any makes a POST send a form-encoded body
	 * instead of postData.
	 */
	public void addPostParam(String key, String value) {
		if (postParameters == null) {
			postParameters = new ArrayList<NameValuePair>();
		}
		postParameters.add(new BasicNameValuePair(key, value));
	}

	public void addPostParam(String key, int value) {
		this.addPostParam(key, Integer.toString(value));
	}

	/**
	 * Appends an encoded key=value pair, using '?' for the first parameter and '&' after; e.g. on
	 * "/items", adding (a, 1) then (b, "x y") gives "/items?a=1&b=x+y".
	 */
	public void addGetParam(String key, String value) {
		if (requestString.indexOf('?') == -1) {
			requestString += '?';
		} else {
			requestString += '&';
		}
		key = URLEncoder.encode(key);
		value = URLEncoder.encode(value);
		requestString += key + '=' + value;
	}

	/**
	 * Used only for POST and only when no post parameters were added; it is sent as a UTF-8 string
	 * entity.
	 */
	public void setPostData(String postData) {
		this.postData = postData;
	}

	public void setBasicAuthentication(Credentials credentials) {
		this.credentials = credentials;
	}
	
	@Override
	public boolean isCancelled() {
		// Delegates to the listener, so it can be used only until executeRequest finishes, because
		// that method clears the field.
		return listener.isCancelled();
	}

	@Override
	public String getUrl() {
		return protocol + server + requestString;
	}

}
