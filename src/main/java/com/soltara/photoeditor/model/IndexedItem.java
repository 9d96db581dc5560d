package com.soltara.photoeditor.model;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Holds an icon, an item and an enabled flag exactly as given, with no checks on any of them.
 */
public class IndexedItem {
	private int iconRes;
	private FilterRender item;
	private boolean enabled;

	public IndexedItem(int iconRes, FilterRender item, boolean enabled) {
		this.iconRes = iconRes;
		this.item = item;
		this.enabled = enabled;
	}

	public int getIconRes() {
		return iconRes;
	}

	public FilterRender getItem() {
		return item;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public void setItem(FilterRender item) {
		this.item = item;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
