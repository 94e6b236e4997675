/*
 * Lets the user enter a height in centimetres, metres, or feet plus inches, and hands it back in
 * centimetres. The current unit is not held in a field. manageHeightLayout writes the unit label
 * and sets which inputs are visible, and getUnit reads that label back, so the label text is the
 * only record of the unit. The popup menu converts whatever has been typed from the old unit to
 * the newly chosen one, and Calculation does the arithmetic. SharedPreferencesManager supplies the
 * unit when the view is built and in setHeight, and getFinalHeightInCMs saves it back.
 */
package com.cyvelio.Views;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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

// Height units: 0 = cm, 1 = m, 2 = ft/in
public class HeightLayout extends RelativeLayout {

    /**
     * llFeetInches holds the feet and inch inputs, which are shown only for unit 2.
     * llHeightUnitChange is the tap target that opens the unit menu.
     */
    LinearLayout llFeetInches,llHeightUnitChange;
    TextViewFont tvHeightUnit;
    /**
     * etHeight holds the centimetre or metre value, etHeight1 holds feet and etHeight2 holds
     * inches.
     */
    EditTextFont etHeight,etHeight1,etHeight2;
    Context context;
    SharedPreferencesManager spm;
    /**
     * Keeps at most two decimals and drops trailing zeros. For example, 170.456 becomes "170.46"
     * and 170.0 becomes "170".
     */
    DecimalFormat df = new DecimalFormat("#.##");

    public HeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        spm = new SharedPreferencesManager(context);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View heightLayout = layoutInflater.inflate(R.layout.layout_height_unit, null);

        llHeightUnitChange = (LinearLayout) heightLayout.findViewById(R.id.ll_height_unit);
        llFeetInches = (LinearLayout) heightLayout.findViewById(R.id.ll_ft_in);

        etHeight = (EditTextFont) heightLayout.findViewById(R.id.et_height);
        etHeight1 = (EditTextFont) heightLayout.findViewById(R.id.et_height1);
        etHeight2 = (EditTextFont) heightLayout.findViewById(R.id.et_height2);

        tvHeightUnit = (TextViewFont) heightLayout.findViewById(R.id.tv_height_unit);

        // Applies the last saved unit so that the label and the visible inputs match it before any
        // value is set.
        int unit = spm.getHeightUnit();
        manageHeightLayout(unit);

        // The bounds "0" and "11" are given to InputFilterMinMax on the inches input only. The
        // feet and single-value inputs get no filter here.
        etHeight2.setFilters(new InputFilter[]{ new InputFilterMinMax("0", "11")});

