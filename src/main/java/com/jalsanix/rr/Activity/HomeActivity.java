/*
 * Runs the app's main screen: a navigation drawer tied to a Navigation component controller, a
 * drawer header showing the stored profile picture, name and phone number, and a district picker.
 * onCreate builds AppPreferences, which nearly every other method reads. It then fills the header
 * and drawer, registers for messages, stores a fresh messaging token, and may open the profile
 * page or show a tutorial spotlight. Images follow one chain: selectImage opens the gallery,
 * onActivityResult sends the pick to a square crop, and the crop result is uploaded to Firebase
 * Storage. The upload's download URL is written to the Realtime Database, either as the profile
 * picture or as one more entry in the user's image list. onResume rebuilds the header and drawer
 * whenever the stored name differs from the one read in onCreate.
 */
package com.jalsanix.rr.Activity;

import androidx.navigation.Navigation;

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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;

import androidx.navigation.ui.NavigationUI;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.navigation.ui.AppBarConfiguration;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.UploadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import app.prefs.AppPreferences;
import app.prefs.PopupHelper;
import com.soundcloud.android.crop.Crop;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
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

public class HomeActivity extends AppCompatActivity{
    public AppPreferences sharedPreference;
    public AppBarConfiguration mAppBarConfiguration;
    public DrawerLayout drawer;
    public NavigationView navigationView;
    public PopupHelper util;
    public CircleImageView imageView;
    public TextView nameTxt,versionTxt,setDistTxt;
    public NavController navController;
    public TextView subTxtView;
    public Uri uri;
    public StorageReference mStorageRef;
    /**
     * Request code that onActivityResult treats as a gallery pick meant for the profile picture;
     * REQUEST_IMAGES below marks a pick meant for the user's image list.
     */
    public int REQUEST_PROFILEPIC=1625;
    public int  REQUEST_IMAGES=1624;
    /**
     * Holds the "from" intent extra, and stays empty when there is none; "login" sends a user with
     * no stored name to the profile page, and any other value allows the tutorial spotlight.
     */
    public String from ="";
    public Spinner districtspinner;
    /**
     * Stored name as read in onCreate; onResume compares it with the current stored name to decide
     * whether the header and drawer need rebuilding.
     */
    public String cacheName="";
    /**
     * Spinner entries; the position saved with setDefDistrict is an index into this array, so
     * reordering it changes which district a saved index means.
     */
    public String[]districts={"Thiruvananthapuram","Kollam","Alappuzha","Pathanamthitta","Kottayam","Idukki","Ernakulam"
            ,"Thrissur","Palakkad","Malappuram","Kozhikode","Wayanadu","Kannur","Kasaragod"};
    /**
     * Set only when the user taps setDistTxt; until then onItemSelected ignores selection events
     * and does not overwrite the stored district.
     */
    public boolean chooseDistrict=false;
    public LinearLayout topMsgLinear;

    /**
     * Three-button dialog: Automatic goes on to the location permission dialog, Manual opens the
     * district dropdown directly, and No only closes the dialog.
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
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Automatic detection or manual?");
        builder.setTitle("Set Location");
        builder.setPositiveButton("Automatic", dialogClickListener);
        builder.setNeutralButton("Manuval", dialogClickListener);
        builder.setNegativeButton("No", dialogClickListener);
        builder.create().show();
    }

    private void locationYesNoPopup(){
        // Shows its dialog only when fine location permission is not yet granted; if it is
        // granted, the method does nothing.
        if(ContextCompat.checkSelfPermission(HomeActivity.this , android.Manifest.permission.ACCESS_FINE_LOCATION) !=  PackageManager.PERMISSION_GRANTED){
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
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please allow location permission for automatic detection");
            builder.setTitle("Permission needed");
            builder.setPositiveButton("Ok", dialogClickListener);
            builder.setNegativeButton("Cancel", dialogClickListener);
            builder.create().show();
        }
    }
    /**
     * Request code passed to requestPermissions in SelectProfileImage; onRequestPermissionsResult
     * only logs it.
     */
    public int reqWritePermission=2;

