/*
 * Shows a profile screen for either a registered user, read from the user node, or a listed item,
 * read from a path built from the from, category, city and key extras, and lets the signed-in
 * viewer rate, report, call or chat. onCreate reads the intent extras and picks a branch by
 * whether the labouruid extra equals "uid". It then starts one-time database reads whose listeners
 * fill the views and the shared state: user1, the two rating lists, isratedUser, myrateMainHolder
 * and rateholderKey. The rate popup either writes a new entry or updates the viewer's existing
 * one, depending on that state. For a registered user, calling and chatting first link both users
 * in each other's friend list through checkBeforAddFriend and addFriend, then open the dialer or
 * the chat screen. Every tap handler first shows a login popup when the stored user id is empty.
 */
package com.jalsanix.rr.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import app.ui.adapter.ProfileImagesAdapter;
import app.ui.adapter.RateListAdapter;
import app.core.shared.chat.ChatRequestCodes;
import app.core.shared.chat.config.ChatIntentKeys;
import app.chat.model.Friend;
import app.contact.model.ProfileImage;
import app.contact.model.Review;
import app.contact.model.UserProfile;
import app.prefs.AppPreferences;
import app.prefs.PopupHelper;

import com.google.firebase.auth.FirebaseAuth;
import com.jalsanix.rr.FirebaseChat.ChatActivity;
import com.jalsanix.rr.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the loaded profile and the viewer's own rating in fields, so that listeners that fire
 * later and the click handlers set up in onCreate see the same state.
 */
public class LabourProfileActivity extends AppCompatActivity {

