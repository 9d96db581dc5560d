/*
 * Plain holder for an image's path, name, thumbnail string and integer kind; each field stays null
 * or 0 until its setter runs.
 */
package com.soltara.photoeditor.model;

public class ImageInfo {
	private String path;
	private String name;
	private String thumbnail;
	private int kind;

	public void setKind(int kind) {
		this.kind = kind;
	}

	public String getPath() {
		return path;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getKind() {
		return kind;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
}
