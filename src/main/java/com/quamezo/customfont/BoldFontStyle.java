/*
 * Every instance built from layout XML draws its text in Typeface.DEFAULT_BOLD, overriding any
 * typeface its XML attributes set.
 */
package com.quamezo.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the platform's bold typeface.
 */
public class BoldFontStyle extends TextView {

    public BoldFontStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
