/*
 * Plain holder of a contact's name and mobile number, both text and unchecked; unset values stay
 * null.
 */
package com.symedex.khata.beans;

/**
 * Holds one phone contact.
 */
public class ContactBeans {
	private String name;
	private String mobileNumber;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMobileNumber() {
		return mobileNumber;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
}
