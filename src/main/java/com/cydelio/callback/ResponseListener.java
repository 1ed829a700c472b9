/*
 * Receives results by numeric request type: VOBase completion, login error, or a Bean result.
 */
package com.cydelio.callback;

import com.zalvanex.model.VOBase;
import com.cydelio.model.Bean;

public interface ResponseListener {
	public void OnComplete(int requestType, VOBase result);

	public void OnLoginError(int requestType, VOBase result);

	public void OnCompleteNew(int requestType, Bean result);
}
