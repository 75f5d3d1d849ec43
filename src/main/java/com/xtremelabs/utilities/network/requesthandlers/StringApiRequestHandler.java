package com.xtremelabs.utilities.network.requesthandlers;

import android.content.Context;
import android.os.Handler;

import com.xtremelabs.utilities.network.ApiListener;
import com.xtremelabs.utilities.network.RequestException;
import com.xtremelabs.utilities.network.RequestListener;
import com.xtremelabs.utilities.network.RequestSession;
import com.xtremelabs.utilities.network.requests.BasicRequest;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.cookie.Cookie;
import org.apache.http.util.EntityUtils;

/**
 * GETs a URL through the request session and hands the body, or the failure, to the listener on
 * the main thread.
 */
public class StringApiRequestHandler {

	private final String url;

	public StringApiRequestHandler(String url) {
		this.url = url;
	}

	public void executeRequest(Context context, final ApiListener<String> listener) {
		final Handler mainHandler = new Handler(context.getMainLooper());
		RequestSession.getInstance().send(new BasicRequest<String>(url, BasicRequest.GET, null, null,
				new RequestListener<String>() {
					@Override
					public void onSuccess(final String body, List<Cookie> cookies) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (!listener.isCancelled()) {
									listener.onSuccess(body);
								}
							}
						});
					}

					@Override
					public void onFailure(final RequestException error) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (!listener.isCancelled()) {
									listener.onFailure(error);
								}
							}
						});
					}

					@Override
					public boolean isCancelled() {
						return listener.isCancelled();
					}
				}) {
			@Override
			public String handleResponse(HttpResponse response) throws IOException {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		});
	}
}
