/*
 * A Gallery subclass with no behaviour of its own. Its two constructors allow building it in code
 * or inflating it from layout XML.
 */
package com.xm.xy.operate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

//布局中使用的Gallery
public class GalleryText extends Gallery
{
	public GalleryText(Context context) {
		super(context);
	}

	public GalleryText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
