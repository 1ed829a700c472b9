/*
 * Cancels the shared toast held by ToastUtils when its handler runs this.
 */
package com.cydelio.view;

class ToastCanceler implements Runnable {

	@Override
	public void run() {
		ToastUtils.toast.cancel();
	}

}
