/*
 * Title-bar view that inflates the title bar layout into itself from every constructor.
 */
package com.soltavan.compass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.compass.widget.BaseTitleLayout;

import com.soltavan.compass.R;

public class TitleBar extends BaseTitleLayout{

	public TitleBar(Context context) {
		super(context);
		init(context);
	}
	
	public void init(Context context) {
		// Inflates with the context field held by BaseTitleLayout rather than the argument.
		LinearLayout.inflate(this.context, R.layout.widget_title_bar, this);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init(context);
	}

}
