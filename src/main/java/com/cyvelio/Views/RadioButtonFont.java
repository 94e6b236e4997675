package com.cyvelio.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * The app's RadioButton, as the layouts name it. No font file ships, so it draws in the system font.
 */
public class RadioButtonFont extends RadioButton {

    public RadioButtonFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
