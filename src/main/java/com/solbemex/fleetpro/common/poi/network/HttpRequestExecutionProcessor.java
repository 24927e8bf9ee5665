/*
 * Executes one HTTP request on whatever thread runs it and reports the outcome to a result
 * handler. When a response arrives, it reads the whole body into one string and passes the status
 * code, reason phrase and body as a RequestSuccess. Any HTTP status, including 4xx and 5xx, counts
 * as a completed connection here, and judging the status is left to the handler. When an exception
 * is thrown, its type is mapped to a negative code in a RequestFailure. The body reader is closed
 * in the finally block.
 */
package com.solbemex.fleetpro.common.poi.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Implements Runnable so it can be handed to a Thread; run performs blocking network I/O.
 */
public class HttpRequestExecutionProcessor implements Runnable {

    private HttpClient httpClient;
    private HttpRequestBase httpRequest;
    private HttpRequestResultHandler httpRequestResultHandler;

    public HttpRequestExecutionProcessor(HttpClient theClient,
                                         HttpRequestBase theRequest,
                                         HttpRequestResultHandler theResultHandler) {

        // Nulls are rejected at construction, so a bad argument fails on the caller's thread
        // rather than later on the worker thread.
        if (theClient == null) {
            throw new NullPointerException("The 'httpClient' arg cannot be null.");
        }
        if (theRequest == null) {
            throw new NullPointerException("The 'httpRequest' arg cannot be null.");
        }
        if (theResultHandler == null) {
            throw new NullPointerException("The 'httpRequestResultHandler' arg cannot be null.");
        }

        httpClient = theClient;
        httpRequest = theRequest;
        httpRequestResultHandler = theResultHandler;
    }

    @Override
    public void run() {

        BufferedReader reader = null;
        String serverResponse;
        String statusLineText;
        int statusCode;

        try {
            // Returns a HttpResponse object.
            HttpResponse response = httpClient.execute(httpRequest);

            // Get the status line information
            StatusLine statusLine = response.getStatusLine();

            // Get the status code.
            statusCode = statusLine.getStatusCode();

            // Reason phrase, such as "Not Found" for 404; it travels as the RequestSuccess text.
            statusLineText = statusLine.getReasonPhrase();

            // Extract from the HttpResponse object the HttpEntity object, which contains the body of
            // the result string, and read it line by line.
            if (response.getEntity() != null) {
                // No charset is passed to InputStreamReader, so the body is decoded with the
                // platform default charset.
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            }

            StringBuffer stringBuffer = new StringBuffer("");
            String line;

            // readLine strips line terminators and append adds none, so a body of "a\nb" arrives
            // as "ab".
            while (reader != null && (line = reader.readLine()) != null) {
                stringBuffer.append(line);
            }

            // Extract the HTTP response string.
            serverResponse = reader != null ? stringBuffer.toString() : null;

            // The body is null when the response had no entity and an empty string when the entity
            // was empty. The callback runs on this thread; if it throws, the generic Exception
            // catch below reports a failure as well.
            httpRequestResultHandler.connectionCompleted(
                    new RequestSuccess(statusCode, statusLineText, serverResponse));

            } catch (ClientProtocolException e) {
                // Catch order matters: SocketTimeoutException is a subclass of
                // InterruptedIOException, and all of these types are IOExceptions, so the narrower
                // types must come first. Codes: -104 protocol error, -102 timeout, -105 other
                // interrupted I/O, -100 socket error, -106 other I/O, -103 anything else.
                if (httpRequestResultHandler != null) {
                    httpRequestResultHandler.connectionCompletedWithErrors(new RequestFailure(e.getMessage(), -104));
                }
            }
            catch (SocketTimeoutException e) {
                if (httpRequestResultHandler != null) {
                    httpRequestResultHandler.connectionCompletedWithErrors(new RequestFailure(e.getMessage(), -102));
                }
            }
            catch (InterruptedIOException e) {
                if (httpRequestResultHandler != null) {
                    httpRequestResultHandler.connectionCompletedWithErrors(new RequestFailure(e.getMessage(), -105));
                }
            }
            catch (SocketException e) {
                if (httpRequestResultHandler != null) {
                    httpRequestResultHandler.connectionCompletedWithErrors(new RequestFailure(e.getMessage(), -100));
                }
            }
            catch (IOException e) {
                if (httpRequestResultHandler != null) {
                    httpRequestResultHandler.connectionCompletedWithErrors(new RequestFailure(e.getMessage(), -106));
                }
            }
            catch (Exception e) {
                if (httpRequestResultHandler != null) {
                    httpRequestResultHandler.connectionCompletedWithErrors(new RequestFailure(e.getMessage(), -103));
                }
            }
            finally {
                // Closing the BufferedReader also closes the entity stream beneath it. A failure
                // while closing is ignored so that it cannot replace the result already reported.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        // Ignore failures while closing the reader.
                    }
                }
            }
    }

}
