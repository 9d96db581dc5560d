package com.soltara.photoeditor.model;

/**
 * Describes a resource entry. downloaded and locked start false and position starts 0.
 */
public class ResourceInfo {
	private String name = null;
	private String url = null;
	private int size = 0;
	private long timestamp = 0;

	public boolean locked = false;
	public String version = "1";
	public int position = 0;

	private boolean downloaded = false;

	/**
	 * Leaves name and url null and size and timestamp 0. This is the only constructor that sets
	 * version.
	 */
	public ResourceInfo(String pVersion) {
		version = pVersion;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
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

	public boolean isDownloaded() {
		return downloaded;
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
	 * version keeps its default "1" here.
	 */
	public ResourceInfo(String name, String url, int size, long timestamp) {
		this.name = name;
		this.url = url;
		this.size = size;
		this.timestamp = timestamp;
	}
}
