/*
 * Sends an HTTP POST with a UTF-8 body and an optional auth header on a new background thread, and
 * reports the body or an error text to the listener on that thread. Coverage is checked before any
 * connection is made. Each request gets a fresh sender, shut down in finally. The listener is
 * called without null checks, so it must be non-null.
 */
package com.solbemex.fleetpro.common.network;

import android.util.Log;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.util.Util;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

class PostRequseter {
	
	/**
	 * The constructor replaces these empty defaults. If either value is null, the header is left
	 * off.
	 */
	private String authHeader="";
	private String authValue ="";
	
	public PostRequseter(String authHeader, String authValue){
		this.authHeader = authHeader;
		this.authValue  = authValue;
	}
	
	public void sendRequest(final String url, final String entity, final RequestManager.RequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				navtiveSend(url, entity, listener);				
			}
		}).start();
	}
	
	void navtiveSend(String url, String entity, RequestManager.RequestListener listener) {
		// With no coverage it fails at once with the localized no-network text, and no sender is
		// created.
		if (Util.isOutOfCoverage()) {
			listener.requestFailed(Util.getString(R.string.no_network));
			return;
		}
		NetworkSender.ISender sender = NetworkSender.create();
		try {
			HttpPost request = new HttpPost(url);
			// A null entity sends a POST with no body.
			if (entity != null) request.setEntity(new ByteArrayEntity(entity.getBytes("utf-8")));
			if (authHeader != null && authValue != null) {
				request.addHeader(authHeader, authValue);
			}

			HttpResponse response = sender.execute(request);
			int status = response.getStatusLine().getStatusCode();
			if (status == 200) {
				byte[] datas = EntityUtils.toByteArray(response.getEntity());
				// The body is decoded with the platform default charset, logged, and then passed
				// to the listener.
				Util.printJson(new String(datas));
				listener.requestSuccessed(new String(datas));
			} else {
				String errorMsg = "error:" + status;
				// Any status other than 200 is logged and reported as "error:" plus the code, for
				// example "error:500".
				Log.v("server_response", MobileNowApp.TAG_SERVER_LOG+errorMsg);
				listener.requestFailed(errorMsg);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			listener.requestFailed(e.toString());
		} finally {
			// Shutdown is guarded here as well, so that no ISender implementation can throw out of
			// the finally block.
			try {
				sender.shutdown();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
    }

}
