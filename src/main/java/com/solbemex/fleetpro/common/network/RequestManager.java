/*
 * Routes outgoing POST requests through one shared instance. sendRequest can first check the login
 * state, then hands the url, message and listener to a new PostRequseter built with the header
 * name and value from a single Authenticater.
 */
package com.solbemex.fleetpro.common.network;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.login.LoginManager;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;
import com.solbemex.fleetpro.common.type.NetworkListener;
import com.solbemex.fleetpro.common.util.Util;

import org.json.JSONObject;

public class RequestManager {
	public static final String TAG =
			"com.solbemex.fleetpro.common.login.teamchat.network.RequestManager";
	static RequestManager instance = new RequestManager();
	NetworkListener defualtListener = new NetworkListener() {
		@Override
		public void onSuccessed(String key, JSONObject json) {
		}

		@Override
		public void onFailed(String key, String message) {
		}

	};
	private Authenticater authenticater = new Authenticater();

	public static RequestManager getInstance() {
		return instance;
	}

	public void sendRequest(String url, String message, RequestListener listener, boolean isLoginNeeded) {

		Util.printJson(message);

		// A null listener is replaced with defualtListener, so the failure path below always has a
		// listener to call.
		RequestListener _listener = listener;
		if (_listener == null) {
			_listener = defualtListener;
		}
		// When login is required and there is no logged-in user or no user ID, the listener gets
		// the invalid_status text and nothing is sent.
		if (isLoginNeeded && isInvalidUserState()) {
			if (_listener != null) {
				_listener.requestFailed(Util.getString(R.string.invalid_status));
			}
			return;
		}

		new PostRequseter(authenticater.getAuthHeader(), authenticater.getAuthValue())
				.sendRequest(url, message, _listener);

	}

	private boolean isInvalidUserState() {
		// Either condition on its own makes the state invalid.
		return !LoginManager.getInstance().isLogined()
				|| UserDataManager.getInstance().getUserID() == null;
	}

	public interface RequestListener {
		public void requestSuccessed(String json);

		public void requestFailed(String error);
	}
}
