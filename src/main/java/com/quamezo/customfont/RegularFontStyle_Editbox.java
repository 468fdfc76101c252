/*
 * Same as RegularFontStyle, but editable: once the layout attributes are applied, setTypeface
 * forces Typeface.DEFAULT over any typeface they chose.
 */
package com.quamezo.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText in the platform's regular typeface.
 */
public class RegularFontStyle_Editbox extends EditText {

    public RegularFontStyle_Editbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT);
    }
}
