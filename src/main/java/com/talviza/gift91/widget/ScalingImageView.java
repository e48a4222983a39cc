package com.talviza.gift91.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// SKELETON: to be written.
public class ScalingImageView extends ImageView {
	public ScalingImageView(Context context, AttributeSet attrs) { super(context, attrs); }
}
