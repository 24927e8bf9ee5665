/*
 * Runs an HTTP GET on a new background thread and passes the response body, or an error text, to
 * the listener on that same thread. Each call makes its own sender and shuts it down in finally,
 * so no client is shared between requests.
 */
package com.solbemex.fleetpro.common.network;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

class GetRequster{

	public void send(final String url, final RequestManager.RequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				nativeSend(url, listener);				
			}
		}).start();
	}
	
	void nativeSend(String url, RequestManager.RequestListener listener) {
        NetworkSender.ISender sender = NetworkSender.create();
        try {
            HttpGet request = new HttpGet(url);
			HttpResponse response = sender.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				byte[] datas = EntityUtils.toByteArray(response.getEntity());
				// The body has already been read by this point, so a 200 response is consumed even
				// when there is no listener.
				if (listener == null) return;
				listener.requestSuccessed(new String(datas));
			} else if (listener != null) {
				// Any status other than 200 is reported as "error:" plus the code, for example
				// "error:404".
				listener.requestFailed("error:" + response.getStatusLine().getStatusCode());
			}
		} catch (Throwable e) {
			e.printStackTrace();
			if (listener != null) listener.requestFailed(e.toString());
		} finally {
            sender.shutdown();
        }
    }
}
