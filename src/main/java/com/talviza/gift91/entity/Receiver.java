/*
 * Plain pair of a name and a phone number; both stay null until their setters run.
 */
package com.talviza.gift91.entity;

/**
 * Someone a message was sent to.
 */
public class Receiver {

	private String userName;
	private String mobileNo;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}
}
