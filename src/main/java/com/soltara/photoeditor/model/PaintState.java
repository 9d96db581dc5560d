/*
 * Groups a bitmap, matrix and text paint with an optional shader and color for one drawn item; the
 * getters return the stored references.
 */
package com.soltara.photoeditor.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.text.TextPaint;

public class PaintState {
	private Bitmap bitmap;
	private Matrix matrix;
	private TextPaint textPaint;
	private Shader shader;
	private int color;

	/**
	 * shader stays null and color stays 0 until their setters run.
	 */
	public PaintState(Bitmap bitmap, Matrix matrix, TextPaint textPaint) {
		this.bitmap = bitmap;
		this.matrix = matrix;
		this.textPaint = textPaint;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getColor() {
		return color;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public Shader getShader() {
		return shader;
	}


	public TextPaint getTextPaint() {
		return textPaint;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setShader(Shader shader) {
		this.shader = shader;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	public void setTextPaint(TextPaint paint) {
		this.textPaint = paint;
	}

}
