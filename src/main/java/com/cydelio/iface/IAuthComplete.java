/*
 * Callback pair reporting an access token on success, or failure.
 */
package com.cydelio.iface;

public interface IAuthComplete {
	public void onAuthComplete(String access_token);
	public void onAuthFail();
}
