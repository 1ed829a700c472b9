/*
 * Reports a toggle change with its id and new checked state.
 */
package com.cydelio.callback;

public interface SwitchListener {
	void onSwitch(int id,boolean isChecked);
}
