/*
 * Shows every stored user as a card in a RecyclerView, marks the current user held in
 * SharedPreferencesManager, and lets the user switch the current user or add, edit and delete
 * users. onCreate loads the list from DatabaseHelper into the static alUser. When the network is
 * available, it can insert one placeholder User with id -1 at position 1, which the adapter
 * renders as a native ad instead of a user. A card tap writes the chosen id to preferences and
 * rebinds all rows. The overflow menu either passes the list position to AddUserActivity for
 * editing or deletes the user from both the database and alUser, and onResume re-reads the current
 * user and refreshes the list.
 */
package com.cyvelio;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvelio.Database.DatabaseHelper;
import com.cyvelio.Objects.User;
import com.cyvelio.Utilities.Calculation;
import com.cyvelio.Utilities.Constants;
import com.cyvelio.Utilities.SharedPreferencesManager;
import com.cyvelio.Views.TextViewFont;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

public class UserListActivity extends AppCompatActivity {

    DatabaseHelper dh;
    RecyclerView rv;
    RVAdapter adp;
    FloatingActionButton fab;
    /**
     * Public and static, so it outlives this activity instance; positions in it, including the ad
     * slot, are what the edit intent passes as "i".
     */
    public static ArrayList<User> alUser;
    /**
     * Id of the current user; each row's id is compared with it to decide whether that row shows
     * the current-user icon.
     */
    long id = 0;
    SharedPreferencesManager spm;

    /**
     * Stops a second ad placeholder from being added within this instance.
     */
    boolean isAd = false;

