/*
 * Wraps one Apache DefaultHttpClient per instance. The client uses HTTP/1.1, a UTF-8 content
 * charset, and 90-second connect and read timeouts. execute hands each request straight to the
 * client, and shutdown closes its connection manager, so an instance is used for one request cycle
 * and then shut down.
 */
package com.solbemex.fleetpro.common.network;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

class NetworkSender7 implements NetworkSender.ISender {

    HttpClient client;

    public NetworkSender7() {
		HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        // The timeouts are set on the client's own parameter set after it is built, not on the
        // params object used to create it.
        client = new DefaultHttpClient(params);

        HttpConnectionParams.setConnectionTimeout(client.getParams(), 90*1000); // Set the timeout in milliseconds until a connection is established.
        HttpConnectionParams.setSoTimeout(client.getParams(), 90*1000); // Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
    }

    @Override
    public void shutdown() {
        // Failures while closing are printed and swallowed, so a caller's finally block never
        // throws from here.
        try {
            client.getConnectionManager().shutdown();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public HttpResponse execute(HttpUriRequest request) throws IOException {
        // Error statuses come back as a normal response for the caller to check, and only I/O
        // failures are thrown.
        return client.execute(request);
    }
}
