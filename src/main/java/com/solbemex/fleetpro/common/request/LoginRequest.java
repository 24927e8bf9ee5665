/*
 * Login request payload: a login name, password, application version and Device description, sent
 * under METHOD_LOGIN and serialized by the inherited Gson-based toJson. fromJson rebuilds one from
 * JSON and returns null on failure. main builds a sample login, wraps it as the only parameter of
 * an RPCRequest, and prints the resulting JSON.
 */
package com.solbemex.fleetpro.common.request;

import android.util.Log;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.tasks.model.Device;
import com.solbemex.fleetpro.common.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class LoginRequest extends ServiceRequest{

    private String loginName;
    private String password;
    private String applicationVersion;
    private Device device;

    public LoginRequest()
    {
        // The superclass constructor also copies the network from AppProfile, so AppProfile must
        // be usable whenever one of these is created.
        super(ServiceRequest.METHOD_LOGIN);
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }


    public static LoginRequest fromJson(String json){
        LoginRequest r = null;
        try{
            r = (new Gson()).fromJson(json, LoginRequest.class);
        } catch(Exception e){
            // Any Gson error is logged at debug level and null is returned to the caller.
            Log.d(LoginRequest.class.getName(),e.getMessage());
        }
        return r;
    }

    // test only
    public static void main(String[] args){
        RPCRequest rpcRequest = new RPCRequest();
        // The method is set on the outer RPC envelope as well. The LoginRequest placed in params
        // already carries METHOD_LOGIN from its constructor.
        rpcRequest.setMethod(METHOD_LOGIN);

        LoginRequest lr = new LoginRequest();
        Device d = new Device();
        // The device is described by the app's registration ID, the Android ID, and platform ID 0.
        String registId = MobileNowApp.getInstance().getRegisterID();
        d.setDeviceRegistryToken(registId);
        d.setDeviceHardwareCode(Util.getAndroidId());
        d.setPlatformId(0);

        lr.setDevice(d);
        lr.setApplicationVersion("FUELMAN_PRO");
        lr.setLoginName("driver@mail.example");
        lr.setPassword("PASSWORD_PLACEHOLDER");

        // The login payload is the single element of the RPC params list.
        List<Object> params = new ArrayList<Object>();
        params.add(lr);
        rpcRequest.setParams(params);
        System.out.println(rpcRequest.toJson());
    }
}