        llHeightUnitChange.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                PopupMenu popup = new PopupMenu(context, v);
                popup.getMenuInflater().inflate(R.menu.menu_height_unit, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Read before manageHeightLayout below rewrites the label, so this is the
                        // unit being converted from. The chosen menu item is the unit being
                        // converted to.
                        int unit = getUnit();
                        String strH = etHeight.getText().toString();
                        String strH1 = etHeight1.getText().toString();
                        String strH2 = etHeight2.getText().toString();
                        Double tempDbl;

                        // Menu ids map to the layout flags: unit_cms is 0, unit_m is 1 and unit_ft
                        // is 2.
                        switch (item.getItemId()) {

                            case R.id.unit_cms :
                                manageHeightLayout(0);
                                // There is no case for 0, so picking centimetres while already in
                                // centimetres leaves the text as it is.
                                switch (unit) {

                                    case 2 :
                                        // The conversion runs if either part has text. An empty
                                        // part counts as 0, so "5" feet with empty inches becomes
                                        // getFtInToCms(5.0, 0.0).
                                        if(strH1.length() > 0 || strH2.length() > 0) {

                                            // A lone "." cannot be parsed. The branches below
                                            // replace whichever part is "." with 0 and clear the
                                            // field only when both parts are ".".
                                            if(!String.valueOf(".").equals(strH1) && !String.valueOf(".").equals(strH2)) {

                                                // parseDouble throws NumberFormatException for other
                                                // non-numeric text. The empty catch then leaves
                                                // etHeight unchanged.
                                                try {
                                                    if (strH1.length() <= 0) {
                                                        strH1 = "0";
                                                    }

                                                    tempDbl = Double.parseDouble(strH1);

                                                    if (strH2.length() <= 0) {
                                                        strH2 = "0";
                                                    }
                                                    Double tempDbl1 = Double.parseDouble(strH2);

                                                    tempDbl = Calculation.getFtInToCms(tempDbl, tempDbl1);

                                                    etHeight.setText(String.valueOf(df.format(tempDbl)));
                                                } catch (Exception e) {

                                                }
                                            }
                                            else if(!String.valueOf(".").equals(strH1)) {

                                                // This branch is reached only when strH2 is ".", so
                                                // inches are taken as 0.
                                                if (strH1.length() <= 0) {
                                                    strH1 = "0";
                                                }
                                                tempDbl = Double.parseDouble(strH1);
                                                Double tempDbl1 = 0.0;
                                                tempDbl = Calculation.getFtInToCms(tempDbl, tempDbl1);
                                                etHeight.setText(String.valueOf(df.format(tempDbl)));
                                            }
                                            else if(!String.valueOf(".").equals(strH2)) {

                                                // This branch is reached only when strH1 is ".", so
                                                // feet are taken as 0.
                                                tempDbl = 0.0;
                                                if (strH2.length() <= 0) {
                                                    strH2 = "0";
                                                }
                                                Double tempDbl1 = Double.parseDouble(strH2);
                                                tempDbl = Calculation.getFtInToCms(tempDbl, tempDbl1);
                                                etHeight.setText(String.valueOf(df.format(tempDbl)));
                                            }
                                            else {

                                                // Both parts are "." here, so there is nothing to
                                                // convert.
                                                etHeight.setText("");
                                            }
                                        }
                                        else {

                                            etHeight.setText("");
                                        }
                                        break;
                                    case 1 :
                                        // Metres to centimetres. An empty field or a lone "."
                                        // clears the result.
                                        if(strH.length() > 0) {

                                            if(String.valueOf(".").equals(strH)) {

                                                etHeight.setText("");
                                            }
                                            else {

                                                try {

                                                    // A parse failure is caught and leaves etHeight
                                                    // unchanged.
                                                    tempDbl = Calculation.getMeterToCms(Double.parseDouble(strH));
                                                    etHeight.setText(String.valueOf(df.format(tempDbl)));
                                                } catch (Exception e) {

                                                }
                                            }
                                        }
                                        else {

                                            etHeight.setText("");
                                        }
                                        break;
                                }
                                break;

                            case R.id.unit_ft :

                                manageHeightLayout(2);
                                // There is no case for 2, so choosing feet/inches while already in
                                // feet/inches changes nothing.
                                switch (unit) {

                                    case 0 :
                                        if(strH.length() > 0) {

                                            if(strH.equals(".")) {

                                                // The feet and inch fields are cleared rather than
                                                // keeping values from an earlier feet/inches
                                                // session.
                                                etHeight1.setText("");
                                                etHeight2.setText("");
                                            }
                                            else {

                                                tempDbl = Double.parseDouble(strH);
                                                // Calculation returns two elements. The int value of
                                                // the first, divided by 12, fills the feet field.
                                                // The second, formatted, fills the inches field.
                                                Double[] val = Calculation.getCmsToFtIn(tempDbl);
                                                // Integer division drops the remainder: a first
                                                // element of 70.0 gives 70 / 12 = 5 feet.
                                                etHeight1.setText(String.valueOf(val[0].intValue() / 12));
                                                etHeight2.setText(String.valueOf(df.format(val[1])));
                                            }
                                        }
                                        else {

                                            etHeight1.setText("");
                                            etHeight2.setText("");
                                        }
                                        break;
                                    case 1 :
                                        if(strH.length() > 0) {

                                            if(strH.equals(".")) {

                                                etHeight1.setText("");
                                                etHeight2.setText("");
                                            }
                                            else {

                                                tempDbl = Double.parseDouble(strH);
                                                // The same split as the centimetre case, starting
                                                // from metres instead.
                                                Double[] val = Calculation.getMeterToFtIn(tempDbl);
                                                etHeight1.setText(String.valueOf(val[0].intValue() / 12));
                                                etHeight2.setText(String.valueOf(df.format(val[1])));
                                            }
                                        }
                                        else {

                                            etHeight1.setText("");
                                            etHeight2.setText("");
                                        }
                                }
                                break;

                            case R.id.unit_m :
                                manageHeightLayout(1);
                                // There is no case for 1, so choosing metres while already in
                                // metres leaves the text as it is.
                                switch (unit) {

                                    case 2 :
                                        if(strH1.length() > 0 || strH2.length() > 0) {

                                            // The same feet and inch rules as the centimetre
                                            // conversion above: empty or "." parts become 0, and
                                            // the field is cleared only when both parts are ".".
                                            if(!String.valueOf(".").equals(strH1) && !String.valueOf(".").equals(strH2)) {

                                                if(strH1.length() <= 0) {
                                                    strH1 = "0";
                                                }
                                                tempDbl = Double.parseDouble(strH1);

                                                if(strH2.length() <= 0) {
                                                    strH2 = "0";
                                                }
                                                Double tempDbl1 = Double.parseDouble(strH2);
                                                tempDbl = Calculation.getFtInToMeter(tempDbl, tempDbl1);
                                                etHeight.setText(String.valueOf(df.format(tempDbl)));
                                            }
                                            else if(!String.valueOf(".").equals(strH1)) {

                                                if(strH1.length() <= 0) {
                                                    strH1 = "0";
                                                }
                                                tempDbl = Double.parseDouble(strH1);
                                                Double tempDbl1 = 0.0;
                                                tempDbl = Calculation.getFtInToMeter(tempDbl, tempDbl1);
                                                etHeight.setText(String.valueOf(df.format(tempDbl)));
                                            }
                                            else if(!String.valueOf(".").equals(strH2)) {

                                                tempDbl = 0.0;
                                                if(strH2.length() <= 0) {
                                                    strH2 = "0";
                                                }
                                                Double tempDbl1 = Double.parseDouble(strH2);
                                                tempDbl = Calculation.getFtInToMeter(tempDbl, tempDbl1);
                                                etHeight.setText(String.valueOf(df.format(tempDbl)));
                                            }
                                            else {

                                                etHeight.setText("");
                                            }
                                        }
                                        else {

                                            etHeight.setText("");
                                        }
                                        break;
                                    case 0 :
                                        if(strH.length() > 0) {

                                            if(strH.equals(".")) {

                                                etHeight.setText("");
                                            }
                                            else {

                                                try {
                                                    // Centimetres to metres. A parse failure is caught
                                                    // and leaves etHeight unchanged.
                                                    tempDbl = Calculation.getCmsToMeter(Double.parseDouble(strH));
                                                    etHeight.setText(String.valueOf(df.format(tempDbl)));
                                                } catch (Exception e) {

                                                }
                                            }
                                        }
                                        else {

                                            etHeight.setText("");
                                        }
                                        break;
                                }
                                break;
                        }
                        // Returning true marks the menu click as handled.
                        return true;
                    }
                });
                popup.show();
            }
        });
        addView(heightLayout);
    }

    /**
     * The label texts written here are the exact strings getUnit compares against, so both methods
     * must change together. Unit 2, and any flag other than 0 or 1, hides etHeight and shows the
     * feet and inch pair.
     */
    public void manageHeightLayout(int flag) {

        if(flag == 0) {

            tvHeightUnit.setText("(cm)");
            etHeight.setHint("centimeters");
            etHeight.setVisibility(VISIBLE);
            llFeetInches.setVisibility(GONE);
        }
        else if(1 == flag) {

            tvHeightUnit.setText("(m)");
            etHeight.setHint("meters");
            etHeight.setVisibility(VISIBLE);
            llFeetInches.setVisibility(GONE);
        }
        else {

            tvHeightUnit.setText("(ft/in)");
            etHeight.setVisibility(GONE);
            llFeetInches.setVisibility(VISIBLE);
        }
    }
    public int getUnit() {

        // Falls back to 0, centimetres, when the label matches none of the three texts.
        int unit = 0;
        String strHeightUnit = tvHeightUnit.getText().toString();

        if(String.valueOf("(cm)").equals(strHeightUnit)) {

            unit = 0;
        }
        else if(String.valueOf("(m)").equals(strHeightUnit)) {

            unit = 1;
        }
        else if(String.valueOf("(ft/in)").equals(strHeightUnit)) {

            unit = 2;
        }
        return unit;
    }
    public Double getFinalHeightInCMs() {

        int unit = getUnit();
        // The unit is saved before the input is checked, so it is remembered even when -1 is
        // returned.
        spm.setHeightUnit(unit);

        // -1 signals missing or unusable input, and every path that returns it also shows a toast.
        Double finalCMs = -1d;
        String strH = etHeight.getText().toString();
        String strH1 = etHeight1.getText().toString();
        String strH2 = etHeight2.getText().toString();

        Double tempDbl;

        switch (unit) {

            case 0 :
                if(strH.length() > 0) {

                    if(!strH.equals(".")) {

                        // The value is already in centimetres. parseDouble accepts forms such as
                        // "170." but throws on other non-numeric text.
                        finalCMs = Double.parseDouble(strH);
                    }
                    else {

                        finalCMs = -1d;
                        Toast.makeText(context,"please enter proper height",Toast.LENGTH_SHORT).show();
                    }
                }
                else {

                    finalCMs = -1d;
                    Toast.makeText(context,"please enter height",Toast.LENGTH_SHORT).show();
                }
                break;
            case 1 :
                if(strH.length() > 0) {

                    if(!strH.equals(".")) {

                        tempDbl = Double.parseDouble(strH);
                        // Metres to centimetres.
                        finalCMs = Calculation.getMeterToCms(tempDbl);
                    }
                    else {

                        finalCMs = -1d;
                        Toast.makeText(context,"please enter proper height",Toast.LENGTH_SHORT).show();
                    }
                }
                else {

                    finalCMs = -1d;
                    Toast.makeText(context,"please enter height",Toast.LENGTH_SHORT).show();
                }
                break;
            case 2 :
                // Follows the same rules as the menu conversion: empty parts count as 0, and a
                // part that is "." becomes 0. -1 is returned only when both parts are empty or
                // both are ".".
                if(strH1.length() > 0 || strH2.length() > 0) {

                    if(!String.valueOf(".").equals(strH1) && !String.valueOf(".").equals(strH2)) {

                        if(strH1.length() <= 0) {
                            strH1 = "0";
                        }
                        tempDbl = Double.parseDouble(strH1);

                        if(strH2.length() <= 0) {
                            strH2 = "0";
                        }
                        Double tempDbl1 = Double.parseDouble(strH2);
                        finalCMs = Calculation.getFtInToCms(tempDbl,tempDbl1);
                    }
                    else if(!String.valueOf(".").equals(strH1)) {

                        if(strH1.length() <= 0) {
                            strH1 = "0";
                        }
                        tempDbl = Double.parseDouble(strH1);
                        Double tempDbl1 = 0.0;
                        Double tempDbl2 = Calculation.getFtInToCms(tempDbl, tempDbl1);
                        // This branch and the next also write the result into etHeight, which is
                        // hidden while unit 2 is shown. The first branch above only returns it.
                        etHeight.setText(String.valueOf(df.format(tempDbl2)));
                        finalCMs = tempDbl2;
                    }
                    else if(!String.valueOf(".").equals(strH2)) {

                        tempDbl = 0.0;
                        if(strH2.length() <= 0) {
                            strH2 = "0";
                        }
                        Double tempDbl1 = Double.parseDouble(strH2);
                        Double tempDbl2 = Calculation.getFtInToCms(tempDbl, tempDbl1);
                        etHeight.setText(String.valueOf(df.format(tempDbl2)));
                        finalCMs = tempDbl2;
                    }
                    else {

                        finalCMs = -1d;
                        Toast.makeText(context,"please enter proper height",Toast.LENGTH_SHORT).show();
                    }
                }
                else {

                    finalCMs = -1d;
                    Toast.makeText(context,"please enter height",Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return finalCMs;
    }
    public void setHeight(double height) {

        // The value is shown in the saved unit, not in the unit currently on the label. height is
        // always given in centimetres.
        int unit = spm.getHeightUnit();
        manageHeightLayout(unit);
        Double tempDbl;

        switch (unit) {

            case 0:
                // Centimetres are shown directly, with at most two decimals.
                etHeight.setText(String.valueOf(df.format(height)));
                break;
            case 1:
                if(String.valueOf(height).length() > 0) {

                    if(!String.valueOf(height).equals(".")) {

                        try {
                            // Centimetres to metres, formatted with at most two decimals.
                            tempDbl = Calculation.getCmsToMeter(height);
                            etHeight.setText(String.valueOf(df.format(tempDbl)));
                        } catch (Exception e) {

                        }
                    }
                    else {

                        etHeight.setText("");
                    }
                }
                else {

                    etHeight.setText("");
                }
                break;
            case 2:
                if(String.valueOf(height).length() > 0) {

                    if(!String.valueOf(height).equals(".")) {

                        tempDbl = height;
                        // The same split as the menu conversion: the int value of the first
                        // element, divided by 12, gives feet, and the second element gives inches.
                        Double[] val = Calculation.getCmsToFtIn(tempDbl);
                        etHeight1.setText(String.valueOf(val[0].intValue() / 12));
                        etHeight2.setText(String.valueOf(df.format(val[1])));
                    }
                    else {

                        etHeight1.setText("");
                        etHeight2.setText("");
                    }
                }
                else {

                    etHeight1.setText("");
                    etHeight2.setText("");
                }
                break;
        }

        // Moves the cursor to the end of all three inputs, including the hidden ones, so that
        // typing after a set call appends to the text.
        int position = etHeight.length();
        Editable etext = etHeight.getText();
        Selection.setSelection(etext, position);

        position = etHeight1.length();
        etext = etHeight1.getText();
        Selection.setSelection(etext, position);

        position = etHeight2.length();
        etext = etHeight2.getText();
        Selection.setSelection(etext, position);
    }
}
