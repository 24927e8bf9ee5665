/*
 * Runs one HTTP request at a time on a background thread and turns the raw outcome into a
 * JSON-level result for a RESTOperationResultHandler. invoke sets a shared in-progress flag and
 * starts a thread running HttpRequestExecutionProcessor. That processor's callbacks land in the
 * inner HttpRequestResponseHandler, which classifies the status, parses a 2xx body as a JSON
 * object, calls the REST handler and clears the flag. abort cancels the request and drops the REST
 * handler. The flag is guarded by the proxy's monitor, but the callbacks run on the worker thread,
 * not the caller's.
 */
package com.solbemex.fleetpro.common.poi.network;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ServiceProxy {

    /**
     * Read and written only through the synchronized accessors. It is true from invoke until a
     * completion callback or abort resets it.
     */
    private boolean connectionInProgress = false;
    /**
     * abort sets this to null. The failure callback checks for null, so a transport error that
     * arrives after abort is dropped.
     */
    private RESTOperationResultHandler restOperationResultHandler;
    private HttpRequestResultHandler httpRequestResultHandler;
    private HttpClient httpClient;
    private HttpRequestBase httpRequestBase;

    public ServiceProxy(HttpRequestBase theRequest,
                        RESTOperationResultHandler resultHandler) {
        super();

        if (theRequest == null) {
            throw new NullPointerException("The 'httpRequestBase' arg cannot be null.");
        }

        if (resultHandler == null) {
            throw new NullPointerException("The 'restOperationResultHandler' arg cannot be null.");
        }

        restOperationResultHandler = resultHandler;
        httpRequestBase = theRequest;

        // Adapter passed to each processor; it is an inner class so that it can reach the REST
        // handler and the flag.
        httpRequestResultHandler = new HttpRequestResponseHandler();

        // Created once and passed to every processor this proxy starts.
        httpClient = new DefaultHttpClient();
    }

    protected synchronized boolean isConnectionInProgress() {
        return connectionInProgress;
    }

    protected synchronized void setConnectionInProgress(boolean state) {
        connectionInProgress = state;
    }

    /**
     * Clears the handler before aborting, so a failure raised by the aborted request is not
     * forwarded. Does nothing when no request is running. The nested synchronized calls reenter
     * the lock already held.
     */
    public synchronized void abort() {

        if (isConnectionInProgress()) {
            restOperationResultHandler = null;
            httpRequestBase.abort();
            setConnectionInProgress(false);
        }
    }

    /**
     * Throws SolbeMexApplicationException with code 104 while a request is outstanding. The flag
     * is cleared only by a completion callback or abort().
     */
    public synchronized void invoke() {
        if (isConnectionInProgress()) {

            // Throw an exception. Denotes that a request is already in progress.
            throw new SolbeMexApplicationException(104);
        }

        // Set inside this synchronized method before the thread starts, so a second invoke from
        // another thread sees it and is rejected.
        setConnectionInProgress(true);

        // Create the process to execute the request.
        Runnable requestProcessor =
                new HttpRequestExecutionProcessor(this.httpClient, this.httpRequestBase, this.httpRequestResultHandler);

        // Create the thread.
        Thread executionThread = new Thread(requestProcessor);

        // Start the request execution.
        executionThread.start();
    }

    /**
     * Turns a RequestSuccess or RequestFailure into an OperationSuccess or OperationFailure. Both
     * methods run on the worker thread and end by clearing the in-progress flag.
     */
    private class HttpRequestResponseHandler implements HttpRequestResultHandler {

        @Override
        public void connectionCompleted(RequestSuccess result) {
            // The reason phrase becomes the result's text, with null turned into an empty string.
            String extendedData = result.getText();

            if (extendedData == null) {
                extendedData = "";
            }

            // When the status is -1, neither REST callback is called and only the flag is cleared.
            if (result.hasValidStatus()) {
                int statusCode = result.getStatus();

                // Only 2xx counts as success. For example, 204 with no entity gives a null body
                // and an OperationSuccess with null JSON, while 404 goes to the failure branch
                // with its body.
                if ((statusCode >= 200) && (statusCode < 300)) {

                    String responseFromServer = result.getResponseContent();
                    JSONObject convertedToJson;

                    try {
                        if (responseFromServer != null) {
                            // nextValue reads the first JSON value. A top-level array such as
                            // "[1,2]" is not a JSONObject and becomes a failure below.
                            Object jsonData = new JSONTokener(responseFromServer).nextValue();

                            if (jsonData instanceof JSONObject) {
                                convertedToJson = (JSONObject) jsonData;
                                OperationSuccess operationSuccess = new OperationSuccess(statusCode, convertedToJson, extendedData);
                                restOperationResultHandler.operationCompleted(operationSuccess);
                            }
                            else {
                                // The error status stays -1 here, unlike the JSONException path,
                                // which sets 109.
                                OperationFailure operationFailure =
                                        new OperationFailure(
                                                statusCode,
                                                extendedData,
                                                String.format("Failure to convert response to JSON.  Response content: [%s]", result.getResponseContent()));
                                restOperationResultHandler.operationCompletedWithErrors(operationFailure);
                            }
                        }
                        else {
                            OperationSuccess operationSuccess = new OperationSuccess(statusCode, null, extendedData);
                            restOperationResultHandler.operationCompleted(operationSuccess);
                        }
                    }
                    catch (JSONException e) {
                        // Parse errors carry errorStatus 109; every other failure built in this
                        // class leaves it at -1.
                        OperationFailure operationFailure =
                                new OperationFailure(statusCode,
                                        extendedData,
                                        String.format("JSON Exception received: [%s].  Response content: [%s]", e.getMessage(), result.getResponseContent()));
                        operationFailure.setErrorStatus(109);
                        restOperationResultHandler.operationCompletedWithErrors(operationFailure);
                    }
                }
                else {

                    // For a non-2xx status, the reason phrase goes to httpStatusText and the body,
                    // or an empty string if absent, goes to the failure's extendedData.
                    String responseFromServer = result.getResponseContent();

                    if (responseFromServer == null) {
                        responseFromServer = "";
                    }

                    OperationFailure operationFailure = new OperationFailure(statusCode, extendedData, responseFromServer);
                    restOperationResultHandler.operationCompletedWithErrors(operationFailure);
                }
            }

            // Cleared after the handler call, so a handler that calls invoke from inside its own
            // callback is rejected with 104.
            setConnectionInProgress(false);
        }

        @Override
        public void connectionCompletedWithErrors(RequestFailure errors) {
            // Only the description survives: the processor's negative code is dropped, the result
            // has no HTTP status, and its error status is -1.
            OperationFailure operationFailure = new OperationFailure(errors.getDescription());

            if (restOperationResultHandler != null) {
                restOperationResultHandler.operationCompletedWithErrors(operationFailure);
            }

            setConnectionInProgress(false);
        }
    }
}
