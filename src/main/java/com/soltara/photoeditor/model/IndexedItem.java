package com.soltara.photoeditor.model;

/**
 * Holds an index, an item and an enabled flag exactly as given, with no checks on any of them.
 */
public class IndexedItem {
	private int index;
	private c.a.a.d.c_2 item;
	private boolean enabled;

	public IndexedItem(int index, c.a.a.d.c_2 item, boolean enabled) {
		this.index = index;
		this.item = item;
		this.enabled = enabled;
	}

	public int getIndex() {
		return index;
	}

	public c.a.a.d.c_2 getItem() {
		return item;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setItem(c.a.a.d.c_2 item) {
		this.item = item;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
