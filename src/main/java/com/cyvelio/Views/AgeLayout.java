/*
 * Wraps an inflated age entry field and converts its text to and from an int. The text gets an
 * AgeFilter built with the bounds "0" and "125". getAge turns the text back into a number, or into
 * -1 with a toast. setAge writes a number and moves the cursor to the end. A click handler on the
 * field builds a date picker whose chosen date is written into the same field as text.
 */
package com.cyvelio.Views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvelio.R;
import com.cyvelio.Utilities.AgeFilter;

import java.text.DateFormatSymbols;

public class AgeLayout extends RelativeLayout {

    EditTextFont etAge;
    Context context;
    TextViewFont tv;

    public AgeLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context =  context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View ageLayout = layoutInflater.inflate(R.layout.layout_age_unit, null);

        etAge = (EditTextFont) ageLayout.findViewById(R.id.et_age);
        tv = (TextViewFont) ageLayout.findViewById(R.id.tv);

        etAge.setFilters(new InputFilter[]{ new AgeFilter("0", "125")});

        etAge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The picker starts at year 1980, month index 0 and day 1. Android's date picker
                // uses zero-based months, both for this initial value and for the value it reports
                // back.
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                         // Shows the raw picked values, with the month still zero-based.
                         Toast.makeText(context, "year: " + year + " month: " + monthOfYear + " date: " + dayOfMonth , Toast.LENGTH_SHORT).show();

                        DateFormatSymbols symbols = new DateFormatSymbols();
                        String[] monthNames = symbols.getMonths();
                        // monthOfYear is zero-based, so it indexes the locale's month names
                        // directly. The field ends up as the day, the month name, a comma and then
                        // the year.
                        etAge.setText(dayOfMonth + " " + monthNames[monthOfYear] + ", " + year);
                    }
                },1980,0,1);
            }
        });
        addView(ageLayout);
    }

    /**
     * Returns -1 for empty text or a lone "." and shows a toast, so callers can refuse it.
     */
    public int getAge() {

        int age = 0;
        String strAge = etAge.getText().toString().trim();

        if(strAge.length() > 0) {
            if(!strAge.equals(".")) {

                // Integer.parseInt throws NumberFormatException for any text that is not a whole
                // number, such as "2.5".
                age = Integer.parseInt(strAge);
            }
            else {

                age = -1;
                Toast.makeText(context, "please enter proper age", Toast.LENGTH_SHORT).show();
            }
        }
        else {

            age = -1;
            Toast.makeText(context, "please enter age", Toast.LENGTH_SHORT).show();
        }
        return age;
    }
    /**
     * The int is written as plain decimal text, so the getAge parse can read it back.
     */
    public void setAge(int age) {

        etAge.setText(String.valueOf(age));
        // Moves the cursor to the end of the new text so that further typing appends to it.
        int position = etAge.length();
        Editable etext = etAge.getText();
        Selection.setSelection(etext, position);
    }
}
