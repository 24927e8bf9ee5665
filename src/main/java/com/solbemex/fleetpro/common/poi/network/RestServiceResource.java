/*
 * Base for REST endpoint descriptions. It builds a URL from the scheme choice, host, optional path
 * and action, and leaves creating the concrete request to subclasses. The constructor trims its
 * string arguments and turns null into an empty string, so no field starts out null.
 */
package com.solbemex.fleetpro.common.poi.network;

import org.apache.http.client.methods.HttpRequestBase;

public abstract class RestServiceResource {
    private boolean useSecure;
    private String host;
    private String path;
    private String action;

    public final void setUseSecure(boolean useSecure) {
        this.useSecure = useSecure;
    }

    protected boolean getUseSecure() {
        return useSecure;
    }

    protected final void setHost(String host) {
        this.host = host;
    }

    protected String getHost() {
        return this.host;
    }

    protected final void setPath(String relativePathName) {
        this.path = relativePathName;
    }

    protected String getPath() {
        return this.path;
    }

    protected final void setAction(String actionName) {
        this.action = actionName;
    }

    protected String getAction() {
        return this.action;
    }

    public RestServiceResource(boolean secure, String domain, String relativePathName, String action) {

        if (domain != null) {
            host = domain.trim();
        }
        else {
            host = "";
        }

        if (relativePathName != null) {
            path = relativePathName.trim();
        }
        else {
            setPath("");
        }

        if (action != null) {
            this.action = action.trim();
        }
        else {
            this.action = "";
        }

        useSecure = secure;
    }

    protected String getUrl() {

        String url = null;

        // The branch tests the field itself rather than getPath, so a subclass that overrides
        // getPath still gets the branch chosen by the stored path.
        if (path.length() == 0) {
            url = String.format("%s://%s/%s",
                    (getUseSecure() ? "https" : "http"),
                    getHost(),
                    getAction());

        }
        else {
            url = String.format("%s://%s/%s/%s",
                    (getUseSecure() ? "https" : "http"),
                    getHost(),
                    getPath(),
                    getAction());
        }

        return url;
    }

    /**
     * Subclasses create the concrete request for this resource; ServiceProxy accepts such a
     * request and executes it.
     */
    public abstract HttpRequestBase getHttpRequest();
}
