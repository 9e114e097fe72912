package com.jalsanix.rr.Activity;

import a.a.b.b.h.k_2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;

import b.b.k.l;
import b.b.k.m;
import b.i.e.n;
import b.t.i_2;
import b.t.j_2$a;
import b.t.w.c_2;
import b.t.w.d_2;

import c.c.b.b.h.a.de2;
import c.c.b.b.m.h_2;
import c.c.e.a0.b0;
import c.c.e.a0.i0;
import c.c.e.a0.j_2;
import c.c.e.n.q;
import app.image.u;
import app.image.y;
import app.prefs.AppPreferences;
import app.prefs.PopupHelper;
import app.crop.ImageCropper;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalsanix.rr.FirebaseChat.ChatListMainActivity;
import com.jalsanix.rr.R;
import com.jalsanix.rr.ui.Fragment.ProfileFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class HomeActivity extends m{
    public AppPreferences sharedPreference;
    public c_2 mAppBarConfiguration;
    public DrawerLayout drawer;
    public NavigationView navigationView;
    public PopupHelper util;
    public CircleImageView imageView;
    public TextView nameTxt,versionTxt,setDistTxt;
    public NavController navController;
    public TextView subTxtView;
    public Uri uri;
    public j_2 mStorageRef;
    /**
     * These two codes route gallery picks in onActivityResult. They must stay distinct from each
     * other and from 6708 and 6709, which are used for crop results.
     */
    public int REQUEST_PROFILEPIC=1625;
    public int  REQUEST_IMAGES=1624;
    public String from ="";
    public Spinner districtspinner;
    public String cacheName="";
    /**
     * Saved district choices are indices into this array, so reordering or inserting names changes
     * what stored values mean.
     */
    public String[]districts={"Thiruvananthapuram","Kollam","Alappuzha","Pathanamthitta","Kottayam","Idukki","Ernakulam"
            ,"Thrissur","Palakkad","Malappuram","Kozhikode","Wayanadu","Kannur","Kasaragod"};
    public boolean chooseDistrict=false;
    public LinearLayout topMsgLinear;

    /**
     * Automatic leads to the location permission dialog, Manuval opens the district spinner, and
     * No does nothing.
     */
    private void districtYesNoPopup(){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        locationYesNoPopup();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        districtspinner.performClick();
                        break;
                }
            }
        };
        l.a_2 builder = new l.a_2(this);
        AlertController.b_2 params = builder.a;
        params.h = "Automatic detection or manual?";
        params.f = "Set Location";
        params.i = "Automatic";
        params.k = dialogClickListener;
        params.o = "Manuval";
        params.q = dialogClickListener;
        params.l = "No";
        params.n = dialogClickListener;
        builder.a().show();
    }

    private void locationYesNoPopup(){
        // The dialog appears only when fine location is not granted; if it is already granted,
        // nothing happens.
        if(b.i.f.a_2.a(HomeActivity.this , android.Manifest.permission.ACCESS_FINE_LOCATION) !=  PackageManager.PERMISSION_GRANTED){
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:

                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };
            l.a_2 builder = new l.a_2(this);
            AlertController.b_2 params = builder.a;
            params.h = "Please allow location permission for automatic detection";
            params.f = "Permission needed";
            params.i = "Ok";
            params.k = dialogClickListener;
            params.l = "Cancel";
            params.n = dialogClickListener;
            builder.a().show();
        }
    }
    /**
     * onRequestPermissionsResult only logs, so after the user grants this permission the picker
     * does not open until SelectProfileImage is called again.
     */
    public int reqWritePermission=2;

    private void setMenuIcons(){
        int[] topLevelDestinationIds = {//set important navigation drawer list items
                R.id.nav_home,
                R.id.nav_alert,
                R.id.nav_send_feedback,
                R.id.nav_tools
        };
        Set<Integer> ids=new HashSet<>();
        for(int id : topLevelDestinationIds){
            ids.add(id);
        }
        // these menu IDs are treated as top-level destinations of the drawer
        mAppBarConfiguration = new c_2(ids, drawer, null, null);
        navController = k_2.a(this, R.id.nav_host_fragment);
        NavController navController = this.navController;
        c_2 mAppBarConfiguration = this.mAppBarConfiguration;
        navController.a(new b.t.w.b_2(this, mAppBarConfiguration));
        NavigationView navigationView = this.navigationView;
        NavController navController2 = navController;
        navigationView.setNavigationItemSelectedListener(new d_2(navController2, navigationView));
        WeakReference weakReference = new WeakReference(navigationView);
        navController2.a(new b.t.w.e_2(weakReference, navController2));
        if(sharedPreference.getPhoneNumber().equalsIgnoreCase("")){
            // An empty stored phone number is treated as logged out; getPhoneNumber() must not
            // return null here.
            this.navigationView.getMenu().findItem(R.id.nav_profile).setVisible(false);
            this.navigationView.getMenu().findItem(R.id.nav_chat).setVisible(false);
            this.navigationView.getMenu().findItem(R.id.nav_send_feedback).setVisible(false);
            this.navigationView.getMenu().findItem(R.id.nav_login).setVisible(true);
            this.navigationView.getMenu().findItem(R.id.nav_register).setVisible(false);
        }else{
            this.navigationView.getMenu().findItem(R.id.nav_register).setVisible(true);
            this.navigationView.getMenu().findItem(R.id.nav_login).setVisible(false);
            this.navigationView.getMenu().findItem(R.id.nav_profile).setVisible(true);
            this.navigationView.getMenu().findItem(R.id.nav_chat).setVisible(true);
            this.navigationView.getMenu().findItem(R.id.nav_send_feedback).setVisible(true);
        }
    }
    private void showTapTarget(){
        // anchor view for the main menu tutorial target
        View view=(View) findViewById(R.id.taptargetView);
        // create a title and description for our target
        String title="This is Main Menu";
        String description="Please update your profile page by signing in";
        // configure the target's colors, text sizes and behaviour
        c.b.a.c_2 target = new c.b.a.e_2(view, title, description);
        target.i = R.color.app_sub_grey;
        target.j = R.color.transparent;
        target.u = 20;
        target.l = R.color.white;
        target.v = 15;
        target.m = R.color.white;
        target.l = R.color.white;
        target.m = R.color.white;
        Typeface typeface = Typeface.SANS_SERIF;
        if (typeface == null) {
            throw new IllegalArgumentException("Cannot use a null typeface");
        }
        target.g = typeface;
        target.h = typeface;
        target.k = R.color.black;
        target.w = true;
        target.x = false;
        target.y = true;
        target.z = true;
        target.d = 40;

        c.b.a.d_2.a(this, target, new c.b.a.d_2.m(){
            @Override
            public void onTargetClick(c.b.a.d_2 view) {
                super.onTargetClick(view);
                if (mAppBarConfiguration.b != null) {
                    mAppBarConfiguration.b.e(Gravity.START);
                }
                sharedPreference.saveMenuTutorialclick("done");
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initViews();

        c.c.b.b.a.t.c_2 initializationStatusl = new c.c.b.b.a.t.c_2() {
            @Override
            public void onInitializationComplete(c.c.b.b.a.t.b_2 initializationStatus) {
            }
        };
        de2.b().a(this, null, initializationStatusl);
        util=new PopupHelper();
        mStorageRef = c.c.e.a0.c_2.c().b();
        // Must come before setHeaderField and setMenuIcons, which both read it; onResume
        // null-checks it because it may run before this point.
        sharedPreference=new AppPreferences(this);
        // Name snapshot compared in onResume to detect a profile change.
        cacheName=sharedPreference.getName();
        // The categories list is reset to empty every time this activity is created.
        sharedPreference.saveCategoriesList(new ArrayList<>());
        Intent intent=getIntent();
        if(intent.getStringExtra("from")!=null){
            from=intent.getStringExtra("from");
        }
        setHeaderField();

        // Subscribes to a messaging topic named by the UID; skipped when no UID is stored.
        if(sharedPreference.getUserUID()!=null && ! sharedPreference.getUserUID().equalsIgnoreCase("")) {//subscribe to the user's own topic
            FirebaseMessaging.c().a(sharedPreference.getUserUID())
                    .a(new c.c.b.b.m.f_2<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }
                    });
        }


        setMenuIcons();
        Bundle params = new Bundle();
        params.putString("activity", "main");
        FirebaseAnalytics.getInstance(this).a("main_activity_ready", params);

        // Installed after setMenuIcons, so it replaces the listener set there. Every item still
        // goes through k_2.a and the drawer call at the end.
        navigationView.setNavigationItemSelectedListener(new NavigationView.b_2() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()){
                    case R.id.nav_share:
                        shareAppLink();
                        break;
                    case R.id.nav_rate:
                        PopupHelper util=new PopupHelper();
                        util.gotoPlayStore(HomeActivity.this);
                        break;
                    case R.id.nav_moreapps:
                        PopupHelper util1=new PopupHelper();
                        util1.gotoPlayStoreApps(HomeActivity.this);
                        break;
                    case R.id.nav_login:
                        Intent intent=new Intent(HomeActivity.this,LoginActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.nav_register:
                        PopupHelper util2=new PopupHelper();
                        // Registration requires a stored name; without one, only a toast is shown.
                        if(sharedPreference.getName()!=null && !sharedPreference.getName().equalsIgnoreCase("")) {
                            Intent intent2 = new Intent(HomeActivity.this, RegisterActivity.class);
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent2);
                        }
                        else {
                            util2.showToast(findViewById(R.id.drawer_layout),"Please update your profile");
                        }
                        Log.e("ZZZZZ", "showRegisterPopup ");
                        break;
                    case R.id.nav_chat:
                        Intent intentchat=new Intent(HomeActivity.this, ChatListMainActivity.class);
                        intentchat.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intentchat);
                        break;
                    case R.id.nav_website:
                        Intent intentwebsite=new Intent(HomeActivity.this,WebviewActivity.class);
                        intentwebsite.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intentwebsite.putExtra("url","https://examplecorp.example/");
                        startActivity(intentwebsite);
                        break;
                }
                k_2.a(menuItem, navController);
                drawer.a(Gravity.START);
                return true;
            }
        });

        // Only users with a stored phone number get their token written. The record key comes from
        // FirebaseAuth, not from the stored UID.
        if(!sharedPreference.getPhoneNumber().equalsIgnoreCase("")){
            FirebaseInstanceId.p().b().a(new c.c.b.b.m.f_2<c.c.e.t.a_2>() {//get new token call

                @Override
                public void onSuccess(c.c.e.t.a_2 instanceIdResult) {
                    String newToken = ((c.c.e.t.d_2) instanceIdResult).b;
                    HashMap<String,Object> update=new HashMap<>();
                    update.put("firebasetoken",newToken);
                    c.c.e.n.j_2.c().a("user").a(FirebaseAuth.getInstance().a().s()).a(update).a(new c.c.b.b.m.d_2<Void>() {
                        @Override
                        public void onComplete(h_2<Void> task) {

                        }
                    });
                }
            });
        }
        // from is never null here, since it starts as "" and is replaced only by a non-null extra.
        if(from!=null ) {
            if(from.equalsIgnoreCase("login")){//first time login check
                // A first login without a stored name opens the profile page after a 500 ms delay.
                if(sharedPreference.getName().equalsIgnoreCase("")){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            navigationView.setCheckedItem(R.id.nav_profile);
                            navController.a(R.id.nav_profile, null, null);
                        }
                    }, 500);
                }
            }else {
                // The tutorial keeps showing until its target is tapped, which stores "done" as
                // the tutorial flag.
                if (sharedPreference.getName().equalsIgnoreCase("") && sharedPreference.getTutorialclick().equalsIgnoreCase("")) {
                    showTapTarget();
                }
            }
        }

        setDistTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDistrict=true;
                districtspinner.performClick();
            }
        });
        // 0 is what this check reads as unset, but it is also the index of the first district.
        if(sharedPreference.getDefDistrict()==0){
            topMsgLinear.setVisibility(View.VISIBLE);
        }

        districtspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                
                Log.e("def","pos"+position);
                // Android calls onItemSelected when the adapter is first attached, with position
                // 0. The flag set by setDistTxt's click keeps that automatic call from overwriting
                // the saved district.
                if(chooseDistrict) {
                    sharedPreference.setDefDistrict(position);
                    // position indexes districts, so it ranges from 0 to 13.
                    setDistTxt.setText("Your location : " + districts[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Log.e("def","onNothingSelected");

            }
        });
        ArrayAdapter<String> adapter
                = new ArrayAdapter<String>(this,R.layout.spinner_item,districts){
        };

