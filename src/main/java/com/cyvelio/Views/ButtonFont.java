package com.cyvelio.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's Button, as the layouts name it. No font file ships, so it draws in the system font.
 */
public class ButtonFont extends Button {

    public ButtonFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
