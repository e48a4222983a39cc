/*
 * Measures the view to the full width it is offered and a height that keeps the drawable's aspect
 * ratio, ignoring the height spec. It falls back to ImageView's own measuring when there is no
 * drawable or it has no intrinsic size.
 */
package com.talviza.gift91.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView as wide as its parent allows, as high as the drawable's aspect ratio makes it.
 */
public class ScalingImageView extends ImageView {

	public ScalingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		// Guards the division below, since a drawable without an intrinsic size reports zero or a
		// negative value.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Multiplying before dividing keeps precision: a width of 720 with a 400×300 drawable
		// gives 720*300/400 = 540.
		setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
	}
}
