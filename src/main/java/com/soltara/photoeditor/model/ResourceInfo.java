package com.soltara.photoeditor.model;

/**
 * Describes a resource entry. selected and firstOfDay start false and position starts 0.
 */
public class ResourceInfo {
	private String name = null;
	private String url = null;
	private int size = 0;
	private long timestamp = 0;

	public boolean firstOfDay = false;
	public String date = "1";
	public int position = 0;

	private boolean selected = false;

	/**
	 * Leaves name and url null and size and timestamp 0. This is the only constructor that sets
	 * date.
	 */
	public ResourceInfo(String date) {
		this.date = date;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSize() {
		return size;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * date keeps its default "1" here.
	 */
	public ResourceInfo(String name, String url, int size, long timestamp) {
		this.name = name;
		this.url = url;
		this.size = size;
		this.timestamp = timestamp;
	}
}
