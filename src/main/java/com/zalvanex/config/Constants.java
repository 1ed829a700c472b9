package com.zalvanex.config;

public class Constants {

	/** Addresses of local files start with this; they are used as they are, not URL-encoded. */
	public static final String LOCAL_URL_PREFIX = "file://";

	/** Page that is shared to invite others to download the app. */
	public static final String shareUrl = "http://www.cleaning-service.example/app/download.html";
}
