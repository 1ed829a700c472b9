/*
 * Checked exception that carries a gateway error in one of two separate forms. The first three
 * constructors set an enum code, and the int constructor sets an int code plus a message. The
 * fields of whichever form was not used keep their defaults.
 */
package com.velbelio.exception;

public class ATGatewayException extends Exception
{

	public enum ATGatewayErrCode{
		OBJECT_NULL, LOGIN_USERNAME_NOT_EXIST, LOGIN_PASSWORD_WRONG,
		SESSION_TIMEOUT, CLOSE_NUM_BLANK, NETWORK_CONNECTION_ERROR_I,
		XMLRPC_FAULT_I, XMLRPC_EXCEPTION_I, LOGIN_AUTH_ERROR_I, NO_DEVICE_ERROR_I,
		NO_GEOFENCE_TO_DEL_I, MAX_GEOFENCE_REACHED_I, MALFORMED_URL_I, IOSTREAM_ERR_I, GET_INIT_SETS_ERR_I,
		UNKNOWN_ERROR_I, AT_GATEWAY_ERROR_MAX_I;
	}
	
	ATGatewayErrCode m_ErrCode; 
	
	public ATGatewayException(ATGatewayErrCode code, String message)
    {
        super(message);
        m_ErrCode = code;
    }
    
    /**
     * A wrapped exception and a bare message both map to UNKNOWN_ERROR_I.
     */
    public ATGatewayException(Exception exp)
    {
        super(exp);
        m_ErrCode = ATGatewayErrCode.UNKNOWN_ERROR_I;
    }
    
    public ATGatewayException(String message)
    {
        super(message);
        m_ErrCode = ATGatewayErrCode.UNKNOWN_ERROR_I;
    }
    
    public ATGatewayErrCode GetErrorCode()
    {
        return m_ErrCode;
    }
    
	private static final long serialVersionUID = -4746000467655579558L;
	
    
    /**
     * Leaves m_ErrCode null, so GetErrorCode returns null for exceptions built this way.
     */
    public ATGatewayException(int ErrCode, String message)
    {
        super(message);
        errorCode = ErrCode;
        errorMessage = message;
    }
    
    /**
     * These stay zero and null when an enum constructor was used.
     */
    int errorCode;  
    String errorMessage;
	public int getErrorCode() {
		return errorCode;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

}
