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

import b.b.k.m;

import c.c.e.n.b_2;
import c.c.e.n.c_2;
import c.c.e.n.j_2;
import c.c.e.n.q;
import c.c.e.n.u.x0.p.a_2;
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

/**
 * Splash screen. It loads topics and the add-person status, checks the server status on every
 * resume, and then opens HomeActivity after a delay.
 */
public class SplashScreenActivity extends m {


    /**
     * Delay in milliseconds before leaving the splash; 3000 is 3 seconds.
     */
    public int SPLASH_DISPLAY_LENGTH = 3000;
    public RotateLoading rotateLoading;
    public AppPreferences sharedPreference;
    public TextView quoteTxt;
    public List<MainTopic> maintopicsList = new ArrayList<>();
    public int i = 0;
    //server popup
    public PopupWindow serverPopup;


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
        // Online, leaving the splash waits for the status reply in checkServerStatus. Offline,
        // serverOk is scheduled directly so the app still opens.
        if (util.isNetworkConnected(SplashScreenActivity.this)) {
            getMainTopics();
            checkCannAddpersons();
        } else {
            serverOk();
            util.internetsnackBar(findViewById(R.id.splashScreenMainLinear), "No internet Connection", SplashScreenActivity.this);
        }

        if (sharedPreference.getDailyQuotes() != null && !sharedPreference.getDailyQuotes().isEmpty()) {
            Random rand = new Random();
            // Random index in [0, size); for example, 5 cached quotes give 0 to 4. Html.fromHtml
            // lets quotes carry markup.
            int rand_int1 = rand.nextInt(sharedPreference.getDailyQuotes().size());
            quoteTxt.setText(Html.fromHtml(sharedPreference.getDailyQuotes().get(rand_int1)));
        }


    }

    /**
     * A missing "canaddpersons" is stored as "", which RegisterActivity treats as "no request sent
     * yet".
     */
    private void checkCannAddpersons() {
        j_2.c().a("user").a(sharedPreference.getUserUID()).a(new q() {
            @Override
            public void onDataChange(b_2 dataSnapshot) {
                if (dataSnapshot.a("canaddpersons").d() != null) {
                    sharedPreference.setCanAddperson(dataSnapshot.a("canaddpersons").d().toString());
                } else {
                    sharedPreference.setCanAddperson("");
                }
            }

            @Override
            public void onCancelled(c_2 databaseError) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only on create, so returning to this screen repeats the
        // status check.
        checkServerStatus();
    }

    private void checkServerStatus() {
        // Stays 0 when the package lookup fails; the "update" branch treats 0 as an unknown
        // installed version.
        int versioncode = 0;
        try {
            versioncode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int finalVersioncode = versioncode;
        j_2.c().a("ServerStatus").a("status").a(new q() {
            @Override
            public void onDataChange(b_2 dataSnapshot) {
                // Status "ok" proceeds. Status "update" shows the popup only when the installed
                // version is below "versioncode": installed 12 against server 13 shows it, while
                // 13 or higher proceeds. Any other status stops the loader and shows a popup with
                // no navigation.
                if (dataSnapshot.d() != null) {
                    if (dataSnapshot.a("status").d().toString().equalsIgnoreCase("ok")) {
                        serverOk();
                    } else if (dataSnapshot.a("status").d().toString().equalsIgnoreCase("update")) {
                        if (finalVersioncode != 0) {
                            int Appversion = a_2.a(dataSnapshot.a("versioncode").a.c_4.getValue(), Integer.class);
                            if (finalVersioncode < Appversion) {
                                showServerPopup(SplashScreenActivity.this, dataSnapshot.a("title").d().toString(), dataSnapshot.a("sub").d().toString(), "update");
                            } else {
                                serverOk();
                            }
                        }
                    } else {
                        rotateLoading.stop();
                        showServerPopup(SplashScreenActivity.this, dataSnapshot.a("title").d().toString(), dataSnapshot.a("sub").d().toString(), "");
                    }
                    dataSnapshot.a("dailyQuotes");
                    if (dataSnapshot.a("dailyQuotes").d() != null) {
                        List<String> dailyQuotesList = new ArrayList<>();
                        for (b_2 snapshot : dataSnapshot.a("dailyQuotes").a()) {
                            dailyQuotesList.add(snapshot.d().toString());
                        }
                        // The cache is replaced only when the server sends more quotes than are
                        // stored: 8 cached and 10 served saves them, 10 and 10 keeps the old list.
                        // Edits that keep the count never reach the device.
                        if (sharedPreference != null && (sharedPreference.getDailyQuotes() == null || sharedPreference.getDailyQuotes().size() < dailyQuotesList.size())) {
                            sharedPreference.saveDailyQuotes(dailyQuotesList);
                        }
                    }
                }
            }

            @Override
            public void onCancelled(c_2 databaseError) {

            }
        });
    }

    /**
     * After SPLASH_DISPLAY_LENGTH this opens HomeActivity without animation. finish() keeps Back
     * from returning to the splash.
     */
    private void serverOk() {
        /* New Handler to start the HomeActivity
         * and close this Splash-Screen after some seconds.*/
        new Handler().postDelayed(() -> {
            rotateLoading.stop();
            Intent mainIntent = new Intent(SplashScreenActivity.this,
                    HomeActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(mainIntent);
            finish();
        }, SPLASH_DISPLAY_LENGTH);
    }


    private void getMainTopics() {
        j_2.c().a("DomesticJobs")
                .a(new q() {
                    @Override
                    public void onCancelled(c_2 error) {
                        Log.e("dataSnapshot", "onCancelled" + error);
                    }

                    @Override
                    public void onDataChange(b_2 dataSnapshot) {
                        Log.e("dataSnapshot", "dataSnapshot" + dataSnapshot);
                        // Results are appended to maintopicsList, which onCreate resets. The list
                        // is sorted by name, ignoring case, before it is handed to PopupHelper.
                        for (b_2 snapshot : dataSnapshot.a()) {
                            MainTopic maintopic = new MainTopic();
                            maintopic.setName(snapshot.a("name").d().toString());
                            maintopic.setIcon(snapshot.a("icon").d().toString());
                            maintopic.setId(snapshot.a("id").d().toString());
                            maintopicsList.add(maintopic);
                        }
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
        // Full-screen and focusable, so the popup takes input over the splash until OK is pressed.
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
                // Only the exact value "update" (any case) sends the user to the store; any other
                // value just dismisses the popup.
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
