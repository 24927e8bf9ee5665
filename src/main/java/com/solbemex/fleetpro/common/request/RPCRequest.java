package com.solbemex.fleetpro.common.request;

import com.google.gson.GsonBuilder;

import java.util.List;

/**
 * The JSON-RPC envelope of the auth, provision, task and account services:
 * {"method":M,"params":[...]}. Each element of params is written with the fields of its runtime
 * class (a ServiceRequest subclass), and null fields are left out.
 */
public class RPCRequest {

    private String method;
    private List<Object> params;

    public RPCRequest()
    {
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(List<Object> params) {
        this.params = params;
    }

    public String toJson(){
        return new GsonBuilder().create().toJson(this);
    }
}
