/*
 * Shows a loading spinner and a random saved quote, then opens HomeActivity after a delay once the
 * server status allows it. When the device is online, onCreate starts two one-shot Realtime
 * Database reads. One loads the DomesticJobs topics, sorts them by name and hands them to
 * PopupHelper. The other copies the user's canaddpersons flag into preferences for the
 * registration screen. onResume reads the server status, which chooses between opening Home, an
 * update popup or a message popup, and it also refreshes the saved quotes. serverOk schedules the
 * move to Home on the shared handler, and onDestroy cancels it.
 */
package com.jalsanix.rr.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import app.contact.model.MainTopic;
import app.prefs.AppPreferences;
import app.prefs.PopupHelper;

import com.jalsanix.rr.R;
import com.jalsanix.rr.ui.RotateLoading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class SplashScreenActivity extends AppCompatActivity {


    /**
     * Delay in milliseconds before HomeActivity opens, counted from the latest serverOk call.
     */
    public int SPLASH_DISPLAY_LENGTH = 3000;
    public RotateLoading rotateLoading;
    public AppPreferences sharedPreference;
    public TextView quoteTxt;
    /**
     * Filled by getMainTopics. It is created again in onCreate before the read starts.
     */
    public List<MainTopic> maintopicsList = new ArrayList<>();
    public int i = 0;
    //server popup
    public PopupWindow serverPopup;
    /** Holds the pending opening of HomeActivity. */
    public Handler handler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        sharedPreference = new AppPreferences(SplashScreenActivity.this);
        rotateLoading = findViewById(R.id.rotateloading);
        quoteTxt = findViewById(R.id.quoteTxt);
        rotateLoading.start();
        maintopicsList = new ArrayList<>();
        PopupHelper util = new PopupHelper();
        // When offline, both database reads are skipped and Home is scheduled straight away, with
        // a snackbar telling the user why.
        if (util.isNetworkConnected(SplashScreenActivity.this)) {
            getMainTopics();
            checkCannAddpersons();
        } else {
            serverOk();
            util.internetsnackBar(findViewById(R.id.splashScreenMainLinear), "No internet Connection", SplashScreenActivity.this);
        }

        // A random index below the list size picks one stored quote; for example, a size of 4
        // gives 0 to 3. Html.fromHtml renders any markup in the quote. With no saved quotes, the
        // text view keeps the text set by the layout.
        if (sharedPreference.getDailyQuotes() != null && !sharedPreference.getDailyQuotes().isEmpty()) {
            Random rand = new Random();
            int rand_int1 = rand.nextInt(sharedPreference.getDailyQuotes().size());
            quoteTxt.setText(Html.fromHtml(sharedPreference.getDailyQuotes().get(rand_int1)));
        }


    }

    /**
     * Copies this user's canaddpersons value into preferences, or "" when the child is absent,
     * which RegisterActivity treats as no request made. A cancelled read leaves the stored value
     * unchanged.
     */
    private void checkCannAddpersons() {
        FirebaseDatabase.getInstance().getReference("user").child(sharedPreference.getUserUID()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.child("canaddpersons").getValue() != null) {
                    sharedPreference.setCanAddperson(dataSnapshot.child("canaddpersons").getValue().toString());
                } else {
                    sharedPreference.setCanAddperson("");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * The status check runs on every resume. Because serverOk clears the handler first, repeated
     * "ok" results still open Home only once.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkServerStatus();
    }

    /**
     * Reads ServerStatus/status once, and its status child chooses the path. "ok" schedules Home.
     * "update" compares the installed version code with versioncode: it shows an update popup only
     * when the installed code is lower, and otherwise schedules Home. For example, installed 12
     * against server 14 shows the popup, while 14 against 14 proceeds. Any other value stops the
     * spinner and shows title and sub in a popup whose OK button only closes it. A null snapshot
     * does nothing.
     */
    private void checkServerStatus() {
        int versioncode = 0;
        try {
            // If the package lookup fails, the version code stays 0, and the update branch below
            // then skips both the comparison and serverOk.
            versioncode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Copied into an effectively final local so the anonymous listener can read it.
        int finalVersioncode = versioncode;
        FirebaseDatabase.getInstance().getReference("ServerStatus").child("status").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    if (dataSnapshot.child("status").getValue().toString().equalsIgnoreCase("ok")) {
                        serverOk();
                    } else if (dataSnapshot.child("status").getValue().toString().equalsIgnoreCase("update")) {
                        if (finalVersioncode != 0) {
                            int serverVersionCode = dataSnapshot.child("versioncode").getValue(Integer.class);
                            if (finalVersioncode < serverVersionCode) {
                                showServerPopup(SplashScreenActivity.this, dataSnapshot.child("title").getValue().toString(), dataSnapshot.child("sub").getValue().toString(), "update");
                            } else {
                                serverOk();
                            }
                        }
                    } else {
                        rotateLoading.stop();
                        showServerPopup(SplashScreenActivity.this, dataSnapshot.child("title").getValue().toString(), dataSnapshot.child("sub").getValue().toString(), "");
                    }
                    // Quotes are collected in child order and saved only when none are stored or
                    // the server list is longer. For example, 3 stored and 5 on the server
                    // replaces them, while 5 and 5 keeps the stored list.
                    if (dataSnapshot.child("dailyQuotes").getValue() != null) {
                        List<String> dailyQuotesList = new ArrayList<>();
                        for (DataSnapshot snapshot : dataSnapshot.child("dailyQuotes").getChildren()) {
                            dailyQuotesList.add(snapshot.getValue().toString());
                        }
                        if (sharedPreference != null && (sharedPreference.getDailyQuotes() == null || sharedPreference.getDailyQuotes().size() < dailyQuotesList.size())) {
                            sharedPreference.saveDailyQuotes(dailyQuotesList);
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                // Without a status the app still opens, as it does offline.
                serverOk();
            }
        });
    }

    /**
     * After SPLASH_DISPLAY_LENGTH this opens HomeActivity without animation. finish() keeps Back
     * from returning to the splash.
     * A later call replaces a pending one, so Home opens once.
     */
    private void serverOk() {
        handler.removeCallbacksAndMessages(null);
        /* The handler starts the HomeActivity
         * and close this Splash-Screen after some seconds.*/
        handler.postDelayed(() -> {
            rotateLoading.stop();
            Intent mainIntent = new Intent(SplashScreenActivity.this,
                    HomeActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(mainIntent);
            finish();
        }, SPLASH_DISPLAY_LENGTH);
    }


    /** Leaving the splash (Back) drops the pending opening of HomeActivity. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reads every DomesticJobs child once and turns its name, icon and id into a MainTopic. It
     * then sorts the list by name, ignoring case, and publishes it through the static
     * PopupHelper.setMainTopicList. Each child needs all three values, because each is read with
     * toString.
     */
    private void getMainTopics() {
        FirebaseDatabase.getInstance().getReference("DomesticJobs")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {
                        Log.e("dataSnapshot", "onCancelled" + error);
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.e("dataSnapshot", "dataSnapshot" + dataSnapshot);
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            MainTopic maintopic = new MainTopic();
                            maintopic.setName(snapshot.child("name").getValue().toString());
                            maintopic.setIcon(snapshot.child("icon").getValue().toString());
                            maintopic.setId(snapshot.child("id").getValue().toString());
                            maintopicsList.add(maintopic);
                        }
                        // Ignoring case means "cook" sorts before "Driver".
                        Collections.sort(maintopicsList, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                MainTopic maintopic1 = (MainTopic) o1;
                                MainTopic maintopic2 = (MainTopic) o2;
                                return maintopic1.getName().compareToIgnoreCase(maintopic2.getName());
                            }
                        });
                        PopupHelper.setMainTopicList(maintopicsList);
                    }
                });
    }


    /**
     * Shows a full-screen popup with the given title and text. When update is "update", OK also
     * opens the store page through PopupHelper.gotoPlayStore; for any other value, OK only closes
     * the popup.
     */
    public void showServerPopup(Activity activity, String title, String subTitle, String update) {

        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.server_popup, null);
        serverPopup = new PopupWindow(activity);
        serverPopup.setContentView(popupView);
        serverPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        serverPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        serverPopup.setFocusable(true);
        serverPopup.setOutsideTouchable(false);
        // create the popup window
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        boolean focusable = true;
        // This second instance is the one shown. Reassigning serverPopup means the OK button
        // dismisses the popup that is on screen.
        serverPopup = new PopupWindow(popupView, width, height, focusable);
        serverPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        serverPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView titleTxt = (TextView) popupView.findViewById(R.id.serverTitleTxt);
        TextView subTitleTxt = (TextView) popupView.findViewById(R.id.serversubTitleTxt);
        Button ok = (Button) popupView.findViewById(R.id.btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                serverPopup.dismiss();
                if (update.equalsIgnoreCase("update")) {
                    PopupHelper helper = new PopupHelper();
                    helper.gotoPlayStore(activity);
                }
            }
        });
        // set the text of the popup window
        titleTxt.setText(title);
        subTitleTxt.setText(subTitle);

    }

}
