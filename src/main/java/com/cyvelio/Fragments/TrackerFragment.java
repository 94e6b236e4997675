/*
 * Reads the current user's entries of the "i" tracker type into the static alTracker and shows
 * them in a RecyclerView whose adapter reads that list directly. When a network is available and
 * there is at least one entry, a Tracker with id -1 is inserted at index 1 and isAd is set; the
 * adapter turns that row into an ad view. The floating button and the edit menu item both open
 * AddTrackerActivity with the same "i" and "name" extras, and edit also passes the row position
 * and isAd. Deleting removes the entry from the database, from this list and from
 * ChartFragment.alTracker, then redraws both.
 */
package com.cyvelio.Fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvelio.AddTrackerActivity;
import com.cyvelio.Database.DatabaseHelper;
import com.cyvelio.Objects.Tracker;
import com.cyvelio.R;
import com.cyvelio.Utilities.Calculation;
import com.cyvelio.Utilities.Constants;
import com.cyvelio.Utilities.SharedPreferencesManager;
import com.cyvelio.Views.TextViewFont;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

/**
 * Lists the current user's entries of one tracker type and opens add, edit or delete for each.
 * Like the users list it puts an ad placeholder (id -1) at index 1, so from index 2 on an entry
 * sits one place further than in ChartFragment.alTracker.
 */
public class TrackerFragment extends Fragment {

    /**
     * Holds the ad placeholder too when isAd is true, so its indexes can differ from the chart
     * list's.
     */
    public static ArrayList<Tracker> alTracker;

    DatabaseHelper dh;
    SharedPreferencesManager spm;
    RVAdapter adp;
    int i;
    String name;
    /**
     * True only when the placeholder was inserted; it is used to turn a row position here into an
     * index in ChartFragment.alTracker.
     */
    boolean isAd = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_user_list, container, false);

        i = getActivity().getIntent().getIntExtra("i", 0);
        name = getActivity().getIntent().getStringExtra("name");
        // Kept open in this field because deletes later go through it.
        dh = new DatabaseHelper(getActivity());
        spm = new SharedPreferencesManager(getActivity());

        alTracker = dh.getTrackerList((int) spm.getCurrentUser(), i);
        // The size check keeps an empty list free of an ad row. With one entry, add(1, ...)
        // appends the ad after it.
        if (Constants.isNetworkAvailable(getActivity()) && alTracker.size() > 0) {
            Tracker ad = new Tracker();
            ad.setId(-1);
            alTracker.add(1, ad);
            isAd = true;
        }

        RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adp = new RVAdapter();
        rv.setAdapter(adp);

        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(getAddTrackerIntent());
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows so changes other screens made to alTracker meanwhile show up.
        adp.notifyDataSetChanged();
    }

    /**
     * Shared by add and edit so both carry the tracker type and title.
     */
    Intent getAddTrackerIntent() {
        Intent intent = new Intent(getActivity(), AddTrackerActivity.class);
        intent.putExtra("i", i);
        intent.putExtra("name", name);
        return intent;
    }

    public class RVAdapter extends RecyclerView.Adapter<TrackerViewHolder> {

        @Override
        public int getItemCount() {
            return alTracker.size();
        }

        // 1 is the ad row, which gets a view of its own.
        @Override
        public int getItemViewType(int p) {
            return -1 == alTracker.get(p).getId() ? 1 : 0;
        }

        @Override
        public TrackerViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            // The ad row inflates the entry card too; its children are removed so only the ad view
            // remains in it.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cv_tracker, viewGroup, false);
            TrackerViewHolder tvh = new TrackerViewHolder(v);
            if (1 == type) {
                tvh.cv.removeAllViews();
                NativeExpressAdView adView = new NativeExpressAdView(getActivity());
                // Ad size in dp, 320 wide and 80 high.
                adView.setAdSize(new AdSize(320, 80));
                adView.setAdUnitId("YOUR_NATIVE_AD_UNIT_ID");
                tvh.cv.addView(adView);
                adView.loadAd(new AdRequest.Builder().build());
            }
            return tvh;
        }

        @Override
        public void onBindViewHolder(final TrackerViewHolder tvh, final int p) {
            // Ad rows have no entry fields to bind.
            if (1 == getItemViewType(p)) {
                return;
            }
            Tracker t = alTracker.get(p);
            tvh.tvDate.setText(t.getDate());
            tvh.tvWeight.setText("Weight: " + Calculation.getWeight(t.getWeight(), spm));
            tvh.tvHeight.setText("Height: " + Calculation.getHeight(t.getHeight(), spm));
            // Height is shown only for tracker type 1, the weight and height tracker.
            tvh.tvHeight.setVisibility(1 == i ? View.VISIBLE : View.GONE);

            tvh.ivOverflow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(getActivity(), tvh.ivOverflow);
                    popup.getMenuInflater().inflate(R.menu.menu_user, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.edit:
                                    Intent intent = getAddTrackerIntent();
                                    intent.putExtra("isedit", true);
                                    // p counts the ad row, and isAd goes along so the receiving
                                    // screen can allow for it.
                                    intent.putExtra("pos", p);
                                    intent.putExtra("isAd", isAd);
                                    startActivity(intent);
                                    break;

                                case R.id.delete:
                                    AlertDialog.Builder adWarning = new AlertDialog.Builder(getActivity());
                                    adWarning.setMessage("Are you sure you want to delete?");
                                    adWarning.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The database row is deleted by the entry's id, then
                                            // the same entry is removed from both lists.
                                            dh.deleteTracker(alTracker.get(p).getId());
                                            alTracker.remove(p);
                                            // With the ad at index 1, rows from 2 on sit one place
                                            // higher here than in the chart list. With isAd, p = 3
                                            // maps to chart index 2, while p = 0 stays 0.
                                            ChartFragment.alTracker.remove(isAd && 1 < p ? p - 1 : p);
                                            adp.notifyDataSetChanged();
                                            // The chart fragment is found by its container id;
                                            // invalidating it makes it redraw from the shortened
                                            // list.
                                            getFragmentManager().findFragmentById(R.id.fl_chart).getView().invalidate();
                                            Constants.sendEvent(getActivity(), "Tracker", "Delete " + Constants.getTrackerName(i));
                                        }
                                    });
                                    adWarning.setNegativeButton("CANCEL", null);
                                    adWarning.show();
                                    break;
                            }
                            return true;
                        }
                    });
                    popup.show();
                }
            });
        }
    }

    public class TrackerViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextViewFont tvDate, tvWeight, tvHeight;
        ImageView ivOverflow;

        public TrackerViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            tvDate = (TextViewFont) itemView.findViewById(R.id.tv_date);
            tvWeight = (TextViewFont) itemView.findViewById(R.id.tv_weight);
            tvHeight = (TextViewFont) itemView.findViewById(R.id.tv_height);
            ivOverflow = (ImageView) itemView.findViewById(R.id.iv_overflow);
        }
    }
}
