/*
 * Factory for the ISender that executes HTTP requests. The no-argument create passes HIGH, but
 * create(int) does not look at the priority and returns a new NetworkSender7 on every call.
 */
package com.solbemex.fleetpro.common.network;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

class NetworkSender {
	
	public static final int HIGH =1;
	public static final int LOW  =0;
	
	protected static ISender create() {
		return create(HIGH);
	}
	
	static ISender create(int priority) {
        return new NetworkSender7();
    }

    /**
     * Callers run execute and then shutdown on the same instance, which releases that sender's
     * connections.
     */
    public interface ISender {
        HttpResponse execute(HttpUriRequest request) throws IOException;

        void shutdown();
    }
}
