/*
 * Keeps a layer's label and order with selected and visible flags, both false until set.
 */
package com.soltara.photoeditor.model;

public class LayerState {
	private String label;
	private int order;
	private boolean selected = false;
	/**
	 * Public as well as wrapped by isVisible and setVisible, so callers can change it without the
	 * setter.
	 */
	public boolean visible = false;

	public LayerState(String label, int order) {
		this.label = label;
		this.order = order;
	}

	public void setSelected(boolean select) {
		selected = select;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isVisible() {
		return visible;
	}

	public String getLabel() {
		return label;
	}

	public int getOrder() {
		return order;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
