/*
 * A ProgressBar that stores a text, a text colour and a text size, with getters and synchronized
 * setters. Nothing here draws them, so they only hold values for callers. The defaults are an
 * empty string, black and 15.
 */
package com.welvibex.uicomponent;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SchneiderProgressBar extends ProgressBar {
	private int textColor = Color.BLACK;
	private float textSize = 15;
	private String text = "";

	public SchneiderProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getText() {
		return text;
	}

	public int getTextColor() {
		return textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	/**
	 * Because this takes an Integer, a null value fails with a NullPointerException when it is
	 * unboxed for super.setProgress.
	 */
	public void setProgress(Integer value) {
		super.setProgress(value);
	}

	@Override
	public void setProgressDrawable(Drawable d) {
		super.setProgressDrawable(d);
	}

	public synchronized void setText(String textValue) {
		this.text = textValue;
	}

	public synchronized void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public synchronized void setTextSize(float textSize) {
		this.textSize = textSize;
	}

}
