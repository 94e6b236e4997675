package com.cyvelio.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's EditText, as the layouts name it. No font file ships, so it draws in the system font.
 */
public class EditTextFont extends EditText {

    public EditTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
