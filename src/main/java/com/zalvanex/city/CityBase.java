/*
 * Base class of CityInfo holding two private strings initialised empty.
 */
package com.zalvanex.city;

public class CityBase {
	private String extraCode = "";
	private String extraName = "";
}
