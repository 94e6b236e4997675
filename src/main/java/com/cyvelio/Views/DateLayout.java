/*
 * Wraps an inflated date field that is filled only through a date picker and keeps the result as
 * text. Tapping the field opens the picker at today's date, and the chosen day is written into the
 * field in the yyyy-MM-dd pattern. getDate reads that text back. setDate overwrites the text
 * directly and does not check its format.
 */
package com.cyvelio.Views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvelio.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateLayout extends RelativeLayout {

    TextViewFont etDate;
    Context context;
    TextViewFont tv;
    /**
     * Holds the last picked date. It is null until the picker has been confirmed at least once.
     */
    Calendar c;

    public DateLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context =  context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dateLayout = layoutInflater.inflate(R.layout.layout_date_unit, null);

        etDate = (TextViewFont) dateLayout.findViewById(R.id.et_date);
        tv = (TextViewFont) dateLayout.findViewById(R.id.tv);

        etDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Used only to give the picker the current year, month and day as its starting
                // value.
                Calendar c1 = Calendar.getInstance();
                DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // A fresh instance, so its time-of-day fields come from the current
                        // moment. Year, month and day come from the pick, and the month is
                        // zero-based in both the picker and Calendar, so it passes straight
                        // through.
                        c = Calendar.getInstance();
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, monthOfYear);
                        c.set(Calendar.DATE, dayOfMonth);

                        String myFormat = "yyyy-MM-dd";
                        // The formatter uses the default locale. The output is a four-digit year,
                        // a two-digit month and a two-digit day joined by hyphens.
                        DateFormat sdf = new SimpleDateFormat(myFormat);
                        etDate.setText(sdf.format(c.getTime()));
                    }
                }, c1.get(Calendar.YEAR), c1.get(Calendar.MONTH), c1.get(Calendar.DATE));
                dpd.show();
            }
        });
        addView(dateLayout);
    }

    public String getDate() {

        String date = "";
        String strDate = etDate.getText().toString().trim();

        if(strDate.length() > 0) {

            date = strDate;
        }
        else {

            // An empty string is returned along with the toast, so callers detect missing input by
            // testing for "".
            Toast.makeText(context, "please enter date", Toast.LENGTH_SHORT).show();
        }
        return date;
    }
    public void setDate(String date) {

        etDate.setText(date);
    }
}
