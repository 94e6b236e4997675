/*
 * Builds a weight entry widget where the user types a weight in kilograms, pounds, or stones plus
 * pounds, and callers read it back in kilograms. The current unit lives in no field of its own:
 * manageWeightLayout writes a label such as "(kg)" into tvWeightUnit and getUnit reads that label
 * back, so both methods must use the same strings. Choosing a unit from the popup converts the
 * text already typed into the new unit's fields. SharedPreferencesManager carries the unit across
 * uses: the constructor and setWeight restore it, and getFinalWeightInKGs saves the unit in use
 * whenever a value is read.
 */
package com.cyvelio.Views;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvelio.Objects.InputFilterMinMax;
import com.cyvelio.R;
import com.cyvelio.Utilities.Calculation;
import com.cyvelio.Utilities.SharedPreferencesManager;

import java.text.DecimalFormat;

public class WeightLayout extends RelativeLayout {

    /**
     * Shared by every conversion below; shows at most two decimals, e.g. 70.456 becomes 70.46.
     */
    DecimalFormat df = new DecimalFormat("#.##");

    /**
     * Unit 2 hides etWeight and shows llStonePound; in that mode etWeight1 carries stones and
     * etWeight2 the remaining pounds, while units 0 and 1 use etWeight alone.
     */
    LinearLayout llWeightUnitChange, llStonePound;
    EditTextFont etWeight, etWeight1, etWeight2;
    TextViewFont tvWeightUnit;

    /**
     * Kept for the toasts raised by getFinalWeightInKGs.
     */
    Context context;
    SharedPreferencesManager spm;

    public WeightLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        spm = new SharedPreferencesManager(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_weight_unit, null);

        llWeightUnitChange = (LinearLayout) view.findViewById(R.id.ll_weight_unit);
        llStonePound = (LinearLayout) view.findViewById(R.id.ll_st_lbs);

        etWeight = (EditTextFont) view.findViewById(R.id.et_weight);
        etWeight1 = (EditTextFont) view.findViewById(R.id.et_weight1);
        etWeight2 = (EditTextFont) view.findViewById(R.id.et_weight2);

        tvWeightUnit = (TextViewFont) view.findViewById(R.id.tv_weight_unit);

        // Applying the saved unit here sets the label that getUnit reads before any menu choice or
        // getFinalWeightInKGs call.
        int unit = spm.getWeightUnit();
        manageWeightLayout(unit);

        // Gives the pounds part of stone entry an InputFilterMinMax with bounds 0.0 and 13.0; no
        // other field gets a range filter here.
        etWeight2.setFilters(new InputFilter[]{new InputFilterMinMax("0.0", "13.0")});

