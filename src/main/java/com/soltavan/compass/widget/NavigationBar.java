/*
 * Navigation-bar view that gives itself a fixed id and inflates its layout into itself from every
 * constructor.
 */
package com.soltavan.compass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.compass.widget.BaseTitleLayout;

import com.soltavan.compass.R;

public class NavigationBar extends BaseTitleLayout{


	public NavigationBar(Context context) {
		super(context);
		init(context);
	}
	
	public void init(Context context) {
		setId(R.id.widget_navigation_bar);
		// Inflates with the context field inherited from BaseTitleLayout, not the init argument.
		LinearLayout.inflate(this.context, R.layout.widget_navigation_bar, this);
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init(context);
	}

}
