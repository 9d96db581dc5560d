/*
 * Stores a text string with its font name and x, y position; the empty constructor leaves the
 * strings null and the coordinates 0.
 */
package com.soltara.photoeditor.model;

public class TextItem {
	private String text;
	private float x;
	private float y;
	private String fontName;

	public TextItem() {
	}

	/**
	 * Takes fontName first, before text.
	 */
	public TextItem(String fontName, String text, float x, float y) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.fontName = fontName;
	}

	public String getText() {
		return text;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public void setText(String text) {
		this.text = text;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public String getFontName() {
		return fontName;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getY() {
		return y;
	}
}
