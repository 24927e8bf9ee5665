package com.solbemex.fleetpro.common.request;

/**
 * One template asked for in provision.getTemplate: its name (e.g. SMS_WELCOME_WORKER) and its
 * type ("SMS" or "EMAIL", the type the reply entries carry).
 */
public class TemplateList {
    private String templateName;
    private String templateType;

    public TemplateList(String templateName, String templateType)
    {
        this.templateName = templateName;
        this.templateType = templateType;
    }
}
