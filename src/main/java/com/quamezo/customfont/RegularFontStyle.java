/*
 * Built only through the (Context, AttributeSet) constructor, as from layout XML; the typeface is
 * forced to Typeface.DEFAULT after the attributes apply.
 */
package com.quamezo.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the platform's regular typeface.
 */
public class RegularFontStyle extends TextView {

    public RegularFontStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT);
    }
}