        llWeightUnitChange.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh popup is built on each tap of the unit row; its items unit_kgs, unit_lbs
                // and unit_stone lead to units 0, 1 and 2.
                PopupMenu popup = new PopupMenu(context, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_weight_unit, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // The old unit must be read before manageWeightLayout rewrites the label;
                        // read afterwards it would equal the chosen unit and no case would convert
                        // anything.
                        int unit = getUnit();
                        String strW = etWeight.getText().toString();
                        String strW1 = etWeight1.getText().toString();
                        String strW2 = etWeight2.getText().toString();
                        Double tempDbl, tempDbl1, tempDbl2;

                        switch (item.getItemId()) {

                            case R.id.unit_kgs:
                                // Only units 1 and 2 have a case here, so picking kg while already
                                // in kg leaves the typed text as it is.
                                manageWeightLayout(0);
                                switch (unit) {
                                    case 1:
                                        // lbs to kg
                                        if (strW.length() > 0) {
                                            // A lone "." is not parsed; it simply clears the
                                            // field.
                                            if (String.valueOf(".").equals(strW)) {
                                                etWeight.setText("");
                                            } else {
                                                // If parsing fails the catch leaves etWeight holding
                                                // its previous text.
                                                try {
                                                    tempDbl = Calculation.getLbsToKg(Double.parseDouble(strW));
                                                    etWeight.setText(String.valueOf(df.format(tempDbl)));
                                                } catch (Exception e) {
                                                }
                                            }
                                        } else {
                                            etWeight.setText("");
                                        }
                                        break;

                                    case 2:  // stone+lb to kg
                                        // Stone input counts as entered when either part has text;
                                        // an empty part is read as 0, e.g. stones "10" and pounds
                                        // "" convert as getStoneToKg(10, 0).
                                        if (strW1.length() > 0 || strW2.length() > 0) {

                                            // When a part is just ".", it is taken as 0 and the
                                            // other part converted alone, e.g. "." st and "5" lb
                                            // give getStoneToKg(0, 5); if both parts are ".",
                                            // etWeight is cleared.
                                            if (String.valueOf(".").equals(strW1) || String.valueOf(".").equals(strW2)) {

                                                if (!String.valueOf(".").equals(strW1)) {
                                                    // st 0
                                                    if (strW1.length() <= 0) {
                                                        strW1 = "0";
                                                    }
                                                    tempDbl = Double.parseDouble(strW1);
                                                    // lb 0
                                                    tempDbl1 = 0d;
                                                    tempDbl2 = Calculation.getStoneToKg(tempDbl, tempDbl1);
                                                    etWeight.setText(String.valueOf(df.format(tempDbl2)));
                                                } else if (!String.valueOf(".").equals(strW2)) {
                                                    // st 0
                                                    tempDbl = 0d;
                                                    if (strW2.length() <= 0) {
                                                        strW2 = "0";
                                                    }
                                                    tempDbl1 = Double.parseDouble(strW2);
                                                    tempDbl2 = Calculation.getStoneToKg(tempDbl, tempDbl1);
                                                    etWeight.setText(String.valueOf(df.format(tempDbl2)));
                                                } else {
                                                    etWeight.setText("");
                                                }
                                            } else {
                                                try {
                                                    if (strW1.length() <= 0) {
                                                        strW1 = "0";
                                                    }
                                                    tempDbl = Double.parseDouble(strW1);
                                                    if (strW2.length() <= 0) {
                                                        strW2 = "0";
                                                    }
                                                    tempDbl1 = Double.parseDouble(strW2);
                                                    tempDbl2 = Calculation.getStoneToKg(tempDbl, tempDbl1);
                                                    etWeight.setText(String.valueOf(df.format(tempDbl2)));
                                                } catch (Exception e) {

                                                }
                                            }
                                        } else {
                                            etWeight.setText("");
                                        }
                                        break;
                                }
                                break;

                            case R.id.unit_lbs:
                                // Mirrors the kg case: converts from kg or from stone into pounds,
                                // and leaves the text alone when already in pounds.
                                manageWeightLayout(1);
                                switch (unit) {
                                    case 0:
                                        // kg to lbs
                                        if (strW.length() > 0) {
                                            if (strW.equals(".")) {
                                                etWeight.setText("");
                                            } else {
                                                try {
                                                    tempDbl2 = Calculation.getKgToLbs(Double.parseDouble(strW));
                                                    etWeight.setText(String.valueOf(df.format(tempDbl2)));
                                                } catch (Exception e) {}
                                            }
                                        } else {
                                            etWeight.setText("");
                                        }
                                        break;

                                    // Same empty and "." rules as the stone-to-kg case, but the
                                    // result is a pound total from getStoneToLbs written into
                                    // etWeight.
                                    case 2:  // stone+lb to lbs
                                        if (strW1.length() > 0 || strW2.length() > 0) {
                                            if (String.valueOf(".").equals(strW1) || String.valueOf(".").equals(strW2)) {
                                                if (!String.valueOf(".").equals(strW1)) {
                                                    // st 0
                                                    if (strW1.length() <= 0) {
                                                        strW1 = "0";
                                                    }
                                                    tempDbl = Double.parseDouble(strW1);
                                                    // lb 0
                                                    tempDbl1 = 0d;
                                                    tempDbl2 = Calculation.getStoneToLbs(tempDbl, tempDbl1);
                                                    etWeight.setText(String.valueOf(df.format(tempDbl2)));
                                                } else if (!String.valueOf(".").equals(strW2)) {
                                                    // st 0
                                                    tempDbl = 0d;
                                                    if (strW2.length() <= 0) {
                                                        strW2 = "0";
                                                    }
                                                    tempDbl1 = Double.parseDouble(strW2);
                                                    tempDbl2 = Calculation.getStoneToLbs(tempDbl, tempDbl1);
                                                    etWeight.setText(String.valueOf(df.format(tempDbl2)));
                                                } else {
                                                    etWeight.setText("");
                                                }
                                            } else {
                                                if (strW1.length() <= 0) {
                                                    strW1 = "0";
                                                }
                                                tempDbl = Double.parseDouble(strW1);
                                                if (strW2.length() <= 0) {
                                                    strW2 = "0";
                                                }
                                                tempDbl1 = Double.parseDouble(strW2);
                                                tempDbl2 = Calculation.getStoneToLbs(tempDbl, tempDbl1);
                                                etWeight.setText(String.valueOf(df.format(tempDbl2)));
                                            }
                                        } else {
                                            etWeight.setText("");
                                        }
                                        break;
                                }
                                break;

                            case R.id.unit_stone:
                                // Converting into stone fills both stone fields from the single
                                // etWeight value; etWeight keeps its old text while hidden.
                                manageWeightLayout(2);
                                switch (unit) {
                                    case 0:  // kg to stone
                                        if (strW.length() > 0) {
                                            if (strW.equals(".")) {
                                                etWeight1.setText("");
                                                etWeight2.setText("");
                                            } else {
                                                tempDbl = Double.parseDouble(strW);
                                                Double[] val = Calculation.getKgToStone(tempDbl);
                                                // Stones are the integer part of val[0] divided by
                                                // 14 with integer division, e.g. val[0] of 160.7
                                                // gives 160 / 14 = 11; etWeight2 shows val[1]
                                                // through df.
                                                etWeight1.setText(String.valueOf(val[0].intValue() / 14));
                                                etWeight2.setText(String.valueOf(df.format(val[1])));
                                            }
                                        } else {
                                            etWeight1.setText("");
                                            etWeight2.setText("");
                                        }
                                        break;

                                    case 1:  // lbs to stone
                                        if (strW.length() > 0) {
                                            if (strW.equals(".")) {
                                                etWeight1.setText("");
                                                etWeight2.setText("");
                                            } else {
                                                tempDbl = Double.parseDouble(strW);
                                                // Same split as the kg case, with getLbsToStone
                                                // supplying val.
                                                Double[] val = Calculation.getLbsToStone(tempDbl);
                                                etWeight1.setText(String.valueOf(val[0].intValue() / 14));
                                                etWeight2.setText(String.valueOf(df.format(val[1])));
                                            }
                                        } else {
                                            etWeight1.setText("");
                                            etWeight2.setText("");
                                        }
                                        break;
                                }
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
        // The inflated view is attached only after every listener is set.
        addView(view);
    }

    /**
     * Any unit other than 0 or 1 selects the stone layout. The label strings written here are the
     * ones getUnit compares against, so changing one side means changing the other; the stone
     * branch sets no hint.
     */
    public void manageWeightLayout(int unit) {
        if (unit == 0) {
            tvWeightUnit.setText("(kg)");
            etWeight.setHint("kilograms");
            etWeight.setVisibility(View.VISIBLE);
            llStonePound.setVisibility(View.GONE);
        } else if (1 == unit) {
            tvWeightUnit.setText("(lb)");
            etWeight.setHint("pounds");
            etWeight.setVisibility(View.VISIBLE);
            llStonePound.setVisibility(View.GONE);
        } else {
            tvWeightUnit.setText("(st/lb)");
            etWeight.setVisibility(View.GONE);
            llStonePound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the unit back from the label, e.g. "(st/lb)" gives 2; a label matching none of the
     * three falls back to 0.
     */
    public int getUnit() {
        int i = 0;
        String strWeightUnit = tvWeightUnit.getText().toString();
        if (String.valueOf("(kg)").equals(strWeightUnit)) {
            i = 0;
        } else if (String.valueOf("(lb)").equals(strWeightUnit)) {
            i = 1;
        } else if (String.valueOf("(st/lb)").equals(strWeightUnit)) {
            i = 2;
        }
        return i;
    }

    /**
     * Returns the entered weight in kilograms, or -1 after a toast when the input is empty or only
     * "."; callers must check for -1 before using the value.
     */
    public Double getFinalWeightInKGs() {
        int unit = getUnit();
        // The unit is saved before validation, so it is stored even when the result is -1;
        // setWeight later reads it.
        spm.setWeightUnit(unit);
        Double finalKGs = -1d;
        Double tempDbl, tempDbl1, tempDbl2;
        String strW = etWeight.getText().toString();
        String strW1 = etWeight1.getText().toString();
        String strW2 = etWeight2.getText().toString();
        switch (unit) {
            case 0:
                if (strW.length() > 0) {
                    if (strW.equals(".")) {
                        finalKGs = -1d;
                        Toast.makeText(context, "please enter proper weight", Toast.LENGTH_SHORT).show();
                    } else {
                        // Kilogram input is returned as parsed, without df rounding.
                        finalKGs = Double.parseDouble(strW);
                    }
                } else {
                    finalKGs = -1d;
                    Toast.makeText(context, "please enter weight", Toast.LENGTH_SHORT).show();
                }
                break;

            case 1: // lbs to kg
                if (strW.length() > 0) {
                    if (strW.equals(".")) {
                        finalKGs = -1d;
                        Toast.makeText(context, "please enter proper weight", Toast.LENGTH_SHORT).show();
                    } else {
                        tempDbl = Double.parseDouble(strW);
                        // Pounds go through Calculation.getLbsToKg; a lone "." was turned away
                        // above, so it never reaches parseDouble here.
                        finalKGs = (Calculation.getLbsToKg(tempDbl));
                    }
                } else {
                    finalKGs = -1d;
                    Toast.makeText(context, "please enter weight", Toast.LENGTH_SHORT).show();
                }
                break;

            case 2: // stone+lb to kg
                // Same rules as the menu conversion: an empty part counts as 0, e.g. "" st and "5"
                // lb give getStoneToKg(0, 5).
                if (strW1.length() > 0 || strW2.length() > 0) {
                    if (String.valueOf(".").equals(strW1) || String.valueOf(".").equals(strW2)) {
                        if (!String.valueOf(".").equals(strW1)) {
                            // st 0
                            if (strW1.length() <= 0) {
                                strW1 = "0";
                            }
                            tempDbl = Double.parseDouble(strW1);
                            // lb 0
                            tempDbl1 = 0d;
                            tempDbl2 = Calculation.getStoneToLbs(tempDbl, tempDbl1);
                            // In this "." case the pound total from getStoneToLbs is also written
                            // into the hidden etWeight, while the returned kilograms come from
                            // getStoneToKg with the same two values.
                            etWeight.setText(String.valueOf(df.format(tempDbl2)));
                            finalKGs = Calculation.getStoneToKg(tempDbl, tempDbl1);
                        } else if (!String.valueOf(".").equals(strW2)) {
                            // st 0
                            tempDbl = 0d;
                            if (strW2.length() <= 0) {
                                strW2 = "0";
                            }
                            tempDbl1 = Double.parseDouble(strW2);
                            tempDbl2 = Calculation.getStoneToLbs(tempDbl, tempDbl1);
                            etWeight.setText(String.valueOf(df.format(tempDbl2)));
                            finalKGs = Calculation.getStoneToKg(tempDbl, tempDbl1);
                        } else {
                            // Both parts being "." counts as improper input, not as zero.
                            finalKGs = -1d;
                            Toast.makeText(context, "please enter proper weight", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // With no "." in either part, missing parts become 0 and both are passed
                        // to getStoneToKg, e.g. "12" st and "3" lb give getStoneToKg(12, 3).
                        if (strW1.length() <= 0) {
                            strW1 = "0";
                        }
                        tempDbl = Double.parseDouble(strW1);
                        if (strW2.length() <= 0) {
                            strW2 = "0";
                        }
                        tempDbl1 = Double.parseDouble(strW2);
                        finalKGs = (Calculation.getStoneToKg(tempDbl, tempDbl1));
                    }
                } else {
                    // No text in either stone field gives the -1 sentinel with the "please enter
                    // weight" toast.
                    finalKGs = -1d;
                    Toast.makeText(context, "please enter weight", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return finalKGs;
    }

    /**
     * Takes d in kilograms and displays it in the saved unit, not in whatever unit the label shows
     * now; manageWeightLayout resets the label first so getUnit agrees with what is displayed.
     */
    public void setWeight(double d) {
        int unit = spm.getWeightUnit();
        manageWeightLayout(unit);
        Double tempDbl;
        switch (unit) {
            case 0:
                // Kilograms are only formatted, e.g. 70.0 shows as 70.
                etWeight.setText(String.valueOf(df.format(d)));
                break;

            case 1:
                if (String.valueOf(d).length() > 0) {
                    if (String.valueOf(d).equals(".")) {
                        etWeight.setText("");
                    } else {
                        try {
                            // The pounds value comes from Calculation.getKgToLbs and is shown
                            // through df.
                            Double tempDbl2 = Calculation.getKgToLbs(d);
                            etWeight.setText(String.valueOf(df.format(tempDbl2)));
                        } catch (Exception e) {}
                    }
                } else {
                    etWeight.setText("");
                }
                break;

            case 2:  // kg to stone+lb
                if (String.valueOf(d).length() > 0) {
                    if (String.valueOf(d).equals(".")) {
                        etWeight1.setText("");
                        etWeight2.setText("");
                    } else {
                        tempDbl = d;
                        // Stones again come from the integer quotient of val[0] by 14, and
                        // etWeight2 takes val[1] formatted with df.
                        Double[] val = Calculation.getKgToStone(tempDbl);
                        etWeight1.setText(String.valueOf(val[0].intValue() / 14));
                        etWeight2.setText(String.valueOf(df.format(val[1])));
                    }
                } else {
                    etWeight1.setText("");
                    etWeight2.setText("");
                }
                break;
        }
        // Moves the cursor to the end of all three fields, including those hidden by the current
        // unit, so further typing appends to the set value.
        int position = etWeight.length();
        Editable etext = etWeight.getText();
        Selection.setSelection(etext, position);

        position = etWeight1.length();
        etext = etWeight1.getText();
        Selection.setSelection(etext, position);

        position = etWeight2.length();
        etext = etWeight2.getText();
        Selection.setSelection(etext, position);
    }

}
