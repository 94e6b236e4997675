package com.cyvelio.Utilities;

import com.cyvelio.Objects.InputFilterMinMax;

/**
 * InputFilterMinMax for whole numbers: an edit that leaves a fraction or a number outside
 * [min, max] is refused.
 */
public class AgeFilter extends InputFilterMinMax {

    public AgeFilter(String min, String max) {
        super(min, max);
    }

    @Override
    protected double parse(String text) {
        return Integer.parseInt(text);
    }
}