    public ImageView profilePic;
    public TextView nameTxt,locationTxt,noReviewsTxt,totalRating;
    public PopupWindow popupWindow,reportpopupWindow;
    public Button chatBtn,rateBtn,callBtn;
    public RecyclerView profileimagesRecyclerview,ratingsrecyclerView;
    public ProfileImagesAdapter profileImagesAdapter;
    public RateListAdapter ratingsAdapter;
    public AppPreferences sharedPreference;
    /**
     * Starts empty in onCreate and is filled field by field by the user read, or partly from the
     * intent extras in the item branch. Until the user read succeeds, its uid stays unset, which
     * is how the rating code tells the two branches apart.
     */
    public UserProfile user1;
    public PopupHelper util;
    public CardView profileImagesCard;
    /**
     * Review objects shown by the ratings adapter. It grows in step with ratingsList, one entry
     * per loaded rating, and neither list is cleared, so each load is expected to run once per
     * activity.
     */
    public List<Review> ratinglist;
    /**
     * Only the star values, in the same order as ratinglist. setTotalRating averages these.
     */
    public List<Float> ratingsList;
    /**
     * Static and replaced with a new map on every checkBeforAddFriend call, then the friend id is
     * put with a null value just before the chat screen starts. Because it is static, the map is
     * shared with any other code that reads this class's field.
     */
    public static Map<String, Boolean> mapMark;
    /**
     * Ids read from the viewer's friend node, plus ids added optimistically by
     * checkBeforAddFriend. It decides whether the friend-link writes are needed before dialing or
     * chatting.
     */
    public ArrayList<String> listFriendID = new ArrayList<>();
    /**
     * Each string defaults to empty, so an extra that is absent leaves "" rather than null, except
     * uid, which is assigned directly and can become null. rateholderKey is the database key of
     * the viewer's own rating entry once it is known.
     */
    public String uid="",mobileNumber="",from="",key="",city="",rateholderKey="",nameString="",categoryString="";
    /**
     * The viewer's own rating, found while ratings load or set after a successful write.
     * showRatePopup prefills from it when isratedUser is true.
     */
    public Review myrateMainHolder;
    public TextView categoryTxt;
    public LinearLayout reportUserLinear;
    /**
     * True once the viewer's entry is seen in the loaded ratings or after a successful rating. It
     * decides between writing a new entry and updating the existing one.
     */
    public boolean isratedUser = false;
    public TextView aboutTxt;
    public ImageView badgeImg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_labour_profile);
        // Views must be bound before the category extra is written into categoryTxt a few lines
        // down.
        initViews();

        sharedPreference = new AppPreferences(this);

        Intent intent = getIntent();
        // No null check here. A missing extra leaves uid null, and then neither branch below runs,
        // so nothing is loaded.
        uid = intent.getStringExtra("labouruid");
        if (intent.getStringExtra("key")!=null){ key = intent.getStringExtra("key");}
        if (intent.getStringExtra("category")!=null){
            categoryString = intent.getStringExtra("category");
            // The category is kept as given for the database path, and only the label is
            // upper-cased.
            categoryTxt.setText(intent.getStringExtra("category").toUpperCase());}
        if (intent.getStringExtra("city")!=null){ city = intent.getStringExtra("city");}
        if (intent.getStringExtra("from")!=null){ from = intent.getStringExtra("from");}
        if (intent.getStringExtra("name")!=null){ nameString = intent.getStringExtra("name");}

        ratingsList = new ArrayList<>();
        user1 = new UserProfile();
        ratinglist = new ArrayList<>();
        util = new PopupHelper();

        Log.e("from>>", " >>"+from);
        Log.e("city>>", " >>"+city);

        // Both stay disabled until data arrives. The user read enables them, while the item branch
        // enables only the call button and only when a mob extra exists.
        callBtn.setEnabled(false);
        chatBtn.setEnabled(false);

        // A uid other than "uid" (case-insensitive) loads a registered user and the viewer's
        // friend list. The exact value "uid" switches to the item branch, which loads ratings from
        // the item path and fills the header from the intent extras.
        if(uid!=null){
            if (!uid.equalsIgnoreCase("uid")) {
                getSingleUserDetails(uid);
                getFriendsList();
            }else {
                // The item branch has no chat or report. The rate button is shown at once because
                // there is no profile read to decide it.
                get_ItemDetails();

                rateBtn.setVisibility(View.VISIBLE);
                chatBtn.setVisibility(View.GONE);
                reportUserLinear.setVisibility(View.INVISIBLE);

                nameTxt.setText(intent.getStringExtra("name"));
                locationTxt.setText(intent.getStringExtra("location"));

                // The number is stored in user1, so the call handler's dial intent can read it
                // with getMob later.
                if (intent.getStringExtra("mob")!=null){
                    user1.setMob(intent.getStringExtra("mob"));
                    callBtn.setVisibility(View.VISIBLE);
                    callBtn.setEnabled(true);
                }

                // The URL is also stored in user1, so tapping the picture can open it in the image
                // popup.
                if (intent.getStringExtra("profilepic")!=null && !intent.getStringExtra("profilepic").equalsIgnoreCase("")){
                    RequestCreator request = Picasso.get().load(intent.getStringExtra("profilepic"));
                    request.resize(150, 150);
                    request.into(profilePic,null);
                    user1.setProfilepic(intent.getStringExtra("profilepic"));
                }

            }
        }

        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(",...1", "...");

                // An empty stored user id means no one is signed in. The popup text names what the
                // login unlocks.
                if (sharedPreference.getUserUID().equalsIgnoreCase("")) {
                    PopupHelper util=new PopupHelper();
                    util.showLoginPopup(LabourProfileActivity.this,"Login to view profile picture");
                }else {
                    if (user1 != null) {
                        Log.e(",...2", "...");

                        // The popup opens only for a non-null, non-empty picture URL, so the tap
                        // does nothing before the user read fills it.
                        if (user1.getProfilepic() != null) {
                            Log.e(",...3", "...");

                            if (!user1.getProfilepic().equalsIgnoreCase("")) {
                                Log.e(",...4", "...");

                                PopupHelper util = new PopupHelper();
                                util.showImagePopup(LabourProfileActivity.this,user1.getProfilepic());
                            }
                        }
                    }
                }
            }
        });

        reportUserLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(",...", "...");
                if (sharedPreference.getUserUID().equalsIgnoreCase("")) {
                    PopupHelper util=new PopupHelper();
                    util.showLoginPopup(LabourProfileActivity.this,"Login to report "+ user1.getName());
                }else {
                // Reports go only to registered users. In the item branch the row is hidden and
                // this guard also skips it.
                if (uid != null) {
                    if (!uid.equalsIgnoreCase("uid")) {
                        showReportPopup(uid);
                    }
                }
            }
        }
        });

        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Check permission

                if (sharedPreference.getUserUID().equalsIgnoreCase("")) {
                    PopupHelper util=new PopupHelper();
                    util.showLoginPopup(LabourProfileActivity.this,"Login to contact "+ user1.getName());
                }else {
                    // Without CALL_PHONE the handler only requests it, using code 2514, and
                    // returns. The dial flow starts on a later tap once the permission is granted.
                    if (ContextCompat.checkSelfPermission(LabourProfileActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(LabourProfileActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 2514);
                    } else {

                        // A registered user goes through yesnopopup, which links both users as
                        // friends before dialing. An item is dialed straight after the Yes button
                        // of the local dialog.
                        if (uid != null) {
                            if (!uid.equalsIgnoreCase("uid")) {
                                yesnopopup();
                            } else {
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:

                                                // ACTION_DIAL opens the dialer with the number
                                                // filled in. The user still places the call there.
                                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user1.getMob()));
                                                startActivity(intent);

                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                //No button clicked
                                                break;
                                        }
                                    }
                                };

                                AlertDialog.Builder builder = new AlertDialog.Builder(LabourProfileActivity.this);
                                builder.setMessage("Call to - " + user1.getMob() + " ?").setPositiveButton(Html.fromHtml("<font color='#000000'>Yes</font>"), dialogClickListener)
                                        .setNegativeButton(Html.fromHtml("<font color='#000000'>No</font>"), dialogClickListener).show();
                            }
                        }
                    }
                }
            }
        });

        chatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPreference.getUserUID().equalsIgnoreCase("")) {
                    PopupHelper util=new PopupHelper();
                    util.showLoginPopup(LabourProfileActivity.this,"Login to contact "+ user1.getName());
                }else {

                    // The chat target is built from user1, so this relies on the user read having
                    // finished. The button stays disabled until then.
                    String currentUid = sharedPreference.getUserUID();
                    Friend dataModel = new Friend();
                    dataModel.name = user1.getName();
                    dataModel.email = user1.getEmailid();
                    dataModel.avata = user1.getProfilepic();
                    dataModel.id = user1.getUid();
                    // Both users get the same room id because the smaller id always comes first.
                    // For ids "a" and "b", the viewer "a" sees "b".compareTo("a") > 0 and hashes
                    // "a"+"b", and the viewer "b" sees "a".compareTo("b") < 0 and also hashes
                    // "a"+"b".
                    dataModel.idRoom = dataModel.id.compareTo(currentUid) > 0 ? ("" + (currentUid + dataModel.id).hashCode()) : ("" + (dataModel.id + currentUid).hashCode());
                    checkBeforAddFriend(dataModel.id, dataModel, "");
                }
            }
        });

        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPreference.getUserUID().equalsIgnoreCase("")) {
                    PopupHelper util=new PopupHelper();
                    util.showLoginPopup(LabourProfileActivity.this,"Login to rate "+ user1.getName());
                }else {
                    // Rating also needs a stored display name, because the name is written into
                    // the rating entry.
                    if (sharedPreference.getName().equalsIgnoreCase("")){
                        Toast.makeText(LabourProfileActivity.this, "Please update your profile", Toast.LENGTH_SHORT).show();

                    }else {

                        Log.e("aaaa","> "+user1.getName());
                        Log.e("bbbb","> "+user1.getUid());
                        Log.e("isratedUser", "> " + isratedUser);

                        // A set uid means the user read succeeded, so the rating goes under that
                        // user. Otherwise the item key is used with the name extra, and nothing
                        // happens when the key is empty too.
                        if (user1.getUid()!=null){
                            showRatePopup(user1.getProfilepic(), user1.getName(), user1.getUid(), isratedUser);
                        }else {
                            if (key!=null && !key.equalsIgnoreCase("")){
                                showRatePopup(user1.getProfilepic(), nameString, key, isratedUser);
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * Reads friend/<stored uid> once and appends each child's value, which is a friend id, to
     * listFriendID. A read that fails or is cancelled leaves the list as it was.
     */
    private void getFriendsList(){

        FirebaseDatabase.getInstance().getReference().child("friend").child(sharedPreference.getUserUID()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot!=null && dataSnapshot.getValue()!=null){
                    for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {

                        Log.e("FRIENDS","postSnapshot" + postSnapshot.getValue());
                        listFriendID.add(postSnapshot.getValue().toString());
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
    /**
     * Starts a one-time read of user/<uid> and returns user1 at once. The fields of user1 are
     * filled only later, inside the listener, so the returned object is still empty when the call
     * returns.
     */
    private UserProfile getSingleUserDetails(final String uid) {

        FirebaseDatabase.getInstance().getReference("user").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e("SingleUserDetails","onDataChange "+dataSnapshot.getValue());
                if(dataSnapshot.getValue()!=null){
                    // The six children name, profilepic, uid, location, emailid and phonenumber
                    // are read with toString and are expected to exist. about and isverified are
                    // checked for null first.
                    user1.setName(dataSnapshot.child("name").getValue().toString());
                    user1.setProfilepic(dataSnapshot.child("profilepic").getValue().toString());
                    user1.setUid(dataSnapshot.child("uid").getValue().toString());
                    user1.setLocation(dataSnapshot.child("location").getValue().toString());
                    user1.setEmailid(dataSnapshot.child("emailid").getValue().toString());
                    user1.setMob(dataSnapshot.child("phonenumber").getValue().toString());

                    if (dataSnapshot.child("about").getValue()!=null){
                        user1.setAbout(dataSnapshot.child("about").getValue().toString());
                    }

                    // A non-empty isverified value is loaded as an image URL into the badge view,
                    // which is then made visible.
                    if (dataSnapshot.child("isverified").getValue()!=null && !dataSnapshot.child("isverified").getValue().toString().equalsIgnoreCase("")){
                        badgeImg.setVisibility(View.VISIBLE);
                        Picasso.get().load(dataSnapshot.child("isverified").getValue().toString()).into(badgeImg,null);
                    }

                    getSupportActionBar().setTitle(user1.getName());

                    nameTxt.setText(user1.getName());
                    locationTxt.setText(user1.getLocation());

                    if (user1.getAbout()!=null){
                        aboutTxt.setText(user1.getAbout());
                    }

                    if (user1.getProfilepic()!=null && !user1.getProfilepic().equalsIgnoreCase("")){
                        RequestCreator request1 = Picasso.get().load(user1.getProfilepic());
                        request1.resize(150, 150);
                        request1.into(profilePic,null);
                    }

                    // Call and chat are enabled only here, after a successful read.
                    callBtn.setEnabled(true);
                    chatBtn.setEnabled(true);

                    // On the viewer's own profile both contact buttons are hidden.
                    if (uid.equalsIgnoreCase(sharedPreference.getUserUID())){
                        chatBtn.setVisibility(View.GONE);
                        callBtn.setVisibility(View.GONE);
                    }else {

                        // A contact option is hidden only when its flag exists and is false. For
                        // example, a missing cancall child leaves the call button visible.
                        if (dataSnapshot.child("cancall").getValue()!=null && !dataSnapshot.child("cancall").getValue(Boolean.class)){
                            callBtn.setVisibility(View.GONE);
                        }else {
                            callBtn.setVisibility(View.VISIBLE);
                        }

                        if (dataSnapshot.child("canchat").getValue()!=null && !dataSnapshot.child("canchat").getValue(Boolean.class)){
                            chatBtn.setVisibility(View.GONE);
                        }else {
                            chatBtn.setVisibility(View.VISIBLE);
                        }

                    }

                    Log.e("imgs","value"+dataSnapshot.child("images").getValue());

                    // Each child of images becomes one ProfileImage, with the child key as its key
                    // and the value as the URL. The card stays hidden when there are no images.
                    if (dataSnapshot.child("images").getValue()!=null){

                        List<ProfileImage> imagesList = new ArrayList<>();

                        for (DataSnapshot postSnapshot: dataSnapshot.child("images").getChildren()) {

                            ProfileImage image = new ProfileImage();
                            image.setKey(postSnapshot.getKey());
                            image.setImg(postSnapshot.getValue().toString());
                            imagesList.add(image);
                        }

                        profileimagesRecyclerview.setLayoutManager(new LinearLayoutManager(LabourProfileActivity.this, LinearLayoutManager.HORIZONTAL, false));
                        profileImagesAdapter = new ProfileImagesAdapter(imagesList, LabourProfileActivity.this,null);
                        profileimagesRecyclerview.setAdapter(profileImagesAdapter);
                        profileimagesRecyclerview.setNestedScrollingEnabled(true);

                        profileImagesCard.setVisibility(View.VISIBLE);
                    }else {
                        profileImagesCard.setVisibility(View.GONE);
                    }

                    rateBtn.setText("Rate "+ user1.getName());

                    // The rate button is shown only when the profile is not the viewer's own.
                    if (!(user1.getUid().equalsIgnoreCase(sharedPreference.getUserUID()))){
                        rateBtn.setVisibility(View.VISIBLE);
                    }

                    Log.e("ratings","ratings"+dataSnapshot.child("ratings").getValue());

                    // Each rating child must have name, img, uid, userrate and star. star is
                    // parsed from its string form, so a value such as 4.5 becomes 4.5f.
                    if (dataSnapshot.child("ratings").getValue()!=null){

                        for (DataSnapshot postSnapshot: dataSnapshot.child("ratings").getChildren()) {

                            Review review=new Review();
                            review.setName(postSnapshot.child("name").getValue().toString());
                            review.setImg(postSnapshot.child("img").getValue().toString());
                            review.setUid(postSnapshot.child("uid").getValue().toString());
                            review.setUserrate(postSnapshot.child("userrate").getValue().toString());
                            review.setStar(Float.parseFloat(postSnapshot.child("star").getValue().toString()));
                            ratinglist.add(review);
                            ratingsList.add(review.getStar());
                            Log.e("ratings", "size" + ratinglist.size());

                            // A match on the viewer's own uid records the entry and its key. The
                            // popup then opens in update mode and writes back to the same key.
                            if (review.getUid().equalsIgnoreCase(sharedPreference.getUserUID())){
                                myrateMainHolder = review;
                                isratedUser = true;
                                rateBtn.setText("Rated "+user1.getName());
                                rateholderKey = postSnapshot.getKey();
                            }

                        }
                    }

                    Log.e("ratings", "list size" +ratinglist.size());
                    // setTotalRating runs only in the non-empty branch, so its division never sees
                    // a size of zero.
                    if (ratinglist.isEmpty()){
                        Log.e("ratings", "list isEmpty");
                        noReviewsTxt.setVisibility(View.VISIBLE);
                        ratingsrecyclerView.setVisibility(View.GONE);
                    }else {
                        Log.e("ratings", "list else");


                        noReviewsTxt.setVisibility(View.GONE);
                        ratingsrecyclerView.setVisibility(View.VISIBLE);

                        ratingsrecyclerView.setLayoutManager(new LinearLayoutManager(LabourProfileActivity.this, LinearLayoutManager.VERTICAL, false));
                        ratingsAdapter = new RateListAdapter(ratinglist, LabourProfileActivity.this);
                        ratingsrecyclerView.setAdapter(ratingsAdapter);

                        setTotalRating();

                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // The caller in onCreate ignores this value. The screen is filled only through the
        // listener.
        return user1;
    }

    /**
     * Loads ratings for the item at from/category/city/key, with the same per-rating rules as the
     * user read. The empty default strings are used as path parts when those extras are missing.
     */
    private void get_ItemDetails(){

        FirebaseDatabase.getInstance().getReference(from).child(categoryString).child(city).child(key).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e("ITEM>>>", "onDataChange"+dataSnapshot);

                Log.e("ratings","ratings"+dataSnapshot.child("ratings").getValue());

                if (dataSnapshot.child("ratings").getValue()!=null){

                    for (DataSnapshot postSnapshot: dataSnapshot.child("ratings").getChildren()) {

                        Review review=new Review();

                        review.setName(postSnapshot.child("name").getValue().toString());
                        review.setImg(postSnapshot.child("img").getValue().toString());
                        review.setUid(postSnapshot.child("uid").getValue().toString());
                        review.setUserrate(postSnapshot.child("userrate").getValue().toString());
                        review.setStar(Float.parseFloat(postSnapshot.child("star").getValue().toString()));
                        ratinglist.add(review);
                        ratingsList.add(review.getStar());
                        Log.e("ratings", "size" + ratinglist.size());

                        if (review.getUid().equalsIgnoreCase(sharedPreference.getUserUID())){
                            myrateMainHolder = review;
                            isratedUser = true;
                            // The label uses the item's own name child, so that child must exist
                            // whenever the viewer has already rated the item.
                            rateBtn.setText("Rated "+dataSnapshot.child("name").getValue().toString());
                            rateholderKey = postSnapshot.getKey();
                        }

                    }
                }

                Log.e("ratings", "list size" +ratinglist.size());
                if (ratinglist.isEmpty()){
                    Log.e("ratings", "list isEmpty");
                    noReviewsTxt.setVisibility(View.VISIBLE);
                    ratingsrecyclerView.setVisibility(View.GONE);
                }else {
                    Log.e("ratings", "list else");
                    noReviewsTxt.setVisibility(View.GONE);
                    ratingsrecyclerView.setVisibility(View.VISIBLE);

                    ratingsrecyclerView.setLayoutManager(new LinearLayoutManager(LabourProfileActivity.this, LinearLayoutManager.VERTICAL, false));
                    ratingsAdapter = new RateListAdapter(ratinglist, LabourProfileActivity.this);
                    ratingsrecyclerView.setAdapter(ratingsAdapter);

                    setTotalRating();

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Binds the views of activity_labour_profile. It must run after setContentView and before any
     * field here is used.
     */
    private void initViews(){
        profilePic = (ImageView)findViewById(R.id.profilePic);
        nameTxt = (TextView)findViewById(R.id.nameTxt);
        locationTxt = (TextView)findViewById(R.id.locationTxt);
        chatBtn = (Button)findViewById(R.id.chatBtn);
        profileimagesRecyclerview = (RecyclerView)findViewById(R.id.profileimagesrecyclerView);
        ratingsrecyclerView = (RecyclerView)findViewById(R.id.ratingsrecyclerView);
        noReviewsTxt = (TextView)findViewById(R.id.noReviewsTxt);
        totalRating = (TextView)findViewById(R.id.totalRating);
        categoryTxt = (TextView)findViewById(R.id.categoryTxt);
        reportUserLinear = (LinearLayout)findViewById(R.id.reportUserLinear);
        profileImagesCard = (CardView)findViewById(R.id.profileImagesCard);
        callBtn = (Button)findViewById(R.id.callBtn);
        rateBtn = (Button)findViewById(R.id.rateBtn);
        aboutTxt = (TextView)findViewById(R.id.aboutTxt);
        badgeImg = (ImageView)findViewById(R.id.badgeImg);

    }
    /**
     * Builds the rating popup for the given name and picture. uid is the target id: a user uid, or
     * the item key in the item branch. finalIsrated picks the update path and prefills the bar and
     * text.
     */
    private void showRatePopup(String imgUrl,final String name,final String uid, final boolean finalIsrated){

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.rate_labour_layout,null);
        popupWindow = new PopupWindow(this);
        popupWindow.setContentView(customView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // The window shown is this second one, which is full-screen in both directions and
        // focusable. Its anchor view is only used to reach a window token for showAtLocation.
        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(customView, Gravity.CENTER, 0, 0);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final RatingBar ratingbar;
        ratingbar = (RatingBar)customView.findViewById(R.id.labourRateBar);
        ImageView labourImg = (ImageView)customView.findViewById(R.id.labourImg);
        ImageView closeRatepopupImg = (ImageView)customView.findViewById(R.id.closeRatepopupImg);
        TextView labourNameTxt = (TextView)customView.findViewById(R.id.labournameTxt);
        final Button labourRateButton = (Button)customView.findViewById(R.id.labourRateButton);
        final EditText labourRateEdtTxt = (EditText)customView.findViewById(R.id.labourRateEdtTxt);
        labourNameTxt.setText(name);
        labourRateEdtTxt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES|InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        if (imgUrl!=null && !(imgUrl.equalsIgnoreCase(""))){
            RequestCreator request = Picasso.get().load(imgUrl);
            request.placeholder(R.drawable.profile_empty);
            request.into(labourImg,null);
        }

        // In update mode, myrateMainHolder must already be set, which is true whenever isratedUser
        // is.
        ratingbar.setMax(5);
        if (finalIsrated){
            labourRateButton.setText("Update");
            labourRateEdtTxt.setText(myrateMainHolder.getUserrate());
            ratingbar.setRating(myrateMainHolder.getStar());
        }
        labourRateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled at once so that a second tap can't start a second write.
                // It is re-enabled only when the rating is zero, and success dismisses the popup
                // instead.
                labourRateButton.setEnabled(false);
                if (!finalIsrated){
                    // A bar left at zero is rejected, so every stored star value is greater than
                    // zero.
                    if (ratingbar.getRating() !=0){
                        rateLabour(uid, ratingbar.getRating(), labourRateEdtTxt.getText().toString());
                    }else {
                        labourRateButton.setEnabled(true);
                        Toast.makeText(LabourProfileActivity.this, "Please rate!", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    if (ratingbar.getRating() !=0){
                        update_rateLabour(uid, ratingbar.getRating(), labourRateEdtTxt.getText().toString());
                    }else {
                        labourRateButton.setEnabled(true);
                        Toast.makeText(LabourProfileActivity.this, "Please rate!", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        closeRatepopupImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Writes a new Review under a freshly pushed key. On success it records that review as the
     * viewer's own and switches the state to rated, so a later tap updates the same entry.
     */
    private void rateLabour(final String ratedUid, final float rate, String ratemsg){

        Toast.makeText(LabourProfileActivity.this, "Please wait!", Toast.LENGTH_SHORT).show();

        final Review rateMainHolder = new Review();
        rateMainHolder.setName(sharedPreference.getName());
        rateMainHolder.setImg(sharedPreference.getProfilePic());
        rateMainHolder.setStar(rate);
        rateMainHolder.setUserrate(ratemsg);
        rateMainHolder.setUid(sharedPreference.getUserUID());
        // The new entry's key is kept, so that a second rating in this visit updates it.
        rateholderKey = FirebaseDatabase.getInstance().getReference().push().getKey();

        // A set user1 uid means a registered user, so the entry goes under
        // user/<ratedUid>/ratings. Otherwise it goes under the item path, and ratedUid is not used
        // there.
        if (user1.getUid()!=null){
            FirebaseDatabase.getInstance().getReference("user").child(ratedUid).child("ratings").child(rateholderKey).setValue(rateMainHolder)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                            Toast.makeText(LabourProfileActivity.this, "Thanks for rating!", Toast.LENGTH_SHORT).show();
                            rateBtn.setText("Rated "+user1.getName());
                            myrateMainHolder = rateMainHolder;
                            isratedUser = true;
                            if(popupWindow!=null && popupWindow.isShowing()){
                                popupWindow.dismiss();
                            }
                        }
                    });
        }else {
            FirebaseDatabase.getInstance().getReference(from).child(categoryString).child(city).child(key).child("ratings").child(rateholderKey).setValue(rateMainHolder)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                            Toast.makeText(LabourProfileActivity.this, "Thanks for rating!", Toast.LENGTH_SHORT).show();
                            rateBtn.setText("Rated "+nameString);
                            myrateMainHolder = rateMainHolder;
                            isratedUser = true;
                            if(popupWindow!=null && popupWindow.isShowing()){
                                popupWindow.dismiss();
                            }
                        }
                    });
        }
    }

    /**
     * Overwrites the five fields at rateholderKey through updateChildren, then replaces
     * myrateMainHolder with a matching Review so that the next popup prefills the new values.
     */
    private void update_rateLabour(final String ratedUid,final float rate,String ratemsg){

        Toast.makeText(LabourProfileActivity.this, "Please wait!", Toast.LENGTH_SHORT).show();

        final HashMap<String, Object> rateMainHolder = new HashMap<>();
        rateMainHolder.put("name",sharedPreference.getName());
        rateMainHolder.put("img", sharedPreference.getProfilePic());
        rateMainHolder.put("uid", sharedPreference.getUserUID());
        rateMainHolder.put("userrate", ratemsg);
        rateMainHolder.put("star", rate);

        // A Review copy of the same values is kept for local state, because the map only feeds the
        // database write. Parsing String.valueOf(rate) gives back the same float.
        final Review rateMainHolderf = new Review();
        rateMainHolderf.setName(sharedPreference.getName());
        rateMainHolderf.setImg(sharedPreference.getProfilePic());
        rateMainHolderf.setUid(sharedPreference.getUserUID());
        rateMainHolderf.setUserrate(ratemsg);
        rateMainHolderf.setStar(Float.parseFloat(String.valueOf(rate)));

        if (user1.getUid()!=null){

                // rateholderKey must be the key of the viewer's existing entry, which is found
                // while ratings load or set when rateLabour writes a new one. The five fields at
                // that key are updated from the map.
                FirebaseDatabase.getInstance().getReference("user").child(ratedUid).child("ratings").child(rateholderKey).updateChildren(rateMainHolder)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {

                                myrateMainHolder = rateMainHolderf;
                                Toast.makeText(LabourProfileActivity.this, "Thanks for rating!", Toast.LENGTH_SHORT).show();
                                if(popupWindow!=null && popupWindow.isShowing()){
                                    popupWindow.dismiss();
                                }

                            }
                        });
            }else {

                // The item branch writes to the same path shape used by rateLabour and
                // get_ItemDetails, so the key found while loading points at the viewer's entry.
                FirebaseDatabase.getInstance().getReference(from).child(categoryString).child(city).child(key).child("ratings").child(rateholderKey).updateChildren(rateMainHolder)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {

                                Toast.makeText(LabourProfileActivity.this, "Thanks for rating!", Toast.LENGTH_SHORT).show();
                                rateBtn.setText("Rated "+nameString);
                                myrateMainHolder = rateMainHolderf;
                                if(popupWindow!=null && popupWindow.isShowing()){
                                    popupWindow.dismiss();
                                }
                            }
                        });
            }

    }

    /**
     * Pushes one report with the viewer's name and uid, the reason text and the reported uid under
     * ReportUser. The popup is dismissed only on success.
     */
    private void reportUser(String reportreason,String reporteduid){
        HashMap<String,String> holder = new HashMap<>();
        holder.put("name", sharedPreference.getName());
        holder.put("uid", sharedPreference.getUserUID());
        holder.put("report", reportreason);
        holder.put("reported", reporteduid);

        FirebaseDatabase.getInstance().getReference("ReportUser").push().setValue(holder).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

                if(reportpopupWindow!=null && reportpopupWindow.isShowing()){
                    reportpopupWindow.dismiss();
                }

            }
        });
    }

    /**
     * Shows the mean star value as a whole number. The sum is rounded first and then divided as
     * int: stars 4.5 and 3.0 give a sum of 7.5, Math.round gives 8, and 8/2 shows 4.
     */
    private void setTotalRating(){

        Float sum = 0.0f;
        for(int i = 0; i < ratingsList.size(); i++) {
            sum += ratingsList.get(i);
        }

        // The list size must be greater than zero, which both callers ensure.
        int rate = Math.round(sum)/ratingsList.size();
        totalRating.setText(""+rate);
    }

    /**
     * Reuses the fragment_send layout as a report form, with a new title and hint. The window is
     * built the same way as the rate popup, and only the second, full-screen, focusable window is
     * shown.
     */
    private void showReportPopup(final String reportuseriD){

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.fragment_send,null);
        reportpopupWindow = new PopupWindow(this);
        reportpopupWindow.setContentView(customView);
        reportpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        reportpopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        reportpopupWindow.setFocusable(true);
        reportpopupWindow.setOutsideTouchable(true);

        reportpopupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        reportpopupWindow.showAtLocation(customView, Gravity.CENTER, 0, 0);
        reportpopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText reportEdtTxt = (EditText)customView.findViewById(R.id.feedbackEdtTxt);
        final Button submitBtn = (Button)customView.findViewById(R.id.submitBtn);
        ImageView closeImg = (ImageView)customView.findViewById(R.id.closeRatepopupImg);

        TextView title = (TextView)customView.findViewById(R.id.title);

        title.setText("Report user");
        reportEdtTxt.setHint("Report reason");

        reportEdtTxt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES|InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled and the text cleared before sending. An empty reason is
                // sent as it is.
                submitBtn.setEnabled(false);
                String reason = reportEdtTxt.getText().toString();
                reportEdtTxt.setText("");
                Toast.makeText(LabourProfileActivity.this, "Sending report", Toast.LENGTH_LONG).show();
                reportUser(reason, reportuseriD);
            }
        });

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportpopupWindow.dismiss();
            }
        });

    }

    // Adds the friend link both ways, then opens the dialer or the chat
    public void addFriend(final String idFriend, boolean addToOwnList, final Friend dataModel, final String callCheck) {

        // Each pass of the chain starts one write. Its completion listener calls this method again
        // with the next step, so the steps run in order: own list, then the friend's list, then
        // opening the target.
        Task<Void> task  = null;

        FirebaseDatabase databaseInstance = FirebaseDatabase.getInstance();

        if (idFriend != null) {

            if (addToOwnList) {

                // The own list is keyed by the stored user id, while the second write below uses
                // the signed-in auth uid. On success this passes addToOwnList false to move on.
                task = databaseInstance.getReference().child("friend/" + sharedPreference.getUserUID()).push().setValue(idFriend)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    addFriend(idFriend, false, dataModel, callCheck);
                                }
                            }
                        });

                task.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        util.dismissLoadingPopup();
                        // A failed write removes the id that checkBeforAddFriend added, so the
                        // next tap runs the whole chain again.
                        listFriendID.remove(idFriend);
                        Toast.makeText(LabourProfileActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    } });
            } else {

                // Adds the viewer to the friend's list. On success it recurses with a null id,
                // which ends the chain.
                task = databaseInstance.getReference().child("friend/" + idFriend).push().setValue(FirebaseAuth.getInstance().getCurrentUser().getUid())
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    addFriend(null, false, dataModel, callCheck);
                                }
                            }
                        });

                task.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        util.dismissLoadingPopup();
                        listFriendID.remove(idFriend);
                        Toast.makeText(LabourProfileActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    } });
            }

        } else {
            // The final step: callCheck "true" opens the dialer for user1's number, and any other
            // value starts the chat with the room id built by the caller.
            util.dismissLoadingPopup();
            if (callCheck.equalsIgnoreCase("true")){
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user1.getMob())));
            }else {
                Intent intent = new Intent(LabourProfileActivity.this, ChatActivity.class);
                intent.putExtra(ChatIntentKeys.INTENT_KEY_CHAT_FRIEND, dataModel.name);
                ArrayList<CharSequence> idFriends = new ArrayList<>();
                idFriends.add(dataModel.id);
                intent.putCharSequenceArrayListExtra(ChatIntentKeys.INTENT_KEY_CHAT_ID, idFriends);
                intent.putExtra(ChatIntentKeys.INTENT_KEY_CHAT_ROOM_ID, dataModel.idRoom);
                ChatActivity.friendAvatar = dataModel.avata;
                mapMark.put(dataModel.id, null);
                startActivityForResult(intent, ChatRequestCodes.ACTION_START_CHAT);
            }
        }

    }

    /**
     * Shows the loading popup, then either opens the target at once when friendUid is already in
     * listFriendID, or starts the two friend-link writes in addFriend. callCheck "true" means
     * dial, and "" means chat.
     */
    public void checkBeforAddFriend(final String friendUid, final Friend dataModel, String callCheck) {
        // A new map is made on each call, so each chat start leaves only the current friend's id
        // in it.
        mapMark = new HashMap<>();
        util.showLoadingPopup(LabourProfileActivity.this);
        // This branch repeats the end of the addFriend chain, so the dialer or chat opens the same
        // way with or without the writes.
        if (listFriendID.contains(friendUid)) {
            util.dismissLoadingPopup();
            if (callCheck.equalsIgnoreCase("true")){
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user1.getMob())));
            }else {
                Intent intent = new Intent(LabourProfileActivity.this, ChatActivity.class);
                intent.putExtra(ChatIntentKeys.INTENT_KEY_CHAT_FRIEND, dataModel.name);
                ArrayList<CharSequence> idFriends = new ArrayList<>();
                idFriends.add(dataModel.id);
                intent.putCharSequenceArrayListExtra(ChatIntentKeys.INTENT_KEY_CHAT_ID, idFriends);
                intent.putExtra(ChatIntentKeys.INTENT_KEY_CHAT_ROOM_ID, dataModel.idRoom);
                ChatActivity.friendAvatar = dataModel.avata;
                mapMark.put(dataModel.id, null);
                startActivityForResult(intent, ChatRequestCodes.ACTION_START_CHAT);
            }
        } else {
            addFriend(friendUid, true, dataModel, callCheck);
            // The id is recorded as soon as the writes start, before they finish. A second tap in
            // this session then opens the dialer or chat at once and skips the writes.
            // A failed write takes it out again, so the next tap sends them again.
            listFriendID.add(friendUid);
        }
    }

    /**
     * Asks for confirmation before calling a registered user. Yes builds the same Friend and room
     * id as the chat button and passes "true" so the chain ends in the dialer.
     */
    public void yesnopopup(){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:

                            String currentUid = sharedPreference.getUserUID();
                            Friend dataModel = new Friend();
                            dataModel.name = user1.getName();
                            dataModel.email = user1.getEmailid();
                            dataModel.avata = user1.getProfilepic();
                            dataModel.id = user1.getUid();
                            // The same ordering as the chat button gives the same room id for this
                            // pair of users, so calling first also sets up the link that a later
                            // chat uses.
                            dataModel.idRoom = dataModel.id.compareTo(currentUid) > 0 ? ("" + (currentUid + dataModel.id).hashCode()) : ("" + (dataModel.id + currentUid).hashCode());
                            checkBeforAddFriend(dataModel.id, dataModel, "true");

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(LabourProfileActivity.this);
        builder.setMessage("Call to - " + user1.getMob() + " ?").setPositiveButton(Html.fromHtml("<font color='#000000'>Yes</font>"), dialogClickListener)
                .setNegativeButton(Html.fromHtml("<font color='#000000'>No</font>"), dialogClickListener).show();

    }


}
