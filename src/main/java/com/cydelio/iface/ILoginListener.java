package com.cydelio.iface;

/**
 * Single callback carrying an event code and a success flag.
 */
public interface ILoginListener
{
	// callback for login completion
    public void onLoginComplete(int eventCode, boolean isOk);
}
