/*
 * Holds the size, offset, order and optional asset URLs of one icon, plus a thumbnail bitmap.
 */
package com.soltara.photoeditor.model;

import android.graphics.Bitmap;
import android.util.Log;

public class IconItem {
	private static final String TAG = "f";
	public String iconUrl;
	public String maskUrl;
	public String shadeUrl;
	public String id;
	public float width;
	public float height;
	public int offsetX;
	public int offsetY;
	public int order;
	public boolean fromSdcard = false;
	public Bitmap thumbnail;

	/**
	 * The URLs, id and thumbnail start null and fromSdcard starts false; callers fill them after
	 * construction.
	 */
	public IconItem(float width, float height, int offsetX, int offsetY,
                    int order) {
		super();
		this.width = width;
		this.height = height;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.order = order;
	}

	/**
	 * Logs the URLs and id at error level only when fromSdcard is set.
	 */
	public void logDetails() {
		if (fromSdcard) {
			Log.e(TAG, "iconurl = " + iconUrl);
			Log.e(TAG, "shadeUrl = " + shadeUrl);
			Log.e(TAG, "maskUrl = " + maskUrl);
			Log.e(TAG, "id = " + id);
		} else {
			Log.e(TAG, "this is not from sdcard");
		}
	}
}
