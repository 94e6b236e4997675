package com.cyvelio.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's TextView, as the layouts name it. No font file ships, so it draws in the system font.
 */
public class TextViewFont extends TextView {

    public TextViewFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
