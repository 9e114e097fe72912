/*
 * Lets the user record labour entries in the Firebase Realtime Database under
 * LaboursList/category/district, shows the ones they added, and attaches a UID or profile picture
 * to an existing entry. onCreate loads the categories from DomesticJobs into a spinner, then calls
 * getNumberOfLabours, which rebuilds the list and enables the add button. The add button leads,
 * with or without a confirmation dialog, to addLabour, which pushes a new child; its success
 * reloads the list. For pictures, SelectProfileImage stores the entry key and phone number in
 * fields, the pick result is sent to the crop screen, and the cropped image is uploaded to
 * Storage. yesnopopup and setUid take a UID from the clipboard and write it into an existing
 * entry.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.content.ContextCompat;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.soundcloud.android.crop.Crop;
import com.jalsanix.rr.Listener.ProfilePicUploadListener;
import app.labour.adapter.LabourAdapter;
import app.contact.model.UserProfile;
import app.prefs.AppPreferences;
import app.prefs.PopupHelper;

import com.jalsanix.rr.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The screen's state is held in public fields. The input fields and both spinners are read each
 * time a database path or a new entry is built.
 */
public class AddLabourActivity extends AppCompatActivity {

    /**
     * Phone number saved by SelectProfileImage and read back when the crop result arrives, where
     * it names the Storage file.
     */
    public String mob;
    public Button addLabourBtn;
    public LinearLayout uidLinear;
    public ProgressDialog progressBar;
    public EditText uidEdtTxt, mobEdtTxt, nameEdtTxt,locationEdtTxt,detailsEdtTxt;
    public Spinner categoryspinner, districtspinner;
    public AppPreferences sharedPreference;
    public List<String> categorySpinnerList;
    public PopupHelper util;
    public RecyclerView recyclerView;
    public LabourAdapter employeeListAdapter;
    public TextView totalNumTxt;

    /**
     * Spinner labels for the districts. Database paths use the lowercased label, so "Ernakulam"
     * becomes the child "ernakulam".
     */
    public String[] districts = {
            "Thiruvananthapuram",
            "Kollam",
            "Alappuzha",
            "Pathanamthitta",
            "Kottayam",
            "Idukki",
            "Ernakulam",
            "Thrissur",
            "Palakkad",
            "Malappuram",
            "Kozhikode",
            "Wayanadu",
            "Kannur",
            "Kasaragod"

    };

    /**
     * Request code passed to requestPermissions when write access to storage is asked for.
     */
    public int reqWritePermission=2;

    /**
     * Request code for the gallery pick. It lets onActivityResult tell a pick result apart from a
     * Crop.REQUEST_CROP result.
     */
    public int REQUEST_PROFILEPIC = 1625;

    // PROFIE INFO
    public StorageReference mStorageRef;
    /**
     * Key of the database entry whose picture is being replaced. It is set in SelectProfileImage
     * and carried through the pick and crop screens to the upload.
     */
    public String key;
    public Uri uri;
    //PROFIE INFO END

    private void addLabour() {

        // The dialog is dismissed by both write callbacks. The same field is reused for the
        // category load in onCreate.
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);
        progressBar.setMessage("Please wait...");
        progressBar.show();

        // Blocks a second submit while the write is pending. In this class, only the list reload
        // in getNumberOfLabours, or a failed write, enables the button again.
        addLabourBtn.setEnabled(false);

        // Field names must match the ones getNumberOfLabours reads back. "profilepic" is not set
        // here.
        Map<String, Object> taskMap = new HashMap<String, Object>();
        taskMap.put("name",nameEdtTxt.getText().toString());
        taskMap.put("mob", mobEdtTxt.getText().toString());
        taskMap.put("location",locationEdtTxt.getText().toString());
        taskMap.put("addedby", sharedPreference.getUserUID());
        taskMap.put("about", detailsEdtTxt.getText().toString());

