/*
 * Builds the provision.getTemplate parameters: the app version and the templates wanted, each a
 * TemplateList naming one template and its type.
 */
package com.solbemex.fleetpro.common.request;

/**
 * provision.getTemplate: the texts of the templates named in templateList.
 */
public class GetTemplateRequest extends ServiceRequest {

    private String applicationVersion;
    /**
     * Stays null, and so out of the JSON, until setTemplateList is called.
     */
    private TemplateList[] templateList;

    public GetTemplateRequest()
    {
        super(ServiceRequest.METHOD_GET_TEMPLATE);
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public void setTemplateList(TemplateList[] templateList) {
        this.templateList = templateList;
    }
}
