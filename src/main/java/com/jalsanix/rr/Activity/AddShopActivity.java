/*
 * Lets the user add entries to the Firebase Realtime Database under
 * StoreList/<category>/<lower-cased district>, shows how many entries that node holds, and lists
 * the ones whose addedby matches the stored user UID. onCreate fills one spinner with category ids
 * read once from the Stores node and the other with a fixed district array. Each spinner change
 * and each successful write re-reads the chosen node through getNumberOfLabours, which also
 * re-enables the add button. Adding goes through a confirmation dialog before addShop pushes a new
 * child. The public methods taking an entry key set its uid from the clipboard or run a pick,
 * square-crop, re-encode and Storage upload chain, with key and mob kept in fields across those
 * asynchronous steps.
 */
package com.jalsanix.rr.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.UploadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.FirebaseDatabase;
import app.contact.model.UserProfile;
import com.soundcloud.android.crop.Crop;
import app.labour.adapter.LabourAdapter;
import app.listener.ProfilePicUrlListener;
import app.prefs.AppPreferences;
import app.prefs.PopupHelper;

import com.jalsanix.rr.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddShopActivity extends AppCompatActivity {
    /**
     * Root Storage reference set in onCreate; savetoFirebaseStoreage builds the upload path from
     * it.
     */
    public StorageReference mStorageRef;
    public Spinner categoryspinner,districtspinner;
    /**
     * Category ids read from the Stores node, sorted before they reach the category spinner.
     */
    public List<String> categorySpinnerList;
    public EditText mobEdtTxt,locationEdtTxt,detailsEdtTxt,nameEdtTxt,uidEdtTxt;
    public Button addLabourBtn;
    public RecyclerView recyclerView;
    public AppPreferences sharedPreference;
    /**
     * The selected name is lower-cased before it is used as a database path segment, so
     * "Ernakulam" is stored under "ernakulam".
     */
    public String[] districts = {"Thiruvananthapuram","Kollam", "Alappuzha", "Pathanamthitta", "Kottayam", "Idukki", "Ernakulam","Thrissur", "Palakkad", "Malappuram", "Kozhikode", "Wayanadu", "Kannur", "Kasaragod"};
    public LabourAdapter employeeListAdapter;
    /**
     * addShop replaces this with a new dialog, and the write callbacks dismiss whichever dialog
     * the field holds when they run.
     */
    public ProgressDialog progressBar;
    public TextView totalNumTxt;
    public LinearLayout uidLinear;
    /**
     * Request code sent with the storage-permission request.
     */
    public int reqWritePermission = 2;
    /**
     * Request code of the gallery pick, which lets onActivityResult tell it apart from
     * Crop.REQUEST_CROP.
     */
    public int REQUEST_PROFILEPIC = 1625;

    public PopupHelper util;
    /**
     * Kept from SelectProfileImage because the pick and crop results arrive in later callbacks,
     * where cropedImageToProfilePic needs both for the upload path and the listener.
     */
    public String key,mob;
    public Uri uri;

    /**
     * From API 23 storage access is a runtime permission: if it is not granted, this call only
     * requests it and opens no picker. Otherwise, and below API 23, the gallery opens at once.
     */
    public void SelectProfileImage(String key,String mob) {
        this.key=key;
        this. mob=  mob;
        if (Build.VERSION.SDK_INT >=  23) {
            Log.e("::: ","::: 1");
            if (ContextCompat.checkSelfPermission(this,    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Log.e("::: ","::: 2");
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, reqWritePermission);
            } else {
                Log.e("::: ","::: 3");
                selectImage(REQUEST_PROFILEPIC);
            }
        }else{
            Log.e("::: ","::: 4");
            selectImage(REQUEST_PROFILEPIC);
        }
    }
    private void selectImage(int code) {
        // The picked image's content Uri comes back in onActivityResult under the given code.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick starts no crop. The crop check below runs whatever the result code is.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == REQUEST_PROFILEPIC) {
                if (resultCode == RESULT_OK&&null!=data) {
                    uri = data.getData();
                    beginCropProfilePic(uri);
                }
            }
        }

        // request code of the image cropper
        if (requestCode == Crop.REQUEST_CROP) {
            // A cancelled crop is neither RESULT_OK nor Crop.RESULT_ERROR, so nothing further
            // happens for it.
            cropedImageToProfilePic(resultCode, data);
        }
    }
    private void beginCropProfilePic(Uri source) {
        uri=Uri.parse(String.valueOf(source));
        // Fixed file name in the cache directory, so each crop overwrites the output of the last
        // one.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        // asSquare fixes the crop to a 1:1 aspect ratio. The result returns to onActivityResult
        // with Crop.REQUEST_CROP.
        Crop.of(source, destination).asSquare().start(this);
    }

    private void cropedImageToProfilePic(int resultCode, Intent data) {
        if (resultCode ==RESULT_OK) {
            Uri uri = Crop.getOutput(data);
            if (uri != null) {
                Toast.makeText(this,"Uploading image.Please wait..",Toast.LENGTH_SHORT).show();

                // The cropped file is decoded, re-encoded as PNG, where the quality value has no
                // effect, decoded again and saved to MediaStore. That MediaStore Uri replaces the
                // crop output Uri for the upload.
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
                    byte[] byteArrayImage = baos.toByteArray();

                    InputStream inputStream = new ByteArrayInputStream(byteArrayImage);
                    Bitmap OptimisedBitmap = BitmapFactory.decodeStream(inputStream);
                    uri=getImageUri(this,OptimisedBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                savetoFirebaseStoreage(uri,key,mob);
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // error result of the image cropper
            Toast.makeText(this, Crop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * insertImage writes the bitmap to the shared image collection with the title "Title" and
     * returns a content Uri string, which is parsed and returned.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * The object name comes from mob, so a second upload for the same number replaces the first;
     * mob "12345" gives customprofilepic/12345.jpg.
     */
    private void savetoFirebaseStoreage(Uri uri,String key,String mob) {
        Toast.makeText(this,"Please wait",Toast.LENGTH_SHORT).show();
        // The failure listener below dismisses this popup.
        util.showLoadingPopup(AddShopActivity.this);
        StorageReference storageRef = mStorageRef.child("customprofilepic/"+mob+".jpg");
        UploadTask uploadTask = storageRef.putFile(uri);
        // The download URL is requested only after the upload succeeds, and it is handed to
        // ProfilePicUrlListener together with this activity and the entry key.
        uploadTask.addOnSuccessListener(taskSnapshot -> storageRef.getDownloadUrl().addOnSuccessListener(
                new ProfilePicUrlListener(AddShopActivity.this,key)));
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                util.dismissLoadingPopup();
                Toast.makeText(AddShopActivity.this,"Something went wrong",Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_labour);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        sharedPreference=new AppPreferences(this);
        util=new PopupHelper();
        mStorageRef = FirebaseStorage.getInstance().getReference();

        totalNumTxt=findViewById(R.id.totalNumTxt);
        categoryspinner=findViewById(R.id.categoryspinner);
        districtspinner=findViewById(R.id.districtspinner);
        addLabourBtn=findViewById(R.id.addLabourBtn);
        uidEdtTxt=findViewById(R.id.uidEdtTxt);
        mobEdtTxt=findViewById(R.id.mobEdtTxt);
        locationEdtTxt=findViewById(R.id.locationEdtTxt);
        nameEdtTxt=findViewById(R.id.labournameEdtTxt);
        // Stays disabled until the first getNumberOfLabours read completes, because addShop needs
        // a selection in both spinners.
        addLabourBtn.setEnabled(false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        detailsEdtTxt=findViewById(R.id.detailsEdtTxt);
        uidLinear=findViewById(R.id.uidLinear);
        // With this row gone, addShop normally finds the uid field empty and stores the literal
        // "uid".
        uidLinear.setVisibility(View.GONE);

        ArrayAdapter aa = new ArrayAdapter(this,R.layout.spinner_item, districts);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        districtspinner.setAdapter(aa);

        categorySpinnerList=new ArrayList<>();
        progressBar = new ProgressDialog(AddShopActivity.this);
        progressBar.setCancelable(true);
        progressBar.setMessage("Please wait...");
        // Shown while categories load. Because it is cancelable, the user can dismiss it before
        // the read returns.
        progressBar.show();
        // Read once. Each Stores child contributes its id value as one category.
        FirebaseDatabase.getInstance()
                .getReference("Stores").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressBar.dismiss();
            }
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    Log.e("id",""+ds.child("id"));
                    // Every Stores child needs an id; a missing one gives a null value, and
                    // calling toString on it throws.
                    categorySpinnerList.add(ds.child("id").getValue().toString());
                }
                // Sorted alphabetically, so ["b","a"] becomes ["a","b"] and the first entry,
                // selected by default, is the smallest.
                Collections.sort(categorySpinnerList);
                ArrayAdapter aa = new ArrayAdapter(AddShopActivity.this,R.layout.spinner_item, categorySpinnerList);
                aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                categoryspinner.setAdapter(aa);
                progressBar.dismiss();
                // Loads the count for the default category. If Stores is empty, getSelectedItem
                // returns null here.
                getNumberOfLabours(categoryspinner.getSelectedItem().toString());
            }
        });

        addLabourBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the submit only when both name and mob are empty; filling either one lets
                // it through.
                if(nameEdtTxt.getText().toString().equalsIgnoreCase("")&&mobEdtTxt.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(AddShopActivity.this,"Enter name & mob",Toast.LENGTH_SHORT).show();
                }else{
                    checkdetailsandaddpopup();
                }
            }
        });


        categoryspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // This fires only once the category spinner has items, so no null check is needed.
                getNumberOfLabours(categoryspinner.getSelectedItem().toString());
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        districtspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The district spinner can fire before categories have loaded; the null check
                // skips the read in that case.
                if(categoryspinner.getSelectedItem()!=null) {
                    getNumberOfLabours(categoryspinner.getSelectedItem().toString());
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Shows every value about to be written. "Yes" calls addShop, "No" only closes the dialog.
     */
    private void checkdetailsandaddpopup() {
        String message =  "Name      :  "+nameEdtTxt.getText().toString()+
                "\nCategory :  "+categoryspinner.getSelectedItem().toString()+
                "\nDistrict    :  "+districtspinner.getSelectedItem().toString()+
                "\nMob         :  "+mobEdtTxt.getText().toString()+
                "\nLocation  :  "+locationEdtTxt.getText().toString()+
                "\nDetail       :  " +detailsEdtTxt.getText().toString()+"\n";
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        addShop();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Html.fromHtml draws the button labels in black.
        builder.setMessage("\n"+message).setTitle("Is it correct ?").
                setPositiveButton(Html.fromHtml("<font color='#000000'>Yes</font>")
                        , dialogClickListener).setNegativeButton(Html.fromHtml("<font color='#000000'>No</font>"), dialogClickListener).show();
    }

    private void addShop() {
        // A new dialog on each call. The bar stays fixed at 50 of 100 and does not follow the
        // write.
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);
        progressBar.setMessage("...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setProgress(50);
        progressBar.setMax(100);
        progressBar.show();
        // Disabled until the refresh after a successful write enables it again, which blocks a
        // second submit of the same entry.
        // A failed write enables it at once.
        addLabourBtn.setEnabled(false);

        Map<String, Object> map = new HashMap<>();
        map.put("name", nameEdtTxt.getText().toString());
        map.put("location", locationEdtTxt.getText().toString());
        map.put("mob", mobEdtTxt.getText().toString());
        // The current user UID from preferences. getNumberOfLabours lists only the entries that
        // carry it.
        map.put("addedby", sharedPreference.getUserUID());
        map.put("about", detailsEdtTxt.getText().toString());
        if(uidEdtTxt.getText().toString().equalsIgnoreCase("")) {
            map.put("uid", "uid");
        }else{
            map.put("uid", uidEdtTxt.getText().toString());
        }
        // push() creates a unique, time-ordered key, so entries under the same category and
        // district never overwrite each other, for example
        // StoreList/<category>/ernakulam/<pushKey>.
        FirebaseDatabase.getInstance()
                .getReference("StoreList").child(categoryspinner.getSelectedItem().toString()).
                child(districtspinner.getSelectedItem().toString().toLowerCase()).push().setValue(map).
                addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        progressBar.dismiss();
                        nameEdtTxt.setText("");
                        locationEdtTxt.setText("");
                        mobEdtTxt.setText("");
                        uidEdtTxt.setText("");
                        detailsEdtTxt.setText("");
                        Toast.makeText(AddShopActivity.this, "Successfully added", Toast.LENGTH_SHORT).show();
                        // The refresh updates the count and enables the add button again.
                        getNumberOfLabours(categoryspinner.getSelectedItem().toString());
                    }
                }).addOnFailureListener(e -> {
                    // A failed write leaves the fields as entered, to be sent again.
                    progressBar.dismiss();
                    addLabourBtn.setEnabled(true);
                    Toast.makeText(AddShopActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                });
    }


    /**
     * Reads the category/district node once. The count covers all of its children, but the list
     * shows only the current user's. A node with 5 children, 2 of them added by this user, shows
     * "<category>: 5" and two rows.
     */
    public final void getNumberOfLabours(String category) {
        Log.e("cccccc","ccc "+category);
        Log.e("cccccc","ddd "+districtspinner.getSelectedItem().toString().toLowerCase());
        FirebaseDatabase.getInstance()
                .getReference("StoreList").child(category).
                child(districtspinner.getSelectedItem().toString().toLowerCase()).
                addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        totalNumTxt.setText(category + ": " + dataSnapshot.getChildrenCount());
                        addLabourBtn.setEnabled(true);
                        if(dataSnapshot.getValue()!=null) {
                            Log.e("bbbbbbbb", dataSnapshot.getValue().toString());
                        }
                        List<UserProfile> labourProfileList = new ArrayList<>();
                        List<String> keyList = new ArrayList<>();
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            Log.e("aaaaa", ds.getValue().toString());
                            UserProfile labourProfile = new UserProfile();
                            // A child field that is missing stays unset on the profile instead of
                            // causing an error.
                            if(ds.child("name").getValue()!=null) {
                                labourProfile.setName(ds.child("name").getValue().toString());
                            }
                            if(ds.child("location").getValue()!=null) {
                                labourProfile.setLocation(ds.child("location").getValue().toString());
                            }
                            if(ds.child("mob").getValue()!=null) {
                                labourProfile.setMob(ds.child("mob").getValue().toString());
                            }
                            if(ds.child("uid").getValue()!=null) {
                                labourProfile.setUid(ds.child("uid").getValue().toString());
                            }
                            if(ds.child("profilepic").getValue()!=null) {
                                labourProfile.setProfilepic(ds.child("profilepic").getValue().toString());
                            }
                            if(ds.child("addedby").getValue()!=null) {
                                labourProfile.setAddedby(ds.child("addedby").getValue().toString());
                            }
                            Log.e("11111111", "11111111111" + labourProfile.getAddedby());
                            Log.e("2222222222","22222222"+sharedPreference.getUserUID());
                            // Matching ignores case, and entries without addedby are left out.
                            // keyList and labourProfileList grow together, so index i in one
                            // matches index i in the other.
                            if(labourProfile.getAddedby()!=null&&labourProfile.getAddedby().equalsIgnoreCase(sharedPreference.getUserUID())) {
                                keyList.add(ds.getKey());
                                labourProfileList.add(labourProfile);
                            }
                        }
                        // Each read builds a new layout manager and adapter, replacing the
                        // previous list, and passes the "shop" mode to LabourAdapter.
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(AddShopActivity.this, RecyclerView.VERTICAL, false);
                        recyclerView.setLayoutManager(mLayoutManager);
                        employeeListAdapter = new LabourAdapter(labourProfileList,keyList, AddShopActivity.this,"shop");
                        recyclerView.setAdapter(employeeListAdapter);
                    }
                });
    }

    /**
     * Takes the text of the first clipboard item. Any exception, such as having no clip, returns
     * without a message, while empty text shows a hint. updateChildren changes only uid and keeps
     * the entry's other fields.
     */
    public void setUid(String key){
        ClipboardManager clipboardManager=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence txt;
        try {
            txt = clipboardManager.getPrimaryClip().getItemAt(0).getText();
        }catch (Exception e){
            return;
        }
        if(txt==null||txt.toString().equalsIgnoreCase("")){
            Toast.makeText(this,"Copy UID and paste",Toast.LENGTH_SHORT).show();
            return;
        }
        final Map<String, Object> map = new HashMap<>();
        // The clipboard text is stored as a String, without any styling it carries.
        map.put("uid", txt.toString());
        // The path uses the current spinner selections, so they must still point to the node that
        // key came from.
        FirebaseDatabase.getInstance()
                .getReference("StoreList").child(categoryspinner.getSelectedItem().toString()).
                child(districtspinner.getSelectedItem().toString().toLowerCase()).
                child(key).updateChildren(map).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Toast.makeText(AddShopActivity.this,"Success",Toast.LENGTH_SHORT).show();
                // Re-reads the node so the list shows the new uid.
                getNumberOfLabours(categoryspinner.getSelectedItem().toString());
            }
        });
    }

    /**
     * Makes the same clipboard checks as setUid, then asks for confirmation. "Yes" calls setUid,
     * which reads the clipboard again, so text copied while the dialog is open is what gets
     * written.
     */
    public void yesnopopup(String key){
        ClipboardManager clipboardManager=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence txt;
        try {
            txt = clipboardManager.getPrimaryClip().getItemAt(0).getText();
        }catch (Exception e){
            return;
        }
        if(txt==null||txt.toString().equalsIgnoreCase("")){
            Toast
                    .makeText(this,"Copy UID and paste",Toast.LENGTH_SHORT).show();
            return;
        }
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        setUid(key);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Shows the clipboard text that is about to become the entry's uid.
        builder.setMessage("SET UID> :  "+txt+"  ?")
                .setPositiveButton(Html.fromHtml("<font color='#000000'>Yes</font>"), dialogClickListener)
                .setNegativeButton(Html.fromHtml("<font color='#000000'>No</font>"), dialogClickListener).show();
    }
}
