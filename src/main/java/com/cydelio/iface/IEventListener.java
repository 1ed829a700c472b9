/*
 * Receives an integer event type with a Bundle of parameters.
 */
package com.cydelio.iface;

import android.os.Bundle;

public interface IEventListener {

	public void OnEvent(int nEventType, Bundle param);
}
