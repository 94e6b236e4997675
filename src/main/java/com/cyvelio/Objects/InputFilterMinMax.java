package com.cyvelio.Objects;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit whose resulting number would fall outside [min, max]. Decimals are allowed, and
 * so are an empty field and a lone "." while typing.
 */
public class InputFilterMinMax implements InputFilter {

    double min, max;

    public InputFilterMinMax(String min, String max) {
        this.min = Double.parseDouble(min);
        this.max = Double.parseDouble(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        if (result.length() == 0 || String.valueOf(".").equals(result)) {
            return null;
        }
        try {
            double value = parse(result);
            if (min <= value && value <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
        }
        return "";
    }

    protected double parse(String text) {
        return Double.parseDouble(text);
    }
}
