/* Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase; no registry serves this package):
 * the base of a request that an app hands to IWXAPI.sendReq. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** The kind of request; 5 is a payment. */
	public abstract int getType();
}
