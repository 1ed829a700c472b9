/*
 * Checked exception that tags a session failure with one of four enum codes, alongside the usual
 * message.
 */
package com.velbelio.exception;

public class GatewayException extends Exception 
{
	
	public enum GatewayErrCode{
		SESSION_FAILUE, SESSION_ERROR, SESSION_TIMEOUT, SESSION_NO_PROTOCAL;
	}
	
	GatewayErrCode errorCode; 
	public GatewayException(GatewayErrCode ErrCode, String message)
    {
        super(message);
        errorCode = ErrCode;
    }
 
	private static final long serialVersionUID = -1497062158637271005L;
	
	String errorMessage;

}
