/*
 * Shows and edits the signed-in user's profile, backed by that user's node under "user" in
 * Firebase Realtime Database and by values cached in AppPreferences. onCreateView fills the screen
 * from the cache and wires the buttons and checkboxes. getUserData then attaches a lasting
 * listener whose callback rebuilds the labour panels, image strip, reviews, average rating and
 * contact options on every change. Profile edits, contact-option toggles and photo deletions write
 * back to the same node, and those writes return through that listener. apiCallCompleteFlag makes
 * checkbox changes reach the database only after the first load has settled, and logout clears the
 * cache and opens the splash screen.
 */
package com.jalsanix.rr.ui.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ProfileImagesAdapter;
import app.ui.adapter.RateListAdapter;
import app.prefs.AppPreferences;
import app.prefs.PopupHelper;
import app.contact.model.ProfileImage;
import app.contact.model.Review;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.jalsanix.rr.Activity.HomeActivity;
import com.jalsanix.rr.Activity.SplashScreenActivity;
import com.jalsanix.rr.R;
import com.jalsanix.rr.ui.RotateLoading;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileFragment extends Fragment {

    public View root;
    public LinearLayout profilepicLinear,editViewLinear,detailsViewLinear,labourdataLinear,labourdataeditLinear;
    public EditText nameEdtTxt, phoneEdtTxt,mailidEdtTxt,locationEdtTxt,aboutEdtTxt;
    public TextView nameTxt, phoneTxt,mailidTxt,locationTxt,totalRating,aboutTxt,noReviewsTxt;
    /**
     * Static so setProfileImage can reach it without an instance; it holds whichever view the
     * latest onCreateView looked up.
     */
    public static ImageView profilePic;
    public Button editBtn,logoutBtn,cancelBtn,uploadBtn,registerBtn,chatBtn,callBtn;
    public AppPreferences sharedPreference;
    public PopupHelper util;
    public CheckBox showChatCheck,showcallCheck;
    public RotateLoading rotateloadingUpdate;
    /**
     * Stays false until one second after the first data load, so the setChecked calls made while
     * applying loaded data do not write the same option straight back.
     */
    public boolean apiCallCompleteFlag;
    public RecyclerView ratingsrecyclerView,profileimagesRecyclerview;
    /**
     * Reviews handed to the list adapter, rebuilt on each data change.
     */
    public List<Review> ratinglist;
    public RateListAdapter ratingsAdapter;
    public ProfileImagesAdapter profileImagesAdapter;
    public CardView uploadimgsCard,contactoptionCard;

    /**
     * Only the star values of those reviews, in the same order, used for the shown average.
     */
    public List<Float> ratingsList;
    /** The lasting listener on the user's node and where it listens, removed with the view. */
    public ValueEventListener userDataListener;
    public DatabaseReference userDataReference;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        root = inflater.inflate(R.layout.fragment_profile, container, false);

        // initViews must run first, since every statement below uses the views it looks up.
        initViews();
        // The form starts read-only; only the edit button unlocks it.
        enableORdisableViews(false);
        util = new PopupHelper();
        sharedPreference = new AppPreferences(getActivity());
        // The cached picture URL is loaded only when it is non-empty, and a failed load falls back
        // to the empty-profile drawable.
        if (!sharedPreference.getProfilePic().equalsIgnoreCase("")) {

            RequestCreator request = Picasso.get().load(sharedPreference.getProfilePic());
            request.placeholder(R.drawable.profile_empty);
            request.error(R.drawable.profile_empty);
            request.into(profilePic, null);
        }
        // Name, email and phone come from the cache, not the database; the listener fills
        // location, about and the rest later.
        nameEdtTxt.setText(sharedPreference.getName());
        mailidEdtTxt.setText(sharedPreference.getEmailid());
        phoneEdtTxt.setText(sharedPreference.getPhoneNumber());
        nameTxt.setText(sharedPreference.getName());
        phoneTxt.setText(sharedPreference.getPhoneNumber());
        mailidTxt.setText(sharedPreference.getEmailid());


        // The phone field is locked for good: enableORdisableViews never touches it and
        // updateInFirebase never sends it.
        phoneEdtTxt.setEnabled(false);
        phoneEdtTxt.setFocusable(false);

        detailsViewLinear.setVisibility(View.VISIBLE);
        editViewLinear.setVisibility(View.GONE);

        // The button's label is its state: "EDIT" opens the form, and any other text (it is set to
        // "UPDATE") saves it.
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no cached UID nothing is edited; the tap only caches the current Firebase
                // user's UID so that the next tap takes the normal path.
                if (sharedPreference.getUserUID() != null && !sharedPreference.getUserUID().equalsIgnoreCase("")) {
                    if (editBtn.getText().toString().equalsIgnoreCase("EDIT")) {

                        detailsViewLinear.setVisibility(View.GONE);
                        editViewLinear.setVisibility(View.VISIBLE);
                        cancelBtn.setVisibility(View.VISIBLE);
                        editBtn.setText("UPDATE");
                        enableORdisableViews(true);
                        nameEdtTxt.setFocusable(true);
                    } else {

                        // Cancel and the edit button stay hidden behind the spinner until
                        // updateInFirebase's completion shows the edit button again, so no second
                        // save can be started meanwhile.
                        cancelBtn.setVisibility(View.GONE);
                        rotateloadingUpdate.setVisibility(View.VISIBLE);
                        editBtn.setVisibility(View.GONE);
                        rotateloadingUpdate.start();
                        enableORdisableViews(false);
                        updateInFirebase();
                    }
                }else {
                    sharedPreference.saveUserUID(FirebaseAuth.getInstance().getCurrentUser().getUid());
                }

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form goes back to the shown values, so nothing discarded is saved later.
                nameEdtTxt.setText(nameTxt.getText());
                mailidEdtTxt.setText(mailidTxt.getText());
                locationEdtTxt.setText(locationTxt.getText());
                aboutEdtTxt.setText(aboutTxt.getText());
                enableORdisableViews(false);
                // Resetting the label returns the edit button to its first state, so the next tap
                // opens the form again.
                editBtn.setText("EDIT");
                cancelBtn.setVisibility(View.GONE);
                detailsViewLinear.setVisibility(View.VISIBLE);
                editViewLinear.setVisibility(View.GONE);

            }
        });
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutFirebase();
            }
        });
        // The cast requires the host activity to be a HomeActivity; this button and the upload
        // button differ only in the request code they pass.
        profilepicLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).SelectProfileImage(((HomeActivity) getActivity()).REQUEST_PROFILEPIC);
            }
        });

        // The loading starts here, but its callback runs later on the main thread, so the
        // listeners set below are in place before any data arrives.
        getUserData();

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                util.showRegisterPopup(getActivity());
            }
        });
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).SelectProfileImage(((HomeActivity) getActivity()).REQUEST_IMAGES);
            }
        });
        // Until apiCallCompleteFlag is set, a change of the box only changes the box. After that,
        // the chat button follows it at once and the choice is stored as canchat. Unchecking here
        // makes the button INVISIBLE, while a loaded false makes it GONE.
        showChatCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (apiCallCompleteFlag){
                if (isChecked){
                    chatBtn.setVisibility(View.VISIBLE);
                }else {
                    chatBtn.setVisibility(View.INVISIBLE);
                }
                setContactOption("canchat",isChecked);
            }
        });
        // Same pattern for the call option, stored under the key cancall.
        showcallCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (apiCallCompleteFlag){
                if (isChecked){
                    callBtn.setVisibility(View.VISIBLE);
                }else {
                    callBtn.setVisibility(View.INVISIBLE);
                }
                setContactOption("cancall",isChecked);
            }
        });

        return root;
    }

    /**
     * Only name, email and about are toggled here. The enabled flag and both focusable flags move
     * together, so these fields take touch focus only in edit mode.
     */
    private void enableORdisableViews(boolean isEnable) {
        nameEdtTxt.setEnabled(isEnable);
        mailidEdtTxt.setEnabled(isEnable);
        aboutEdtTxt.setEnabled(isEnable);
        nameEdtTxt.setFocusable(isEnable);
        mailidEdtTxt.setFocusable(isEnable);
        aboutEdtTxt.setFocusable(isEnable);
        nameEdtTxt.setFocusableInTouchMode(isEnable);
        mailidEdtTxt.setFocusableInTouchMode(isEnable);
        aboutEdtTxt.setFocusableInTouchMode(isEnable);
    }

    /**
     * Looks up every view field from root, so it must run after inflation.
     */
    private void initViews() {
        totalRating = root.findViewById(R.id.totalRating);
        profilepicLinear = root.findViewById(R.id.profilepicLinear);
        nameEdtTxt = root.findViewById(R.id.nameEdtTxt);
        noReviewsTxt = root.findViewById(R.id.noReviewsTxt);
        ratingsrecyclerView = root.findViewById(R.id.ratingsrecyclerView);
        phoneEdtTxt = root.findViewById(R.id.phoneEdtTxt);
        mailidEdtTxt = root.findViewById(R.id.mailidEdtTxt);
        profilePic = root.findViewById(R.id.profilePic);
        editBtn = root.findViewById(R.id.editBtn);
        logoutBtn = root.findViewById(R.id.logoutBtn);
        editViewLinear = root.findViewById(R.id.editViewLinear);
        detailsViewLinear = root.findViewById(R.id.detailsViewLinear);
        nameTxt = root.findViewById(R.id.nameTxt);
        phoneTxt = root.findViewById(R.id.phoneTxt);
        mailidTxt = root.findViewById(R.id.mailidTxt);
        rotateloadingUpdate = root.findViewById(R.id.rotateloadingUpdate);
        labourdataeditLinear = root.findViewById(R.id.labourdataeditLinear);
        labourdataLinear = root.findViewById(R.id.labourdataLinear);
        locationTxt = root.findViewById(R.id.locationTxt);
        locationEdtTxt = root.findViewById(R.id.locationEdtTxt);
        profileimagesRecyclerview = root.findViewById(R.id.profileimagesrecyclerView);
        uploadBtn = root.findViewById(R.id.uploadBtn);
        uploadimgsCard = root.findViewById(R.id.uploadimgsCard);
        aboutEdtTxt = root.findViewById(R.id.aboutEdtTxt);
        aboutTxt = root.findViewById(R.id.aboutTxt);
        cancelBtn = root.findViewById(R.id.cancelBtn);
        callBtn = root.findViewById(R.id.callBtn);
        chatBtn = root.findViewById(R.id.chatBtn);
        showChatCheck = root.findViewById(R.id.showChatCheck);
        showcallCheck = root.findViewById(R.id.showcallCheck);
        contactoptionCard = root.findViewById(R.id.contactoptionCard);
        registerBtn = root.findViewById(R.id.registerBtn);


    }


    /**
     * Signs out first, then blanks each cached profile value so that the next start finds no user.
     * The splash screen then opens without a transition animation.
     */
    private void logoutFirebase() {
        FirebaseAuth.getInstance().signOut();
        sharedPreference.saveProfilePic("");
        sharedPreference.saveName("");
        sharedPreference.savePhoneNumber("");
        sharedPreference.saveEmailId("");
        sharedPreference.saveUsername("");
        sharedPreference.saveUserUID("");
        Intent intent = new Intent(getActivity(), SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Sends a one-key merge, so the other fields of the user node stay as they are. The write also
     * fires the value listener and a full redraw; the success callback does nothing.
     */
    private void setContactOption(String key,boolean isChecked){
        Map<String, Object> updates = new HashMap<String,Object>();
        updates.put(key,isChecked);
        FirebaseDatabase.getInstance().getReference("user").child(sharedPreference.getUserUID()).updateChildren(updates).addOnSuccessListener(o -> {

        });
    }

    /**
     * Sums the stars, rounds the sum, then integer-divides by the count. For example, 4.5 and 3.0
     * sum to 7.5, which rounds to 8, and 8/2 shows 4. ratingsList must not be empty; onDataChange
     * calls this only after at least one review was read.
     */
    private void setTotalRating(){
        Float total =0.0f;
        for(int i=0; i< ratingsList.size(); i++){
            total= total+ratingsList.get(i);
        }
        int rating = Math.round(total);
        int avg = rating/ ratingsList.size();
        totalRating.setText(avg+"");
    }

    /**
     * The loading popup is shown only while the fragment is attached; each path through the
     * callback dismisses it.
     */
    public void getUserData(){
        if (getActivity()!=null)
            util.showLoadingPopup(getActivity());
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("user").child(sharedPreference.getUserUID());
        // A value listener stays attached and fires again on every change under this user's node.
        // That includes writes from updateInFirebase and setContactOption, so each of those
        // refreshes the whole screen.
        // One listener at a time: a new load replaces the last one.
        if (userDataListener != null) userDataReference.removeEventListener(userDataListener);
        userDataReference = reference;
        userDataListener = reference.addValueEventListener(new ValueEventListener() {
            // Runs once with the current data and again after every change under the node, on the
            // main thread.
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // All of the screen updates below need an existing node.
                if (snapshot.exists()) {
                    // isemployee is read as a string, cached as the labour flag and compared to
                    // "true" ignoring case. A labourer gets the contact-option card shown, and a
                    // non-labourer does not get it hidden again here.
                    if (snapshot.child("isemployee").getValue() != null) {
                        sharedPreference.ssetIsLabour(snapshot.child("isemployee").getValue(String.class).toString());
                        if (sharedPreference.isLabour().equalsIgnoreCase("true")) {
                            labourdataeditLinear.setVisibility(View.VISIBLE);
                            labourdataLinear.setVisibility(View.VISIBLE);
                            contactoptionCard.setVisibility(View.VISIBLE);
                        } else {
                            labourdataeditLinear.setVisibility(View.GONE);
                            labourdataLinear.setVisibility(View.GONE);
                        }
                    }
                    Log.e("aaaaaa","can add "+snapshot.child("canaddimgs").getValue());
                    // canaddimgs true shows the upload card and also marks the user as labour in
                    // the cache, even when isemployee said otherwise.
                    if (snapshot.child("canaddimgs").getValue() != null) {
                        Log.e("aaaaaa","can add > "+sharedPreference.isLabour());
                        if (snapshot.child("canaddimgs").getValue(Boolean.class)){
                            uploadimgsCard.setVisibility(View.VISIBLE);
                            sharedPreference.ssetIsLabour("true");
                        }else {
                            uploadimgsCard.setVisibility(View.GONE);
                        }
                    }
                    // Location and about fill both the shown text and the form, so Cancel and
                    // Update start from the stored values.
                    if (snapshot.child("location").getValue() != null) {
                        locationTxt.setText(snapshot.child("location").getValue().toString());
                        locationEdtTxt.setText(snapshot.child("location").getValue().toString());
                    }
                   if (snapshot.child("about").getValue()!=null){
                       aboutEdtTxt.setText(snapshot.child("about").getValue().toString());
                       aboutTxt.setText(snapshot.child("about").getValue().toString());
                   }

                    // Each child's name becomes the image key, which is the node name deletePhoto
                    // removes under images, and its value becomes the image URL. A fresh adapter
                    // replaces the old one on each change.
                    if (snapshot.child("images").getValue()!=null){
                        List<ProfileImage> profileImages = new ArrayList<>();
                        for (DataSnapshot childSnap : snapshot.child("images").getChildren()) {
                            ProfileImage profileImage = new ProfileImage();
                            profileImage.setKey(childSnap.getKey());
                            profileImage.setImg(childSnap.getValue().toString());
                            profileImages.add(profileImage);
                        }
                        profileimagesRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                        profileImagesAdapter = new ProfileImagesAdapter(profileImages,getActivity(),ProfileFragment.this);
                        profileimagesRecyclerview.setAdapter(profileImagesAdapter);
                    }
                    // No images left: the list shows none.
                    if (snapshot.child("images").getValue() == null) profileimagesRecyclerview.setAdapter(null);
                    Log.e("ratings","ratings"+snapshot.child("ratings").getValue());
                    // Both lists are recreated on every change, so removed reviews drop out and
                    // none are repeated.
                    ratinglist = new ArrayList<>();
                    ratingsList = new ArrayList<>();
                    if (snapshot.child("ratings").getValue() != null) {
                        // Each review child must carry name, img, uid, userrate and star. star is
                        // parsed as a float and kept in both lists.
                        for (DataSnapshot childSnap : snapshot.child("ratings").getChildren()) {
                            Review review = new Review();
                            review.setName(childSnap.child("name").getValue().toString());
                            review.setImg(childSnap.child("img").getValue().toString());
                            review.setUid(childSnap.child("uid").getValue().toString());
                            review.setUserrate(childSnap.child("userrate").getValue().toString());
                            review.setStar(Float.parseFloat(childSnap.child("star").getValue().toString()));
                            ratinglist.add(review);
                            ratingsList.add(review.getStar());
                            Log.e("ratings","size"+ ratinglist.size());
                        }
                    }
                    // With no reviews the placeholder text replaces the list, and the average text
                    // keeps its last value.
                    if (ratinglist.isEmpty()) {
                        Log.e("ratings","list isEmpty");
                        noReviewsTxt.setVisibility(View.VISIBLE);
                        ratingsrecyclerView.setVisibility(View.GONE);
                    } else {
                        Log.e("ratings","list else");
                        noReviewsTxt.setVisibility(View.GONE);
                        ratingsrecyclerView.setVisibility(View.VISIBLE);
                        ratingsrecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        ratingsAdapter = new RateListAdapter(ratinglist,getActivity());
                        ratingsrecyclerView.setAdapter(ratingsAdapter);
                        setTotalRating();
                    }
                    // A missing cancall shows the call button and leaves the checkbox as it was; a
                    // stored value sets both the button and the box.
                    if (snapshot.child("cancall").getValue() != null) {
                        if (snapshot.child("cancall").getValue(Boolean.class)){
                            callBtn.setVisibility(View.VISIBLE);
                            showcallCheck.setChecked(true);
                        }else {
                            showcallCheck.setChecked(false);
                            callBtn.setVisibility(View.GONE);
                        }
                    }else {
                        callBtn.setVisibility(View.VISIBLE);
                    }
                    // The chat option follows the same rules as the call option above, using the
                    // canchat key.
                    if (snapshot.child("canchat").getValue() != null) {
                        if (snapshot.child("canchat").getValue(Boolean.class)){
                            chatBtn.setVisibility(View.VISIBLE);
                            showChatCheck.setChecked(true);
                        }else {
                            showChatCheck.setChecked(false);
                            chatBtn.setVisibility(View.GONE);
                        }
                    }else {
                        chatBtn.setVisibility(View.VISIBLE);
                    }

                        // Every data change posts this. The flag turns true one second after the
                        // first load and stays true for the fragment's life.
                        new Handler().postDelayed(() -> apiCallCompleteFlag = true, 1000);

                    // The loading popup closes once the loaded data has been applied.
                    util.dismissLoadingPopup();


                }
                // A user with no record yet has nothing to show, and the loading popup closes.
                if (!snapshot.exists()) util.dismissLoadingPopup();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

                // A cancelled read, such as one refused by database rules, only closes the popup
                // and leaves the cached values on screen.
                util.dismissLoadingPopup();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching with the view stops callbacks from touching views of a destroyed layout.
        // getUserData always runs in onCreateView, so both fields are set by now.
        userDataReference.removeEventListener(userDataListener);
    }

    /**
     * updateChildren merges just these four keys, leaving images, ratings and the contact flags as
     * they are.
     */
    private void updateInFirebase() {
        HashMap<String, Object> userMap = new HashMap<>();

        userMap.put("emailid", mailidEdtTxt.getText().toString());
        userMap.put("location", locationEdtTxt.getText().toString());
        userMap.put("name", nameEdtTxt.getText().toString());
        userMap.put("about", aboutEdtTxt.getText().toString());
        FirebaseDatabase.getInstance().getReference("user").child(sharedPreference.getUserUID()).updateChildren(userMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            // onComplete runs however the task ended. It copies the form into the shown text and
            // the cached name and email, then restores the edit button and stops the spinner.
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                locationTxt.setText(locationEdtTxt.getText().toString());
                aboutTxt.setText(aboutEdtTxt.getText().toString());
                sharedPreference.saveEmailId(mailidEdtTxt.getText().toString());
                sharedPreference.saveName(nameEdtTxt.getText().toString());
                nameTxt.setText(nameEdtTxt.getText().toString());
                mailidTxt.setText(mailidEdtTxt.getText().toString());
                editBtn.setText("EDIT");
                detailsViewLinear.setVisibility(View.VISIBLE);
                editViewLinear.setVisibility(View.GONE);
                enableORdisableViews(false);
                rotateloadingUpdate.stop();
                rotateloadingUpdate.setVisibility(View.GONE);
                editBtn.setVisibility(View.VISIBLE);
                // Left already (the fragment is detached): nothing more to show.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Updated", Toast.LENGTH_SHORT).show();
                ((HomeActivity) getActivity()).setHeaderField();
            }
        });

    }

    /**
     * Removes the file from Firebase Storage first, then its entry under this user's images. If
     * the file delete fails, the entry stays and the popup closes.
     */
    public void deletePhoto(String imgUrl,String uuid) {
        util.showLoadingPopup(getActivity());

        StorageReference photoRef = FirebaseStorage.getInstance().getReferenceFromUrl(imgUrl);
        // Delete the file
        photoRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

                Log.e("AAABBB", "onSuccess: deleted file> " + uuid);
                // Setting null deletes the child node. On success getUserData attaches a new
                // listener in place of the current one and reloads the screen.
                FirebaseDatabase.getInstance().getReference("user").child(sharedPreference.getUserUID()).child("images").child(uuid).setValue(null).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        util.dismissLoadingPopup();
                        Toast.makeText(getActivity(), "Success", Toast.LENGTH_SHORT).show();
                        getUserData();
                        Log.e("AAABBB", "onSuccess: onSuccess delete db> " + uuid);
                    }
                }).addOnFailureListener(e -> util.dismissLoadingPopup());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                util.dismissLoadingPopup();
                Log.e("BBBAAA", "onFailure: did not delete file");
            }
        });
    }

    /**
     * Both buttons share one listener, and only the positive button deletes; the negative one just
     * lets the dialog close. The button labels are styled through HTML font tags.
     */
    public void yesnopopup(String mImageUrl,String uuid) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        deletePhoto(mImageUrl,uuid);
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure want to delete?").setPositiveButton(Html.fromHtml("<font color='#000000'>Yes</font>"), dialogClickListener)
                .setNegativeButton(Html.fromHtml("<font color='#000000'>No</font>"), dialogClickListener).show();

    }

   /**
    * Loads into the view held in the static field, which is the one from the latest onCreateView;
    * no placeholder or error image is set here.
    */
   public static void setProfileImage(String profileUrl){
       Picasso.get().load(profileUrl).into(ProfileFragment.profilePic, null);
   }
}
