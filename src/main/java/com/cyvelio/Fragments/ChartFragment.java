/*
 * Loads the current user's entries for the tracker type in the activity's "i" extra into the
 * static alTracker and draws them with a custom view. onCreateView fills the list from
 * DatabaseHelper before returning the ChartView. On every redraw, onDraw reads that list again.
 * onResume only invalidates the view, so the chart shows whatever the list holds at that moment.
 * ChartView takes its label unit from the SharedPreferencesManager passed to it.
 */
package com.cyvelio.Fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvelio.Database.DatabaseHelper;
import com.cyvelio.Objects.Tracker;
import com.cyvelio.R;
import com.cyvelio.Utilities.Calculation;
import com.cyvelio.Utilities.Constants;
import com.cyvelio.Utilities.SharedPreferencesManager;

import java.util.ArrayList;

/**
 * The current user's entries of one tracker type as a chart of their weights. Static, so
 * AddTrackerActivity and TrackerFragment change the same list; it has no ad placeholder.
 */
public class ChartFragment extends Fragment {

    public static ArrayList<Tracker> alTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedPreferencesManager spm = new SharedPreferencesManager(getActivity());
        // Falls back to tracker type 0 when the extra is absent.
        int i = getActivity().getIntent().getIntExtra("i", 0);
        // The helper is closed as soon as the list is read; after that the entries live only in
        // alTracker.
        try (DatabaseHelper dh = new DatabaseHelper(getActivity())) {
            // The saved id is a long and is narrowed to int for the query.
            alTracker = dh.getTrackerList((int) spm.getCurrentUser(), i);
        }
        return new ChartView(getActivity(), spm);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Entries added or edited meanwhile are in alTracker already.
        getView().invalidate();
    }

    /**
     * A line through the weights in list order, the heaviest at the top and the lightest at the
     * bottom, each labelled in the saved weight unit.
     */
    static class ChartView extends View {

        SharedPreferencesManager spm;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Pixels per dp; every size below is given in dp and multiplied by this.
         */
        float density;

        ChartView(Context context, SharedPreferencesManager spm) {
            super(context);
            this.spm = spm;
            density = context.getResources().getDisplayMetrics().density;
            paint.setColor(Constants.getColor(context, R.color.colorPrimaryTracker));
            paint.setStrokeWidth(3 * density);
            paint.setTextSize(14 * density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A 24 dp margin keeps points and labels off the view's edges.
            float pad = 24 * density;
            // An empty list shows a message and stops, which also keeps get(0) below from failing.
            if (alTracker.isEmpty()) {
                canvas.drawText("No entries yet", pad, pad, paint);
                return;
            }
            // Seeding both with the first weight makes min and max come from real entries.
            double min = alTracker.get(0).getWeight(), max = min;
            for (Tracker t : alTracker) {
                min = Math.min(min, t.getWeight());
                max = Math.max(max, t.getWeight());
            }
            float w = getWidth() - 2 * pad, h = getHeight() - 2 * pad;
            float prevX = 0, prevY = 0;
            for (int k = 0; k < alTracker.size(); k++) {
                double weight = alTracker.get(k).getWeight();
                // Spreads points evenly. With w = 300 and three entries, x is pad, pad + 150 and
                // pad + 300. A single entry is centred, which avoids dividing by zero.
                float x = pad + (1 == alTracker.size() ? w / 2 : w * k / (alTracker.size() - 1));
                // Screen y grows downward, so max maps to the top. With min 60, max 80 and h 200,
                // a weight of 70 lands at pad + 100. When all weights are equal, the points go to
                // the middle instead of dividing 0 by 0.
                float y = pad + (max == min ? h / 2 : (float) ((max - weight) / (max - min) * h));
                canvas.drawCircle(x, y, 4 * density, paint);
                // Each line joins the previous point to this one, so the first point has none.
                if (0 < k) {
                    canvas.drawLine(prevX, prevY, x, y, paint);
                }
                prevX = x;
                prevY = y;
            }
            // The max label sits near the top and the min label near the bottom, both at x 0
            // inside the margin.
            canvas.drawText(Calculation.getWeight(max, spm), 0, pad * 0.6f, paint);
            canvas.drawText(Calculation.getWeight(min, spm), 0, getHeight() - pad * 0.2f, paint);
        }
    }
}
