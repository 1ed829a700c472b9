/*
 * Lets a view expose its root View and a state Bundle.
 */
package com.cydelio.iface;

import android.os.Bundle;
import android.view.View;

public interface IViewListener {
	public View getRootView();
	public Bundle getViewState();
}
