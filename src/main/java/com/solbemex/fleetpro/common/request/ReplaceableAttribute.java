package com.solbemex.fleetpro.common.request;

import android.util.Log;

import com.solbemex.fleetpro.common.type.IGson;
import com.google.gson.Gson;

/**
 * The values the provision.getTemplate reply gives for the placeholders of the templates
 * ("replaceableAttribute"). companyName replaces ${company.companyName}.
 */
public class ReplaceableAttribute implements IGson {
    private String companyName;

    public String getCompanyName() {
        return companyName;
    }

    @Override
    public String toJson() {
        return (new Gson()).toJson(this);
    }

    /**
     * Returns null when Gson cannot parse the text.
     */
    public static ReplaceableAttribute fromJson(String json) {
        ReplaceableAttribute r = null;
        try {
            r = (new Gson()).fromJson(json, ReplaceableAttribute.class);
        } catch (Exception e) {
            Log.d(ReplaceableAttribute.class.getName(), e.getMessage());
        }
        return r;
    }
}
