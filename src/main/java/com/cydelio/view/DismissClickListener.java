/*
 * Positive-button handler for alerts from PageView.showAlert; a tap only dismisses the dialog it
 * belongs to.
 */
package com.cydelio.view;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	final PageView page;

	DismissClickListener(PageView page) {
		this.page = page;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