        // An empty UID field stores the literal text "uid", so the entry always has a uid value.
        if (uidEdtTxt.getText().toString().equalsIgnoreCase("")){
            taskMap.put("uid", "uid");
        }else {
            taskMap.put("uid", uidEdtTxt.getText().toString());
        }

        // stored as a whole value under a new child, not merged into existing children
        FirebaseDatabase.getInstance()
                .getReference("LaboursList")
                .child(categoryspinner.getSelectedItem().toString())
                .child(districtspinner.getSelectedItem().toString().toLowerCase())
                .push()
                .setValue(taskMap)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // The fields are cleared only after the write is confirmed, so a pending
                        // write still shows what was sent.
                        progressBar.dismiss();

                        nameEdtTxt.setText("");
                        locationEdtTxt.setText("");
                        mobEdtTxt.setText("");
                        uidEdtTxt.setText("");
                        detailsEdtTxt.setText("");

                        Toast.makeText(AddLabourActivity.this, "Successfully added",
                                Toast.LENGTH_SHORT).show();

                        // Reloads the count and the list for the category that is still selected.
                        // That reload turns the add button back on.
                        getNumberOfLabours(categoryspinner.getSelectedItem().toString());
                    }
                }).addOnFailureListener(e -> {
                    // A failed write leaves the fields as entered, to be sent again.
                    progressBar.dismiss();
                    addLabourBtn.setEnabled(true);
                    Toast.makeText(AddLabourActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                });
    }

    private void beginCropProfilePic(Uri source) {
        // Keeps the picked image's Uri in the uri field before the crop screen starts.
        uri = Uri.parse(String.valueOf(source));
        // Every crop writes to the same cache file, "cropped", which replaces the previous one.
        // asSquare keeps the crop at a 1:1 aspect ratio, and the result comes back through
        // onActivityResult with Crop.REQUEST_CROP.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(AddLabourActivity.this);
    }

    private void checkdetailsandaddpopup() {

        // Builds the summary shown in the confirmation dialog, one field per line. The padded
        // labels line up the colons roughly.
        StringBuilder details = new StringBuilder();

        details.append("Name      :  " + nameEdtTxt.getText().toString() + "\n");
        details.append("Category :  " + categoryspinner.getSelectedItem().toString() + "\n");
        details.append("District    :  " + districtspinner.getSelectedItem().toString() + "\n");
        details.append("Mob         :  " + mobEdtTxt.getText().toString() + "\n");
        details.append("Location  :  " + locationEdtTxt.getText().toString() + "\n");
        details.append("Detail       :  " + detailsEdtTxt.getText().toString() + "\n");

        String result = details.toString();

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // Only Yes saves the entry. No just closes the dialog and leaves the fields as
                    // they are.
                    case DialogInterface.BUTTON_POSITIVE:

                        addLabour();

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("\n" + result)
                .setTitle("Is it correct ?")
                .setPositiveButton(Html.fromHtml("<font color='#000000'>Yes</font>"), dialogClickListener)
                .setNegativeButton(Html.fromHtml("<font color='#000000'>No</font>"), dialogClickListener).show();
    }


    /**
     * Called for every Crop.REQUEST_CROP result. A cancelled crop matches neither branch and does
     * nothing.
     */
    private void cropedImageToProfilePic(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Uri resultUri = Crop.getOutput(data);
            if (resultUri != null) {


                Toast.makeText(this, "Uploading image.Please wait..", Toast.LENGTH_SHORT).show();

                // Reads the cropped file, compresses it again, and saves it to the device media
                // store through getImageUri. If reading throws IOException, resultUri stays the
                // crop output and that file is uploaded instead.
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, bytes);
                    Bitmap decoded = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes.toByteArray()));
                    resultUri = getImageUri(AddLabourActivity.this, decoded);

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // key and mob come from the fields set in SelectProfileImage before the picker
                // opened.
                savetoFirebaseStoreage(resultUri, key, mob);
            }

        } else if (resultCode == Crop.RESULT_ERROR) { // crop failed
            Toast.makeText(this, Crop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads every child under LaboursList/cat/district once. The total in totalNumTxt counts all
     * of them, but the list shows only those added by the current user.
     */
    public final void getNumberOfLabours(String cat) {

        FirebaseDatabase.getInstance().getReference("LaboursList")
                .child(cat)
                .child(districtspinner.getSelectedItem().toString().toLowerCase())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        // Example: if the district holds five entries and two of them have addedby
                        // equal to the user's UID, the text reads "cat: 5" and the list has two
                        // rows.
                        totalNumTxt.setText(cat + ": " + dataSnapshot.getChildrenCount());

                        // The add button is enabled here, once the first load finishes after
                        // onCreate and after each reload.
                        addLabourBtn.setEnabled(true);


                        // employeeList and keyList grow together, so index i of each
                        // refers to the same child. The adapter receives them as a matched pair.
                        List<UserProfile> employeeList = new ArrayList<>();
                        List<String> keyList = new ArrayList<>();

                        for (DataSnapshot data : dataSnapshot.getChildren()) {

                            Log.e("11111111", "ZZZZ"+data.getValue());

                            UserProfile em = new UserProfile();

                            // A missing field stays unset on the UserProfile instead of being
                            // stored as a null string.
                            if (data.child("name").getValue() != null) {
                                em.setName(data.child("name").getValue().toString());
                            }
                            if (data.child("location").getValue() != null) {
                                em.setLocation(data.child("location").getValue().toString());
                            }
                            if (data.child("mob").getValue() != null) {
                                em.setMob(data.child("mob").getValue().toString());
                            }
                            if (data.child("uid").getValue() != null) {
                                em.setUid(data.child("uid").getValue().toString());
                            }
                            if (data.child("profilepic").getValue() != null) {
                                em.setProfilepic(data.child("profilepic").getValue().toString());
                            }
                            if (data.child("addedby").getValue() != null) {
                                em.setAddedby(data.child("addedby").getValue().toString());
                            }

                            Log.e("11111111", "11111111111"+em.getAddedby());

                            Log.e("2222222222", "22222222" + sharedPreference.getUserUID());

                            // only labours added by the current user are listed
                            if (em.getAddedby() != null){
                                // The UID comparison ignores case. Entries with no addedby value
                                // are never listed.
                                if (em.getAddedby().equalsIgnoreCase(sharedPreference.getUserUID())) {
                                    employeeList.add(em);
                                    keyList.add(data.getKey());
                                }
                            }
                        }

                        // A new layout manager and a new adapter are made on every call, so the
                        // previous list is replaced as a whole.
                        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(AddLabourActivity.this, LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(linearLayoutManager);

                        // Each key in keyList is the push key of the matching entry. These are the
                        // keys that SelectProfileImage and setUid later use.
                        employeeListAdapter = new LabourAdapter(employeeList, keyList, AddLabourActivity.this, "employee");
                        recyclerView.setAdapter(employeeListAdapter);
                    }
                });
    }

    private void savetoFirebaseStoreage(Uri file, String key, String phoneNumber) {

        Toast.makeText(AddLabourActivity.this, "Please wait", Toast.LENGTH_SHORT).show();

        util.showLoadingPopup(this);


        // The file is named by phone number, so uploading again for the same number replaces the
        // earlier picture.
        final StorageReference storageRef = mStorageRef.child("customprofilepic/" + phoneNumber + ".jpg");
        UploadTask uploadTask = storageRef.putFile(file);

        // Once the upload succeeds, the file's download URL is fetched and given, with the entry
        // key, to ProfilePicUploadListener.
        uploadTask.addOnSuccessListener(taskSnapshot -> {

            storageRef.getDownloadUrl().addOnSuccessListener(new ProfilePicUploadListener(AddLabourActivity.this, key));
        });

        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // On failure the loading popup opened above is closed here.
                util.dismissLoadingPopup();
                Toast.makeText(AddLabourActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                // Handle unsuccessful uploads

            }
        });
    }

    private void selectImage(int REQUEST) {
        // Opens the system gallery picker. The chosen image's Uri comes back in onActivityResult
        // under the given request code.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, REQUEST);
    }

    /**
     * Stores the entry key and phone number first, because the picker and crop results arrive
     * later in onActivityResult without them.
     */
    public void SelectProfileImage(String k, String phoneNumber) {
        key = k;
        mob = phoneNumber;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Log.e("::: ", "::: 1");

            // Storage write access is checked on Android 6.0 and later. Without it, a request is
            // made and the method returns before selectImage, so the picker is not opened in this
            // call.
            if (ContextCompat.checkSelfPermission(AddLabourActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                Log.e("::: ", "::: 2");
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        reqWritePermission);
                return;
            }

            Log.e("::: ", "::: 3");

        } else {

            Log.e("::: ", "::: 4");
        }
        selectImage(REQUEST_PROFILEPIC);
    }

    /**
     * Writes the bitmap into the device media store with the title "Title" and returns the content
     * Uri that insertImage reports.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick does nothing.
        if (resultCode != RESULT_CANCELED) {

            // Only a successful pick with data starts the crop screen.
            if (requestCode == REQUEST_PROFILEPIC) {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        uri = data.getData();
                        beginCropProfilePic(uri);
                    }
                }
            }
        }

        // result of the crop screen
        if (requestCode == Crop.REQUEST_CROP) {
            cropedImageToProfilePic(resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_labour);
        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );

        sharedPreference = new AppPreferences(this);
        util = new PopupHelper();

        // Root of Firebase Storage. savetoFirebaseStoreage builds the picture path beneath it.
        mStorageRef = FirebaseStorage.getInstance().getReference();

        totalNumTxt = (TextView) findViewById(R.id.totalNumTxt);
        categoryspinner = (Spinner) findViewById(R.id.categoryspinner);
        districtspinner = (Spinner) findViewById(R.id.districtspinner);
        addLabourBtn = (Button) findViewById(R.id.addLabourBtn);
        uidEdtTxt = (EditText) findViewById(R.id.uidEdtTxt);
        mobEdtTxt = (EditText) findViewById(R.id.mobEdtTxt);
        nameEdtTxt = (EditText) findViewById(R.id.labournameEdtTxt);
        locationEdtTxt = (EditText) findViewById(R.id.locationEdtTxt);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        uidLinear = (LinearLayout) findViewById(R.id.uidLinear);

        detailsEdtTxt = (EditText) findViewById(R.id.detailsEdtTxt);

        // The UID input row is hidden, but uidEdtTxt is still read when adding.
        uidLinear.setVisibility(View.GONE);

        // The button stays disabled until getNumberOfLabours first finishes, so no entry can be
        // added before a category exists.
        addLabourBtn.setEnabled(false);


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddLabourActivity.this, R.layout.spinner_item, districts);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        districtspinner.setAdapter(adapter);

        categorySpinnerList = new ArrayList<>();

        // The dialog shown here covers the category load. It is dismissed once the categories
        // arrive.
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);
        progressBar.setMessage("Please wait...");
        progressBar.show();

        FirebaseDatabase.getInstance().getReference("DomesticJobs")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        // Each child's "id" value becomes one category. The ids are sorted
                        // alphabetically, so the spinner order doesn't depend on the order of the
                        // database keys.
                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                            categorySpinnerList.add(data.child("id").getValue().toString());
                        }

                        Collections.sort(categorySpinnerList);

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddLabourActivity.this,
                                R.layout.spinner_item, categorySpinnerList);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        categoryspinner.setAdapter(adapter);

                        progressBar.dismiss();

                        // The first list load happens only after the category spinner has items,
                        // because the database path needs a selected category.
                        getNumberOfLabours(categoryspinner.getSelectedItem().toString());

                    }
                });

        addLabourBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A non-empty UID field skips both the name and mobile check and the confirmation
                // dialog.
                if (uidEdtTxt.getText().toString().equalsIgnoreCase("")){

                    // Only both fields empty is rejected. Example: name "Ravi" with an empty
                    // mobile field passes, and the confirmation dialog is shown.
                    if (nameEdtTxt.getText().toString().equalsIgnoreCase("") && mobEdtTxt.getText().toString().equalsIgnoreCase("")){
                        Toast.makeText(AddLabourActivity.this, "Enter name & mob",
                                Toast.LENGTH_SHORT).show();
                    }else {
                        checkdetailsandaddpopup();
                    }


                }else {
                    addLabour();
                }

            }
        });


        // A new category selection reloads the count and the list for that category and the
        // current district.
        categoryspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener ()  {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getNumberOfLabours(categoryspinner.getSelectedItem().toString());

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        districtspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener ()  {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The district spinner gets its items before the categories load, so it can fire
                // while the category spinner is still empty. This check skips that case.
                if (categoryspinner.getSelectedItem() != null){
                    getNumberOfLabours(categoryspinner.getSelectedItem().toString());
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });



    }

    /**
     * yy is the push key of an existing entry in the currently selected category and district.
     */
    public void setUid(String yy) {


        ClipboardManager clipMan = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence r = "";
        // Any failure while reading the clipboard, such as having no clip at all, ends the method
        // without a message.
        try {
            r = clipMan.getPrimaryClip().getItemAt(0).getText();
        }catch (Exception e){
            return;
        }

        if (r != null){

            if (r.toString().equalsIgnoreCase("")){
                Toast.makeText(AddLabourActivity.this, "Copy UID and paste",
                        Toast.LENGTH_SHORT).show();
            }else {


                // updateChildren changes only "uid" and leaves the entry's other fields as they
                // are.
                Map<String, Object> taskMap = new HashMap<String, Object>();
                taskMap.put("uid", r.toString());

                FirebaseDatabase.getInstance().getReference("LaboursList")
                        .child(categoryspinner.getSelectedItem().toString())
                        .child(districtspinner.getSelectedItem().toString().toLowerCase())
                        .child(yy)
                        .updateChildren(taskMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                        Toast.makeText(AddLabourActivity.this, "Success",
                                Toast.LENGTH_SHORT).show();
                        // Reloads the list so the new UID is shown.
                        getNumberOfLabours(categoryspinner.getSelectedItem().toString());

                    }
                });

            }


        }else {
            Toast.makeText(AddLabourActivity.this, "Copy UID and paste",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows the clipboard text in a Yes/No dialog before it is written into entry y.
     */
    public void yesnopopup(String y) {

        ClipboardManager clipMan = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence r = "";
        try {
            // An empty or missing clipboard gets the same handling as in setUid.
            r = clipMan.getPrimaryClip().getItemAt(0).getText();
        }catch (Exception e){
            return;
        }

        if (r != null){
            if (r.toString().equalsIgnoreCase("")){
                Toast.makeText(AddLabourActivity.this, "Copy UID and paste",
                        Toast.LENGTH_SHORT).show();
            }else {


                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:

                                // setUid reads the clipboard again, so the value written is
                                // whatever is on the clipboard when Yes is pressed, not
                                // necessarily the text shown in the dialog.
                                setUid(y);

                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("SET UID> :  " + r + "  ?")
                        .setPositiveButton(Html.fromHtml("<font color='#000000'>Yes</font>"), dialogClickListener)
                        .setNegativeButton(Html.fromHtml("<font color='#000000'>No</font>"), dialogClickListener).show();
            }

        }else {
            Toast.makeText(AddLabourActivity.this, "Copy UID and paste",
                    Toast.LENGTH_SHORT).show();
        }


    }
}