    NativeExpressAdView mNativeExpressAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.UserAppTheme);
        // Window bar colours need API 21, hence the version check; the action bar colour is set
        // inside the same branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Constants.getColor(this,R.color.colorPrimaryUser));
            getWindow().setStatusBarColor(Constants.getColor(this,R.color.colorPrimaryDarkUser));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Constants.getColor(this,R.color.colorPrimaryUser)));
        }
        setContentView(R.layout.activity_user_list);

        Constants.sendScreenAnalytics(this,"User List");

        dh = new DatabaseHelper(this);
        spm = new SharedPreferencesManager(this);
        id = spm.getCurrentUser();

        TextView tv = Constants.getTitleTV(this, "Users");

        // Setting only DISPLAY_SHOW_CUSTOM hides the default title so the custom TextView takes
        // its place; the up arrow is switched back on separately below.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(tv);



        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        rv = (RecyclerView) findViewById(R.id.rv);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        // Each onCreate replaces the static list with a fresh read from the database.
        alUser = dh.getUserList();

        // placeholder entry (id -1) that is rendered as a native ad row
        if(Constants.isNetworkAvailable(this) && alUser.size() > 0 && !isAd)
        {
            // Index 1 puts the ad after the first user: users [A, B] become [A, ad, B], and a
            // single user [A] becomes [A, ad]. The size > 0 test keeps add(1, ...) within bounds.
            alUser.add(1,new User(-1));
            isAd = true;
        }

        // Tells RecyclerView that changes to the adapter's content do not change its own size, so
        // it need not lay itself out again for them.
        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);

        rv.setLayoutManager(llm);
        adp = new RVAdapter();
        rv.setAdapter(adp);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(UserListActivity.this, AddUserActivity.class);
                startActivity(i);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds rows from alUser as it stands, so changes made elsewhere appear only if they
        // were applied to this same list. An added user has become the current one.
        id = spm.getCurrentUser();
        adp.notifyDataSetChanged();
    }

    /**
     * Binds alUser positions directly, so any insertion into or removal from alUser has to be
     * followed by notifyDataSetChanged before the next layout.
     */
    public class RVAdapter extends RecyclerView.Adapter<UserViewHolder> {

        public RVAdapter() {
            super();
        }

        @Override
        public int getItemCount() {
            return alUser.size();
        }

        @Override
        public int getItemViewType(int i) {
            // The ad row has its own type, so a card emptied for the ad is never reused for a user.
            return -1 == alUser.get(i).getId() ? 1 : 0;
        }

        @Override
        public UserViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Both view types inflate the same card layout; for the ad row, the card's children
            // are replaced at bind time.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cv_user, viewGroup, false);
            final UserViewHolder cvh = new UserViewHolder(v);
            return cvh;

        }

        @Override
        public void onBindViewHolder(final UserViewHolder cvh, final int i) {

            if(-1 == alUser.get(i).getId())
            {
                // Posted to the card so it runs after layout, when getWidth and getHeight return
                // measured sizes rather than 0.
                cvh.cv.post(new Runnable() {
                    @Override
                    public void run() {

                        // A rebind of a card that already holds the ad keeps that ad and its size.
                        if(cvh.cv.getChildAt(0) instanceof NativeExpressAdView) return;
                        int width = cvh.cv.getWidth();
                        // The ad is given the card height plus 38 px, and the card itself grows by
                        // 76 px. For a 300 x 200 px card, the card becomes 300 x 276 px and the ad
                        // is dpFromPx(300) - 8 by dpFromPx(238) dp.
                        int height =  cvh.cv.getHeight()+38;
                        // The user views are removed so the ad is the card's only child, which the
                        // instanceof test above looks at on a rebind.
                        cvh.cv.removeAllViews();
                        cvh.cv.setLayoutParams(new RelativeLayout.LayoutParams(width,height+38));

                        // The field holds only the ad view created most recently.
                        mNativeExpressAdView = new NativeExpressAdView(UserListActivity.this);
                        mNativeExpressAdView.setAdSize(new AdSize(Constants.dpFromPx(UserListActivity.this,width)-8,Constants.dpFromPx(UserListActivity.this,height)));
                        mNativeExpressAdView.setAdUnitId("YOUR_NATIVE_AD_UNIT_ID");
                        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                        adRequestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
                        cvh.cv.addView(mNativeExpressAdView);

                        mNativeExpressAdView.loadAd(adRequestBuilder.build());

                    }
                });
            }
            else
            {
                // With no picture, initials are built from the first character of the first and
                // last names, so "ann" and "lee" give "AL", and an empty name makes charAt(0)
                // throw. The image is cleared so a recycled card does not keep another user's
                // picture.
                if(alUser.get(i).getB() == null)
                {
                    cvh.tvInit.setText(alUser.get(i).getFirstName().toUpperCase().charAt(0)+String.valueOf(alUser.get(i).getLastName().toUpperCase().charAt(0)));
                    cvh.ivUser.setImageDrawable(null);
                }
                else
                    cvh.ivUser.setImageBitmap(alUser.get(i).getB());

                cvh.tvName.setText(  alUser.get(i).getFirstName() + " " + alUser.get(i).getLastName());
                cvh.tvWeight.setText("Weight: " + Calculation.getWeight(alUser.get(i).getWeight().doubleValue(),spm));
                cvh.tvHeight.setText("Height: " + Calculation.getHeight(alUser.get(i).getHeight().doubleValue(), spm));
                cvh.tvAge.setText("Age: " + String.valueOf(alUser.get(i).getAge()));
                cvh.cv.setTag(i);
                cvh.cv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The choice is saved first, then the local id is updated and every row
                        // rebound, so the current-user icon moves from the old user to this one.
                        spm.setCurrentUser(alUser.get(i).getId());
                        id = alUser.get(i).getId();
                        notifyDataSetChanged();
                    }
                });

                // Visibility is set on both branches at every bind, so a recycled card never keeps
                // an icon from a row it showed before.
                if(id == alUser.get(i).getId())
                {
                    cvh.ivCurrentUser.setVisibility(View.VISIBLE);
                }
                else
                {
                    cvh.ivCurrentUser.setVisibility(View.GONE);
                }

                // The listener reads the position back from the tag when tapped, so it acts on the
                // position from the latest bind of this view.
                cvh.ivOverflow.setTag(i);
                cvh.ivOverflow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int p = Integer.parseInt(v.getTag().toString());

                        PopupMenu popup = new PopupMenu(UserListActivity.this, cvh.ivOverflow);
                        //Inflating the Popup using xml file
                        popup.getMenuInflater()
                                .inflate(R.menu.menu_user, popup.getMenu());

                        //registering popup with OnMenuItemClickListener
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {

                                switch (item.getItemId())
                                {
                                    case R.id.edit:
                                        Intent intent = new Intent(UserListActivity.this, AddUserActivity.class);
                                        Bundle b = new Bundle();
                                        b.putBoolean("isedit", true);
                                        // Passes the position in alUser, not the user id; with an
                                        // ad at position 1, the second user is at 2.
                                        b.putInt("i", p);
                                        intent.putExtras(b);
                                        startActivity(intent);
                                        break;

                                    case R.id.delete:
                                        AlertDialog.Builder adWarning = new AlertDialog.Builder(UserListActivity.this);
                                        adWarning.setMessage("Are you sure you want to delete?");
                                        adWarning.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // The user is removed from the database first, along
                                                // with their picture and tracker rows, then from
                                                // alUser, and then every row is rebound so positions
                                                // and tags are recomputed. If the last user is
                                                // deleted, the ad placeholder can remain as the only
                                                // row.
                                                dh.deleteUser(alUser.get(p).getId());
                                                alUser.remove(p);
                                                adp.notifyDataSetChanged();
                                                Constants.sendEvent(UserListActivity.this,"User","Delete User");
                                            }
                                        });
                                        adWarning.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        adWarning.show();
                                        break;
                                }

                                // Returns true for every item, marking the click as handled.
                                return true;
                            }
                        });

                        popup.show();//showing popup menu

                    }
                });

            }


        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }
    }

    /**
     * Holds the card and its child views, looked up once per inflated item, so each bind only sets
     * values.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextViewFont tvInit,tvName,tvWeight,tvHeight,tvAge;
        ImageView ivUser,ivOverflow,ivCurrentUser;

        public UserViewHolder(View itemView) {
            super(itemView);

            cv = (CardView) itemView.findViewById(R.id.cv);
            tvInit = (TextViewFont) itemView.findViewById(R.id.tv_init);
            tvName = (TextViewFont) itemView.findViewById(R.id.tv_name);
            tvWeight = (TextViewFont) itemView.findViewById(R.id.tv_weight);
            tvHeight = (TextViewFont) itemView.findViewById(R.id.tv_height);
            tvAge = (TextViewFont) itemView.findViewById(R.id.tv_age);
            ivUser = (ImageView) itemView.findViewById(R.id.iv_user);
            ivOverflow = (ImageView) itemView.findViewById(R.id.iv_overflow);
            ivCurrentUser = (ImageView) itemView.findViewById(R.id.iv_current_user);
        }
    }
}
