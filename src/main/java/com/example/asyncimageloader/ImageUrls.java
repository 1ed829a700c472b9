/*
 * Builds six demo image URLs once, at class load, from the Gateway_Url property.
 */
package com.example.asyncimageloader;

import com.velbelio.utils.PropertyUtil;

/**
 * 演示用的图片地址，取自配置项Gateway_Url下的images目录
 */
public class ImageUrls {

	public static final String[] URLS = buildUrls(6);

	private static String[] buildUrls(int count) {
		// If reading the property fails, base stays empty and the URLs are relative, such as
		// "images/demo1.png".
		String base = "";
		try {
			base = PropertyUtil.getProperty().getProperty("Gateway_Url", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String[] urls = new String[count];
		for (int i = 0; i < count; i++) {
			// Numbering starts at 1, so the last of six is base + "images/demo6.png".
			urls[i] = base + "images/demo" + (i + 1) + ".png";
		}
		return urls;
	}
}