    /**
     * Rebuilds the app bar configuration and sets which drawer items are visible; it runs from
     * onCreate and again from onResume whenever the stored name has changed.
     */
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
        mAppBarConfiguration = new AppBarConfiguration.Builder(ids).setOpenableLayout(drawer).build();
        // Only onCreate's call sets NavigationUI's item listener; onCreate then replaces it with its own.
        boolean firstSetup = navController == null;
        // Looked up again on each call so the action bar is re-bound with the newly built
        // configuration.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Destinations in the top-level set show the drawer icon instead of an up arrow in the
        // action bar.
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        if (firstSetup) NavigationUI.setupWithNavController(navigationView, navController);
        // An empty stored phone number counts as signed out: of these six items only login shows.
        // Any other value hides login and shows register, profile, chat, tools and feedback.
        if(sharedPreference.getPhoneNumber().equalsIgnoreCase("")){
            this.navigationView.getMenu().findItem(R.id.nav_profile).setVisible(false);
            this.navigationView.getMenu().findItem(R.id.nav_chat).setVisible(false);
            this.navigationView.getMenu().findItem(R.id.nav_tools).setVisible(false);
            this.navigationView.getMenu().findItem(R.id.nav_send_feedback).setVisible(false);
            this.navigationView.getMenu().findItem(R.id.nav_login).setVisible(true);
            this.navigationView.getMenu().findItem(R.id.nav_register).setVisible(false);
        }else{
            this.navigationView.getMenu().findItem(R.id.nav_register).setVisible(true);
            this.navigationView.getMenu().findItem(R.id.nav_login).setVisible(false);
            this.navigationView.getMenu().findItem(R.id.nav_profile).setVisible(true);
            this.navigationView.getMenu().findItem(R.id.nav_chat).setVisible(true);
            this.navigationView.getMenu().findItem(R.id.nav_tools).setVisible(true);
            this.navigationView.getMenu().findItem(R.id.nav_send_feedback).setVisible(true);
        }
    }
    /**
     * Shows a one-time spotlight over the menu anchor view; being non-cancelable, it stays until
     * the target itself is tapped.
     */
    private void showTapTarget(){
        // anchor view for the main menu tutorial target
        View view=(View) findViewById(R.id.taptargetView);
        // create a title and description for our target
        String title="This is Main Menu";
        String description="Please update your profile page by signing in";
        // configure the target's colors, text sizes and behaviour
        TapTarget target = TapTarget.forView(view, title, description);
        target.outerCircleColor(R.color.app_sub_grey);
        target.targetCircleColor(R.color.transparent);
        target.titleTextSize(20);
        target.titleTextColor(R.color.white);
        target.descriptionTextSize(15);
        target.descriptionTextColor(R.color.white);
        Typeface typeface = Typeface.SANS_SERIF;
        target.titleTypeface(typeface);
        target.descriptionTypeface(typeface);
        target.dimColor(R.color.black);
        target.drawShadow(true);
        target.cancelable(false);
        target.tintTarget(true);
        target.transparentTarget(true);
        target.targetRadius(40);

        TapTargetView.showFor(this, target, new TapTargetView.Listener(){
            @Override
            public void onTargetClick(TapTargetView view) {
                super.onTargetClick(view);
                if (drawer != null) {
                    drawer.openDrawer(Gravity.START);
                }
                // Records the tutorial as done, so onCreate's getTutorialclick check will not show
                // it again.
                sharedPreference.saveMenuTutorialclick("done");
            }
        });
    }
    /**
     * The order matters: views first, then preferences, then the header and drawer that read both,
     * then listeners that use navController.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Looks up the drawer, navigation view, header views and spinner that every later step
        // uses.
        initViews();

        OnInitializationCompleteListener initializationListener = new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        };
        MobileAds.initialize(this, initializationListener);
        util=new PopupHelper();
        // Root storage reference; both upload methods build their object paths under it.
        mStorageRef = FirebaseStorage.getInstance().getReference();
        // Must come before setHeaderField and setMenuIcons, which both read it.
        sharedPreference=new AppPreferences(this);
        cacheName=sharedPreference.getName();
        // Resets the stored category list to empty every time this activity is created.
        sharedPreference.saveCategoriesList(new ArrayList<>());
        Intent intent=getIntent();
        // Reading the extra only when it is non-null keeps from non-null, so the check further
        // down always passes.
        if(intent.getStringExtra("from")!=null){
            from=intent.getStringExtra("from");
        }
        setHeaderField();

        // Subscribes to a messaging topic named after the user's UID; a null or empty UID skips
        // this.
        if(sharedPreference.getUserUID()!=null && ! sharedPreference.getUserUID().equalsIgnoreCase("")) {//subscribe to the user's own topic
            FirebaseMessaging.getInstance().subscribeToTopic(sharedPreference.getUserUID())
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }
                    });
        }


        // First call: navController is still null here, so NavigationUI also attaches its own item
        // listener to the drawer.
        setMenuIcons();
        Bundle params = new Bundle();
        params.putString("activity", "main");
        FirebaseAnalytics.getInstance(this).logEvent("main_activity_ready", params);

        // Installed after setMenuIcons, so it replaces the listener set there. Every item still
        // goes through NavigationUI.onNavDestinationSelected and the drawer call at the end.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The switch covers only items that open other screens or intents; items such as
                // home and profile skip it and are handled by onNavDestinationSelected alone.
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
                        // Opening registration needs a non-empty stored name; without one, only a
                        // prompt to update the profile is shown.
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
                // Its boolean result is ignored. Returning true tells NavigationView to show the
                // tapped item as selected.
                NavigationUI.onNavDestinationSelected(menuItem, navController);
                drawer.closeDrawer(Gravity.START);
                return true;
            }
        });

        // Only users with a stored phone number get their current instance token written to
        // user/<uid>/firebasetoken.
        if(!sharedPreference.getPhoneNumber().equalsIgnoreCase("")){
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {//get new token call

                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    String newToken = instanceIdResult.getToken();
                    HashMap<String,Object> update=new HashMap<>();
                    update.put("firebasetoken",newToken);
                    // The node key comes from the signed-in FirebaseAuth user, not from the UID
                    // kept in preferences.
                    FirebaseDatabase.getInstance().getReference("user").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).updateChildren(update).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {

                        }
                    });
                }
            });
        }
        if(from!=null ) {
            // After a login with no stored name, the profile page is checked and opened half a
            // second later, via the handler.
            if(from.equalsIgnoreCase("login")){//first time login check
                if(sharedPreference.getName().equalsIgnoreCase("")){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            navigationView.setCheckedItem(R.id.nav_profile);
                            navController.navigate(R.id.nav_profile, null, null);
                        }
                    }, 500);
                }
            }else {
                // On any other start, the spotlight appears only while the name is empty and the
                // tutorial has not been marked done.
                if (sharedPreference.getName().equalsIgnoreCase("") && sharedPreference.getTutorialclick().equalsIgnoreCase("")) {
                    showTapTarget();
                }
            }
        }

        // Setting chooseDistrict before opening the dropdown makes the following selection get
        // saved.
        setDistTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDistrict=true;
                districtspinner.performClick();
            }
        });
        // A stored district index of 0 makes the top message bar visible.
        if(sharedPreference.getDefDistrict()==0){
            topMsgLinear.setVisibility(View.VISIBLE);
        }

        districtspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                
                Log.e("def","pos"+position);
                // The position indexes districts; for example position 6 saves index 6 and shows
                // "Your location : Ernakulam".
                if(chooseDistrict) {
                    sharedPreference.setDefDistrict(position);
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
        districtspinner.setSelected(false);
    }
    /**
     * Handles the up button: at a top-level destination navigateUp opens the drawer, otherwise it
     * pops the back stack. If neither applies, the default behavior runs.
     */
    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration) || super.onSupportNavigateUp();
    }

    /**
     * Fills the drawer header from preferences. A stored picture URL is loaded with the
     * empty-profile drawable as placeholder and error image, and an empty URL loads that drawable
     * directly.
     */
    public void setHeaderField(){

        RequestCreator request=null;
        if(!sharedPreference.getProfilePic().equalsIgnoreCase("")) {
            request= Picasso.get()
                    .load(sharedPreference.getProfilePic());
           request.error(R.drawable.profile_empty);
           request.placeholder(R.drawable.profile_empty);
        }else{
            request= Picasso.get()
                    .load(R.drawable.profile_empty);
        }
        request.into(imageView,null);
        nameTxt.setText(sharedPreference.getName());
        subTxtView.setText(sharedPreference.getPhoneNumber());
    }

    /**
     * Starts a square crop with the explicit request code 6708, so onActivityResult sends the
     * result to cropedImageToImages. The output goes to the cache file "cropped", which the
     * profile crop also writes, so each crop replaces the last.
     */
    private void beginCropImage(Uri sourceUri){
        this.uri= Uri.parse(String.valueOf(sourceUri));
        startActivityForResult(Crop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), "cropped"))).asSquare().getIntent(this), 6708);
    }

    /**
     * Uses Crop.start, which returns its result under the library's Crop.REQUEST_CROP code;
     * onActivityResult sends that code to cropedImageToProfilePic.
     */
    private void beginCropProfilePic(Uri sourceUri){
        this.uri= Uri.parse(String.valueOf(sourceUri));
        Crop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), "cropped"))).asSquare().start(
                this);
    }


    /**
     * Reads the user's images list once and uploads only while it has fewer than five entries.
     * With four stored, the upload goes ahead and makes five; the next attempt sees five and is
     * refused. The loading popup shown here is dismissed on cancel or refusal, or later by
     * saveImagesToFirebase.
     */
    private void checkImagesListSize(final Uri sourceUri){
        Toast.makeText(this,"Please wait",Toast.LENGTH_SHORT).show();
        util.showLoadingPopup(this);
        FirebaseDatabase.getInstance().getReference("user")
                .child(sharedPreference.getUserUID())
                .child("images")
                .addListenerForSingleValueEvent(new ValueEventListener() {//read data
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                        util.dismissLoadingPopup();
                        Toast.makeText(HomeActivity.this,"Something went wrong",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(dataSnapshot.getChildrenCount() >= 5){
                            util.dismissLoadingPopup();
                            Toast.makeText(HomeActivity.this,"Only upto 5 images",Toast.LENGTH_SHORT).show();
                        }else{
                            saveImagesToFirebase(sourceUri);
                        }
                    }
                });


    }


    /**
     * On success, decodes the cropped file, re-encodes it as PNG, decodes it again and saves it to
     * MediaStore with getImageUri. The upload then uses that MediaStore URI. If reading throws
     * IOException, the cache file URI is uploaded instead.
     */
    private void cropedImageToImages(int resultCode,Intent data){
        if(resultCode == Activity.RESULT_OK) {
            Uri resultUri = Crop.getOutput(data);
            // The toast appears before the null check, so it shows even when the crop returns no
            // output URI.
            new PopupHelper().showToast(findViewById(R.id.drawer_layout), "Uploading image.Please wait..");
            if(resultUri!=null) {// We have a image to show
                try {
                    Bitmap bitmap_2 = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // PNG is lossless, so Bitmap.compress ignores the quality value 50 here.
                    bitmap_2.compress(Bitmap.CompressFormat.PNG, 50, bytes);
                    InputStream isBm = new ByteArrayInputStream(bytes.toByteArray());
                    bitmap_2 = BitmapFactory.decodeStream(isBm);
                    resultUri = getImageUri(this, bitmap_2);
                }catch (IOException e){
                    e.printStackTrace();
                }
                checkImagesListSize(resultUri);//to check the images container size
            }
        }else if(resultCode == Crop.RESULT_ERROR){// crop error
            Throwable error = Crop.getError(data);
            Toast.makeText(HomeActivity.this,error.getMessage(),Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same decode and re-encode steps as cropedImageToImages, ending in the profile picture upload
     * instead of the image list upload.
     */
    private void cropedImageToProfilePic(int resultCode,Intent data){
        if(resultCode == Activity.RESULT_OK) {
            Uri resultUri = Crop.getOutput(data);
            if(resultUri!=null) {// We have a image to show

                new PopupHelper().showToast(findViewById(R.id.drawer_layout),"Uploading image.Please wait..");
                // Refreshes the header from preferences, which still hold the previous picture URL
                // until the upload's download URL is saved.
                setHeaderField();
                try {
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
        }else if(resultCode == Crop.RESULT_ERROR){// crop error
            Throwable error = Crop.getError(data);
            Toast.makeText(HomeActivity.this,error.getMessage(),Toast.LENGTH_SHORT).show();

        }

    }


    /**
     * Also shows the installed version name in the header; if the package lookup fails, the
     * version text is left unchanged.
     */
    private void initViews() {
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        setDistTxt=findViewById(R.id.setDistTxt);
        districtspinner=findViewById(R.id.districtspinner);
        topMsgLinear=findViewById(R.id.topMsgLinear);
        // Header views live in the navigation view's first header, not in the activity layout, so
        // they are looked up through it.
        View headerview=navigationView.getHeaderView(0);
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


    /**
     * Uploads to images/ under a name made by joining the UID and the current milliseconds. It
     * then fetches the download URL and appends it with push under user/<uid>/images. The loading
     * popup shown by checkImagesListSize is dismissed when the database write succeeds or when the
     * upload fails.
     */
    private void saveImagesToFirebase(Uri imageuri) {
        Toast.makeText(this,"Uploading...",Toast.LENGTH_SHORT).show();
        final StorageReference riversRef = mStorageRef.child("images/" + sharedPreference.getUserUID() + System.currentTimeMillis() + ".jpg");
        UploadTask uploadTask = riversRef.putFile(imageuri);
        uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                riversRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {//save imageurl to firebase
                    @Override
                    public void onSuccess(Uri uri) {
                        FirebaseDatabase.getInstance().getReference("user")
                                .child(sharedPreference.getUserUID())
                                .child("images").push().setValue(uri.toString())//set url
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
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

        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                Toast.makeText(HomeActivity.this,"Something went wrong",Toast.LENGTH_SHORT).show();
                util.dismissLoadingPopup();
            }
        });



    }


    /**
     * Shows the loading popup and passes the local URI to ProfileFragment before uploading. The
     * storage path profilepic/<uid>.jpg is fixed per user, so each upload replaces the previous
     * picture.
     */
    private void savetoFirebaseStoreage(Uri imageuri) {
        Toast.makeText(this,"Please wait",Toast.LENGTH_SHORT).show();
        util.showLoadingPopup(this);
        ProfileFragment prf=(ProfileFragment)getSupportFragmentManager().findFragmentById(R.id.profilepagecontainer);
        ProfileFragment.setProfileImage(imageuri.toString());
        final StorageReference riversRef = mStorageRef.child("profilepic/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + ".jpg");
        UploadTask uploadTask = riversRef.putFile(imageuri);
        uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                riversRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {//save imageurl to firebase
                    @Override
                    public void onSuccess(Uri uri) {
                        // The download URL is saved to preferences before setHeaderField runs, so
                        // the header now shows the new picture.
                        HashMap<String,Object> userdata=new HashMap<>();
                        userdata.put("profilepic",uri.toString());
                        sharedPreference.saveProfilePic(uri.toString());
                        setHeaderField();
                        FirebaseDatabase.getInstance().getReference("user")
                                .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).updateChildren(userdata).addOnCompleteListener(new OnCompleteListener<Void>() {
                            // Runs on success and failure alike, so "Updated" is shown either way.
                            @Override
                            public void onComplete(Task<Void> task) {
                                util.dismissLoadingPopup();
                                Toast.makeText(HomeActivity.this,"Updated",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });

        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                util.dismissLoadingPopup();
                Toast.makeText(HomeActivity.this,"Something went wrong",Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * The request code is given by the caller; onActivityResult acts only on REQUEST_PROFILEPIC
     * and REQUEST_IMAGES.
     */
    private void selectImage(int dataId)
    {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, dataId);
    }

    /**
     * Sends a plain-text recommendation with the app's store link through a chooser; any exception
     * while building or starting it is caught and ignored.
     */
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

        /**
         * On API 23 and above without write-storage permission, it only requests the permission
         * and returns. The gallery does not open after the grant, so the caller must call again.
         */
        public void SelectProfileImage(int dataId){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},reqWritePermission);
        }else {
            selectImage(dataId);
        }
    }




    /**
     * Saves the bitmap to MediaStore under the title "Title" and turns the returned content URI
     * string into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);

    }

    /**
     * Works in two stages: a successful gallery pick with data starts the matching crop, then crop
     * results are sent to the profile or image-list handler. Cancelled results skip the first
     * stage but still reach the second, where the crop handlers ignore them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        if(resultCode != RESULT_CANCELED){
            if(requestCode==REQUEST_PROFILEPIC){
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
        if (requestCode == Crop.REQUEST_CROP){
            cropedImageToProfilePic(resultCode,returnedIntent);
        }
        else if(requestCode == 6708){
            cropedImageToImages(resultCode,returnedIntent);
            }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so no options menu entries appear.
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

        // The permission result is only logged; nothing else reacts to a grant or denial here.
        Log.e("requestCode","requestCode"+requestCode);
    }
    @Override
    public void onResume() {
        super.onResume();
        // cacheName keeps onCreate's value, so once the stored name has changed, every later
        // resume rebuilds the header and drawer again.
        if(sharedPreference !=null && ! cacheName.equalsIgnoreCase(sharedPreference.getName())){
            setHeaderField();
            setMenuIcons();
        }
    }
}
