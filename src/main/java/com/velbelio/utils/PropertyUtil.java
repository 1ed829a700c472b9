/*
 * Loads assets/config.properties as UTF-8 text through the application context from
 * BaseApplication, then overwrites each key that also exists as a system property with that
 * property's value.
 */
package com.velbelio.utils;

import com.zalvanex.zalvanex.BaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取应用的配置文件 assets/config.properties。
 * 同名的系统属性（System property）优先，用于把服务器地址等设置指向其他主机。
 */
public class PropertyUtil {

	public static final String CONFIG_FILE = "config.properties";

	public static Properties getProperty() throws IOException {
		Properties properties = new Properties();
		InputStream in = BaseApplication.getInstance().getContext().getAssets().open(CONFIG_FILE);
		try {
			properties.load(new InputStreamReader(in, "UTF-8"));
		} finally {
			in.close();
		}
		// Only keys already in the file are checked, so system properties with other names are
		// never added.
		for (String key : properties.stringPropertyNames()) {
			String value = System.getProperty(key);
			if (value != null) {
				properties.setProperty(key, value);
			}
		}
		return properties;
	}
}