// Drop down layout style - list view with radio button
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

// attaching data adapter to spinner
        districtspinner.setAdapter(adapter);
        // Only clears the view's selected state; the spinner keeps its current item.
        districtspinner.setSelected(false);
    }
    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = k_2.a(this, R.id.nav_host_fragment);
        c_2 configuration = this.mAppBarConfiguration;
        DrawerLayout drawerLayout = configuration.b;
        i_2 currentDestination = navController.b();
        Set<Integer> topLevelIds = configuration.b();
        boolean handled;
        // All three must hold: a drawer was configured, a current destination exists, and that
        // destination is one of the top-level ids.
        if (drawerLayout != null && currentDestination != null && k_2.a(currentDestination, topLevelIds)) {
            // at a top-level destination the up button opens the drawer
            drawerLayout.e(Gravity.START);
            handled = true;
        } else {
            // With exactly one back stack entry, a normal pop would leave nothing, so the parent
            // is reached through a new task instead.
            if (navController.c() == 1) {
                // only one back stack entry: rebuild the parent screens as a new task through a deep link
                handled = false;
                i_2 destination = navController.b();
                b.t.j_2 parent;
                int childId;
                // Climbs from the current destination to its parent for as long as the parent's l
                // field equals the id just left. The loop ends at the first parent where they
                // differ, or with null at the root.
                do {
                    childId = destination.e;
                    parent = destination.d;
                    destination = parent;
                } while (parent != null && parent.l == childId);
                // A null parent means no ancestor qualified, so handled stays false and the
                // fallback below runs.
                if (parent != null) {
                    Context context = navController.a;
                    Intent intent;
                    if (context instanceof Activity) {
                        intent = new Intent(context, context.getClass());
                    } else {
                        intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        if (intent == null) {
                            intent = new Intent();
                        }
                    }
                    // NEW_TASK together with CLEAR_TASK drops the current task, so the parent
                    // screens are rebuilt in a fresh one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    b.t.j_2 graph = navController.d();
                    int targetId = destination.e;
                    if (graph != null) {
                        // Breadth-first search of the whole graph, nested graphs included, for the
                        // node whose id matches the ancestor found above. The first match wins.
                        ArrayDeque<i_2> queue = new ArrayDeque<>();
                        queue.add(graph);
                        i_2 found = null;
                        while (!queue.isEmpty() && found == null) {
                            i_2 node = queue.poll();
                            if (node.e == targetId) {
                                found = node;
                                continue;
                            }
                            if (node instanceof b.t.j_2) {
                                Iterator iterator = new j_2$a((b.t.j_2) node);
                                while (iterator.hasNext()) {
                                    queue.add((i_2) iterator.next());
                                }
                            }
                        }
                        // The ancestor was reached from the current destination, so its id should
                        // be in the graph. An absent id aborts with IllegalArgumentException
                        // rather than building a partial deep link.
                        if (found == null) {
                            String destinationName = i_2.a(context, targetId);
                            throw new IllegalArgumentException("navigation destination " + destinationName
                                    + " is unknown to this NavController");
                        }
                        intent.putExtra("android-support-nav:controller:deepLinkIds", found.p());
                    }
                    // This check can only fail when no id array was stored, which happens when the
                    // graph was null and the search above was skipped.
                    if (intent.getIntArrayExtra("android-support-nav:controller:deepLinkIds") == null) {
                        if (graph == null) {
                            throw new IllegalStateException("You must call setGraph() before constructing the deep link");
                        }
                        throw new IllegalStateException("You must call setDestination() before constructing the deep link");
                    }
                    n taskStack = new n(context);
                    taskStack.a(new Intent(intent));
                    // Every intent in the stack gets the same original intent as an extra, not
                    // only the one added just above.
                    for (int i = 0; i < taskStack.c.size(); i++) {
                        taskStack.c.get(i).putExtra("android-support-nav:controller:deepLinkIntent", intent);
                    }
                    // The current activity is finished only after the new task has been started,
                    // and only when navController.b_4 holds one.
                    taskStack.p();
                    Activity activity = navController.b_4;
                    if (activity != null) {
                        activity.finish();
                    }
                    handled = true;
                }
            } else {
                // With more than one entry, the controller's own pop decides whether the press was
                // handled.
                handled = navController.e();
            }
            // Fallback when neither path handled the press.
            if (!handled) {
                configuration.a();
            }
        }
        // super runs only when nothing above handled the press.
        return handled || super.onSupportNavigateUp();
    }

    public void setHeaderField(){

        y request=null;
        // An empty stored URL loads the placeholder drawable directly; getProfilePic() must not
        // return null.
        if(!sharedPreference.getProfilePic().equalsIgnoreCase("")) {
            request= u.a()
                    .a(sharedPreference.getProfilePic());
           request.a(R.drawable.profile_empty);
           request.b(R.drawable.profile_empty);
        }else{
            request= u.a()
                    .a(R.drawable.profile_empty);
        }
        request.a(imageView,null);
        nameTxt.setText(sharedPreference.getName());
        subTxtView.setText(sharedPreference.getPhoneNumber());
    }

    private void beginCropImage(Uri sourceUri){
        this.uri= Uri.parse(String.valueOf(sourceUri));
        // Both crop paths write to the same cache file named cropped, so a new crop overwrites the
        // previous result.
        ImageCropper.of(sourceUri, Uri.fromFile(new File(getCacheDir(), "cropped"))).asSquare().startcropimg(this);
    }

    private void beginCropProfilePic(Uri sourceUri){
        this.uri= Uri.parse(String.valueOf(sourceUri));
        ImageCropper.of(sourceUri, Uri.fromFile(new File(getCacheDir(), "cropped"))).asSquare().start(
                this);
    }


    private void checkImagesListSize(final Uri sourceUri){
        Toast.makeText(this,"Please wait",Toast.LENGTH_SHORT).show();
        util.showLoadingPopup(this);
        c.c.e.n.j_2.c().a("user")
                .a(sharedPreference.getUserUID())
                .a("images")
                .a(new q() {//read data
                    @Override
                    public void onCancelled(c.c.e.n.c_2 databaseError) {

                        util.dismissLoadingPopup();
                        Toast.makeText(HomeActivity.this,"Something went wrong",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDataChange(c.c.e.n.b_2 dataSnapshot) {
                        // Five or more entries under images refuses the upload and dismisses the
                        // loading popup here. Otherwise saveImagesToFirebase dismisses it once the
                        // upload completes.
                        if(dataSnapshot.b() >= 5){
                            util.dismissLoadingPopup();
                            Toast.makeText(HomeActivity.this,"Only upto 5 images",Toast.LENGTH_SHORT).show();
                        }else{
                            saveImagesToFirebase(sourceUri);
                        }
                    }
                });


    }


    private void cropedImageToImages(int resultCode,Intent data){
        if(resultCode == Activity.RESULT_OK) {
            Uri resultUri = ImageCropper.getOutput(data);
            new PopupHelper().showToast(findViewById(R.id.drawer_layout), "Uploading image.Please wait..");
            if(resultUri!=null) {// We have a image to show
                try {
                    // The cropped image is decoded, re-encoded and written back through
                    // getImageUri, so the URI that gets uploaded is a new media store entry, not
                    // the cache file.
                    Bitmap bitmap_2 = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap_2.compress(Bitmap.CompressFormat.PNG, 50, bytes);
                    InputStream isBm = new ByteArrayInputStream(bytes.toByteArray());
                    bitmap_2 = BitmapFactory.decodeStream(isBm);
                    resultUri = getImageUri(this, bitmap_2);
                }catch (IOException e){
                    e.printStackTrace();
                }
                checkImagesListSize(resultUri);//to check the images container size
            }
        }else if(resultCode == 404){// crop error
            Exception error = ImageCropper.getError(data);
            Toast.makeText(HomeActivity.this,error.getMessage(),Toast.LENGTH_SHORT).show();
        }

    }

    private void cropedImageToProfilePic(int resultCode,Intent data){
        if(resultCode == Activity.RESULT_OK) {
            Uri resultUri = ImageCropper.getOutput(data);
            if(resultUri!=null) {// We have a image to show

                new PopupHelper().showToast(findViewById(R.id.drawer_layout),"Uploading image.Please wait..");
                // Refreshes the header from stored preferences, which still hold the old picture
                // URL. The new URL is stored only once the upload's download URL arrives.
                setHeaderField();
                try {
                    // Same re-encoding as for gallery images; the uploaded URI is the new media
                    // store entry.
                    Bitmap bitmap_2 = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap_2.compress(Bitmap.CompressFormat.PNG, 50, bytes);
                    InputStream isBm = new ByteArrayInputStream(bytes.toByteArray());
                    bitmap_2 = BitmapFactory.decodeStream(isBm);
                    resultUri = getImageUri(this, bitmap_2);
                }catch (IOException e){
                    e.printStackTrace();
                }
                savetoFirebaseStoreage(resultUri);//function for save profilepic

            }
        }else if(resultCode == 404){// crop error
            Exception error = ImageCropper.getError(data);
            Toast.makeText(HomeActivity.this,error.getMessage(),Toast.LENGTH_SHORT).show();

        }

    }


    private void initViews() {
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        setDistTxt=findViewById(R.id.setDistTxt);
        districtspinner=findViewById(R.id.districtspinner);
        topMsgLinear=findViewById(R.id.topMsgLinear);
        // Header views are looked up in the navigation view's header at index 0.
        View headerview=navigationView.b(0);
        nameTxt=headerview.findViewById(R.id.headernameTxt);
        imageView=headerview.findViewById(R.id.profimageView);
        subTxtView=headerview.findViewById(R.id.subTxtView);
        versionTxt=headerview.findViewById(R.id.versionTxt);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            versionTxt.setText("Version "+version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    private void saveImagesToFirebase(Uri imageuri) {
        Toast.makeText(this,"Uploading...",Toast.LENGTH_SHORT).show();
        // The UID and the millisecond timestamp are joined with no separator. For example, UID abc
        // at 1700000000000 gives images/abc1700000000000.jpg, so each upload creates a new object.
        final j_2 riversRef = mStorageRef.a(new StringBuilder("images/").append(sharedPreference.getUserUID()).append(System.currentTimeMillis()).append(".jpg").toString());
        b0 uploadTask = riversRef.a(imageuri);
        uploadTask.a_7(new c.c.b.b.m.f_2<i0.b_2>() {
            @Override
            public void onSuccess(i0.b_2 taskSnapshot) {

                riversRef.b().a(new c.c.b.b.m.f_2<Uri>() {//save imageurl to firebase
                    @Override
                    public void onSuccess(Uri uri) {
                        c.c.e.n.j_2.c().a("user")
                                .a(sharedPreference.getUserUID())
                                .a("images").c().a((Object) uri.toString())//set url
                                .a(new c.c.b.b.m.f_2<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        util.dismissLoadingPopup();
                                        Toast.makeText(HomeActivity.this,"Success",Toast.LENGTH_SHORT).show();

                                    }
                                });
                    }
                });
            }
        });

        uploadTask.a_6(new c.c.b.b.m.e_2() {
            @Override
            public void onFailure(Exception exception) {
                Toast.makeText(HomeActivity.this,"Something went wrong",Toast.LENGTH_SHORT).show();
                util.dismissLoadingPopup();
            }
        });



    }


    private void savetoFirebaseStoreage(Uri imageuri) {
        Toast.makeText(this,"Please wait",Toast.LENGTH_SHORT).show();
        util.showLoadingPopup(this);
        ProfileFragment prf=(ProfileFragment)getSupportFragmentManager().b(R.id.profilepagecontainer);
        // The fragment receives the local image URI before the upload starts, whether or not the
        // upload later succeeds.
        ProfileFragment.setProfileImage(imageuri.toString());
        // One fixed name per user, so a new profile picture replaces the previous object.
        final j_2 riversRef = mStorageRef.a(new StringBuilder("profilepic/").append(FirebaseAuth.getInstance().a().s()).append(".jpg").toString());
        b0 uploadTask = riversRef.a(imageuri);
        uploadTask.a_7(new c.c.b.b.m.f_2<i0.b_2>() {
            @Override
            public void onSuccess(i0.b_2 taskSnapshot) {

                riversRef.b().a(new c.c.b.b.m.f_2<Uri>() {//save imageurl to firebase
                    @Override
                    public void onSuccess(Uri uri) {
                        HashMap<String,Object> userdata=new HashMap<>();
                        userdata.put("profilepic",uri.toString());
                        // Preferences are updated before the database write finishes, regardless
                        // of its outcome.
                        sharedPreference.saveProfilePic(uri.toString());
                        c.c.e.n.j_2.c().a("user")
                                .a(FirebaseAuth.getInstance().a().s()).a(userdata).a(new c.c.b.b.m.d_2<Void>() {
                            @Override
                            public void onComplete(h_2<Void> task) {
                                util.dismissLoadingPopup();
                                Toast.makeText(HomeActivity.this,"Updated",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });

        uploadTask.a_6(new c.c.b.b.m.e_2() {
            @Override
            public void onFailure(Exception exception) {
                util.dismissLoadingPopup();
                Toast.makeText(HomeActivity.this,"Something went wrong",Toast.LENGTH_SHORT).show();
            }
        });


    }

    private void selectImage(int dataId)
    {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, dataId);
    }

    private void shareAppLink() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String shareSubject = "ExampleCorp";
            String shareBody = "\nLet me recommend you this application\n\n"+"https://play.google.com/store/apps/details?id="+"com.jalsanix.rr"+"\n\n";
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(shareIntent, "Choose one"));
        }catch (Exception e){

        }
    }

        public void SelectProfileImage(int dataId){
        // Below API 23, permissions are granted at install time, so the runtime check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && b.i.f.a_2.a(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},reqWritePermission);
        }else {
            selectImage(dataId);
        }
    }




    /**
     * Each call inserts a new image titled "Title" into the shared media store, so every upload
     * leaves a copy in the device gallery.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        // Cancelled picker results are skipped here, but the crop request codes below are still
        // checked for any result code.
        if(resultCode != RESULT_CANCELED){
            if(requestCode==REQUEST_PROFILEPIC){
                // A result without data carries no image URI to crop.
                if(resultCode==RESULT_OK && returnedIntent != null) {
                    this.uri = returnedIntent.getData();
                    beginCropProfilePic(uri);
                }
            }
            else if (requestCode==REQUEST_IMAGES){
                if(resultCode==RESULT_OK && returnedIntent != null) {
                    this.uri = returnedIntent.getData();
                    beginCropImage(uri);
                }
            }
        }

        // request codes of the profile picture crop and the gallery image crop
        if (requestCode == 6709){
            cropedImageToProfilePic(resultCode,returnedIntent);
        }
        else if(requestCode == 6708){
            cropedImageToImages(resultCode,returnedIntent);
            }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.e("requestCode","requestCode"+requestCode);
    }
    @Override
    public void onResume() {
        super.onResume();
        // cacheName is set only in onCreate, so once the stored name differs, every later resume
        // repeats both refreshes.
        if(sharedPreference !=null && ! cacheName.equalsIgnoreCase(sharedPreference.getName())){
            setHeaderField();
            setMenuIcons();
        }
    }
}
