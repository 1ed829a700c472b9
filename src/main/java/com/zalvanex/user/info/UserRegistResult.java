/*
 * Holds what a device-id registration reply yields; net.DeviceIdUtil fills it with setters and
 * sends it to the callback.
 */
package com.zalvanex.user.info;

import com.zalvanex.common.info.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用设备号注册（user/registWithUUID）的结果：会话token、用户id、用户名（手机号）和地址列表
 */
public class UserRegistResult extends BaseInfo {
	private String sessionId;
	private String userId;
	private String userName;
	/**
	 * Starts empty, so a reply without address_list still gives a non-null list unless
	 * setAddressList is passed null.
	 */
	private List<UserAddrInfo> addressList = new ArrayList<UserAddrInfo>();

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public List<UserAddrInfo> getAddressList() {
		return addressList;
	}

	public void setAddressList(List<UserAddrInfo> addressList) {
		this.addressList = addressList;
	}
}
