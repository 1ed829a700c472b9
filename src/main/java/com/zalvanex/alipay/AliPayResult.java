package com.zalvanex.alipay;

/**
 * Reads the Alipay answer text "resultStatus={9000};memo={...};result={...}".
 * resultStatus: 9000 paid, 8000 being processed, 4000 failed, 6001 left by the user.
 */
public class AliPayResult {

	private String rawResult;
	private String resultStatus;
	private String result;

	public AliPayResult(String rawResult) {
		this.rawResult = rawResult;
		parse();
	}

	/**
	 * Reads the fields out of the answer; a missing field reads as null.
	 */
	public void parse() {
		if (rawResult == null) {
			return;
		}
		resultStatus = getValue("resultStatus");
		result = getValue("result");
	}

	// The value runs from "key={" to the next "};" (or to the last "}" for the final field).
	private String getValue(String key) {
		String prefix = key + "={";
		int start = rawResult.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end = rawResult.indexOf("};", start);
		if (end < 0) {
			end = rawResult.lastIndexOf("}");
		}
		return end < start ? null : rawResult.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
