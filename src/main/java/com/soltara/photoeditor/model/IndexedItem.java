package com.soltara.photoeditor.model;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Holds an index, an item and an enabled flag exactly as given, with no checks on any of them.
 */
public class IndexedItem {
	private int index;
	private FilterRender item;
	private boolean enabled;

	public IndexedItem(int index, FilterRender item, boolean enabled) {
		this.index = index;
		this.item = item;
		this.enabled = enabled;
	}

	public int getIndex() {
		return index;
	}

	public FilterRender getItem() {
		return item;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setItem(FilterRender item) {
		this.item = item;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
