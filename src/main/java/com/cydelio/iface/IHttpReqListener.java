/*
 * Callbacks for HTTP request results keyed by request id, including login errors.
 */
package com.cydelio.iface;

import com.zalvanex.model.VOBase;
import com.cydelio.model.Bean;

public interface IHttpReqListener {

	public void OnComplete(int requestId, VOBase bean);
	
	public void OnCompleteNew(int requestId,Bean bean);

	public void OnLoginError(int requestId, VOBase bean);
}
