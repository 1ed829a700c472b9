/*
 * Plain holder for a server result code and message; both stay null until their setters are
 * called.
 */
package com.zalvanex.common.info;

/**
 * 服务器应答的结果码和结果信息（resultCode / resultMessage，"200"为成功）
 */
public class BaseInfo {
	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
