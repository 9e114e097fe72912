/*
 * Lets the signed-in user add institution records to the Firebase Realtime Database, list the
 * records they added, attach a UID and upload a profile picture for each. Records live under
 * InstitutionsList/<category>/<lower-cased district>. Categories load once from
 * InstitutionsTopics, and the district spinner uses a fixed list. The category and district
 * selections decide which node every read and write uses, so a change to either spinner triggers a
 * reload through getNumberOfLabours. The picture flow runs SelectProfileImage, then the gallery
 * picker, then a square crop, then a storage upload, with key and mob kept in fields across those
 * screens.
 */
package com.jalsanix.rr.Activity;

import android.Manifest;
import android.app.Activity;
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

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import app.labour.adapter.LabourAdapter;
import com.jalsanix.rr.Listener.ProfilePicSuccessHandler;
import app.contact.model.UserProfile;
import com.jalsanix.rr.R;
import app.prefs.AppPreferences;
import app.prefs.PopupHelper;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AddInstitutionActivity extends AppCompatActivity {

    /**
     * The two spinner selections are read on every database call to build the category/district
     * path, so both must have a selected item before any read or write runs.
     */
    public Spinner categoryspinner, districtspinner;
    public List<String> categorySpinnerList;
    public RecyclerView recyclerView;
    public LabourAdapter employeeListAdapter;
    public EditText nameEdtTxt, locationEdtTxt, mobEdtTxt, detailsEdtTxt, uidEdtTxt;
    public Button addLabourBtn;
    public TextView totalNumTxt;
    /**
     * Fourteen fixed district names; each is lower-cased before use as a path segment, so
     * "Ernakulam" maps to the node "ernakulam".
     */
    public String[] districts = {"Thiruvananthapuram", "Kollam", "Alappuzha", "Pathanamthitta", "Kottayam", "Idukki", "Ernakulam",
            "Thrissur", "Palakkad", "Malappuram", "Kozhikode", "Wayanadu", "Kannur", "Kasaragod"};
    public AppPreferences sharedPreference;
    public LinearLayout uidLinear;
    public ProgressDialog progressBar;
    public PopupHelper util;

    public StorageReference mStorageRef;
    /**
     * Request code passed to requestPermissions when storage write access is missing.
     */
    public int reqWritePermission = 2;
    /**
     * Record key and mobile number of the entry whose picture is being changed, kept here because
     * the picker and crop screens return through onActivityResult, where the original arguments
     * are gone.
     */
    public String mob, key;
    public Uri uri;
    /**
     * Request code for the gallery pick; the crop screen's result arrives under the library's own
     * Crop.REQUEST_CROP code instead.
     */
    public int REQUEST_PROFILEPIC = 1625;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_labour);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        sharedPreference = new AppPreferences(AddInstitutionActivity.this);
        util = new PopupHelper();
        mStorageRef = FirebaseStorage.getInstance().getReference();
        totalNumTxt = findViewById(R.id.totalNumTxt);
        categoryspinner = findViewById(R.id.categoryspinner);
        districtspinner = findViewById(R.id.districtspinner);
        addLabourBtn = findViewById(R.id.addLabourBtn);
        uidEdtTxt = findViewById(R.id.uidEdtTxt);
        mobEdtTxt = findViewById(R.id.mobEdtTxt);
        nameEdtTxt = findViewById(R.id.labournameEdtTxt);
        locationEdtTxt = findViewById(R.id.locationEdtTxt);
        recyclerView = findViewById(R.id.recyclerView);
        detailsEdtTxt = findViewById(R.id.detailsEdtTxt);
        uidLinear = findViewById(R.id.uidLinear);
        // The UID input row starts hidden; a blank UID field makes addLabour store the literal
        // "uid".
        uidLinear.setVisibility(View.GONE);
        // Disabled until the first count query returns, so a record can't be pushed before the
        // category list exists.
        addLabourBtn.setEnabled(false);
        ArrayAdapter<String> districtsAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, districts);
        districtsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        districtspinner.setAdapter(districtsAdapter);
        categorySpinnerList = new ArrayList<>();
        progressBar = new ProgressDialog(AddInstitutionActivity.this);
        progressBar.setCancelable(true);
        progressBar.setMessage("Please wait...");
        progressBar.show();
        // One-shot read of the topic list; the progress dialog opened just above is dismissed on
        // both success and cancellation.
        FirebaseDatabase.getInstance().getReference("InstitutionsTopics").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressBar.dismiss();
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postsnapshot : dataSnapshot.getChildren()) {
                    // Each topic child contributes its "id" value as a category name; the names
                    // are sorted alphabetically before being shown.
                    categorySpinnerList.add(postsnapshot.child("id").getValue().toString());
                }
                Collections.sort(categorySpinnerList);
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(AddInstitutionActivity.this, R.layout.spinner_item, categorySpinnerList);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                categoryspinner.setAdapter(spinnerArrayAdapter);
                progressBar.dismiss();
                // Loads the count and list for the first category once the adapter is in place,
                // since the category listener's own firing depends on the adapter.
                getNumberOfLabours(categoryspinner.getSelectedItem().toString());
            }
        });

        addLabourBtn.setOnClickListener(v -> {
            // Only shows the toast when both name and mobile are empty; if either has text, the
            // confirmation dialog opens.
            if (nameEdtTxt.getText().toString().equalsIgnoreCase("") && mobEdtTxt.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(AddInstitutionActivity.this, "Enter name & mob", Toast.LENGTH_SHORT).show();
            } else {
                checkdetailsandaddpopup();
            }
        });
        categoryspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                getNumberOfLabours(categoryspinner.getSelectedItem().toString());
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        districtspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // The category spinner has no adapter until the topics load, so its selection can
                // be null when the district listener fires during start-up.
                if (categoryspinner.getSelectedItem() != null)
                    getNumberOfLabours(categoryspinner.getSelectedItem().toString());
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Reads every record under the chosen category and the current district. The total line counts
     * all records there, but the list shows only those whose "addedby" equals the stored user UID.
     * For example, 5 records with 2 added by this user show "cat: 5" above a two-row list. Every
     * successful read re-enables the add button.
     */
    public final void getNumberOfLabours(String cat) {
        FirebaseDatabase.getInstance().getReference("InstitutionsList").child(cat).child(districtspinner.getSelectedItem().toString().toLowerCase()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                totalNumTxt.setText(cat + ": " + snapshot.getChildrenCount());
                addLabourBtn.setEnabled(true);
                List<UserProfile> list = new ArrayList<UserProfile>();
                List<String> keyList = new ArrayList<>();
                for (DataSnapshot dsp : snapshot.getChildren()) {
                    // Each field is copied only when present, so records missing a field leave
                    // that property unset instead of failing on a null value.
                    UserProfile u = new UserProfile();
                    if (dsp.child("name").getValue() != null) {
                        u.setName(dsp.child("name").getValue().toString());
                    }
                    if (dsp.child("location").getValue() != null) {
                        u.setLocation(dsp.child("location").getValue().toString());
                    }
                    if (dsp.child("mob").getValue() != null) {
                        u.setMob(dsp.child("mob").getValue().toString());
                    }
                    if (dsp.child("uid").getValue() != null) {
                        u.setUid(dsp.child("uid").getValue().toString());
                    }
                    if (dsp.child("profilepic").getValue() != null) {
                        u.setProfilepic(dsp.child("profilepic").getValue().toString());
                    }
                    if (dsp.child("addedby").getValue() != null) {
                        u.setAddedby(dsp.child("addedby").getValue().toString());
                    }
                    Log.e("11111111", "11111111111" + u.getAddedby());
                    Log.e("2222222222", "22222222" + sharedPreference.getUserUID());
                    // Records with no "addedby" value are skipped; the comparison ignores case.
                    if (u.getAddedby() != null && u.getAddedby().equalsIgnoreCase(sharedPreference.getUserUID())) {
                        // keyList holds the database key at the same index as each listed profile,
                        // so the adapter can address that exact record later, for example through
                        // setUid or SelectProfileImage.
                        keyList.add(dsp.getKey());
                        list.add(u);
                    }
                }
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(AddInstitutionActivity.this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(horizontalLayoutManagaer);
                // A new adapter replaces the old one on every reload instead of updating it in
                // place.
                employeeListAdapter = new LabourAdapter(list, keyList, AddInstitutionActivity.this, "institution");
                recyclerView.setAdapter(employeeListAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Pushes one new record built from the form fields plus the current user's UID as "addedby".
     * The button stays disabled until the success path reloads the list through
     * getNumberOfLabours, which enables it again.
     */
    private void addLabour() {
        progressBar = new ProgressDialog(AddInstitutionActivity.this);
        progressBar.setCancelable(true);
        progressBar.setMessage("Please wait...");
        progressBar.show();
        addLabourBtn.setEnabled(false);
        HashMap<String, String> map = new HashMap<>();
        map.put("name", nameEdtTxt.getText().toString());
        map.put("mob", mobEdtTxt.getText().toString());
        map.put("location", locationEdtTxt.getText().toString());
        map.put("addedby", sharedPreference.getUserUID());
        map.put("about", detailsEdtTxt.getText().toString());
        // A blank UID field stores the literal "uid" rather than an empty string.
        if (uidEdtTxt.getText().toString().equalsIgnoreCase("")) {
            map.put("uid", "uid");
        } else {
            map.put("uid", uidEdtTxt.getText().toString());
        }
        // push() creates a new unique child key, so repeated adds with the same data create
        // separate records.
        FirebaseDatabase.getInstance().getReference("InstitutionsList").child(categoryspinner.getSelectedItem().toString()).child(districtspinner.getSelectedItem().toString().toLowerCase()).push().setValue(map).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                progressBar.dismiss();
                nameEdtTxt.setText("");
                locationEdtTxt.setText("");
                mobEdtTxt.setText("");
                uidEdtTxt.setText("");
                detailsEdtTxt.setText("");
                Toast.makeText(AddInstitutionActivity.this, "Successfully added", Toast.LENGTH_SHORT).show();
                getNumberOfLabours(categoryspinner.getSelectedItem().toString());
            }
        });
    }

    /**
     * Shows every entered value with the selected category and district for confirmation; only the
     * Yes button calls addLabour, and No just closes the dialog.
     */
    private void checkdetailsandaddpopup() {
        String message = "Name      :  " + nameEdtTxt.getText().toString() +
                "\nCategory :  " + categoryspinner.getSelectedItem().toString() +
                "\nDistrict    :  " + districtspinner.getSelectedItem().toString() +
                "\nMob         :  " + mobEdtTxt.getText().toString() +
                "\nLocation  :  " + locationEdtTxt.getText().toString() +
                "\nDetail       :  " + detailsEdtTxt.getText().toString() + "\n";
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    addLabour();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(AddInstitutionActivity.this);
        // Html.fromHtml is used so the button labels render in black text.
        builder.setMessage("\n" + message).setTitle("Is it correct ?").setPositiveButton(Html.fromHtml("<font color='#000000'>Yes</font>"), dialogClickListener).setNegativeButton(Html.fromHtml("<font color='#000000'>No</font>"), dialogClickListener).show();
    }

    /**
     * Writes the first clipboard item as the "uid" of the record with the given key, under the
     * current category and district, and reloads the list on success. Only the "uid" child
     * changes, because updateChildren leaves the record's other children as they are.
     */
    public void setUid(String key) {
        Object item;
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // With an empty clipboard getPrimaryClip returns null, and the resulting exception ends
        // the method silently with no toast.
        try {
            item = clipboard.getPrimaryClip().getItemAt(0).getText();
        } catch (Exception e) {
            return;
        }
        if (item != null && !item.toString().equalsIgnoreCase("")) {
            HashMap<String, Object> m = new HashMap<>();
            m.put("uid", item.toString());
            FirebaseDatabase.getInstance().getReference("InstitutionsList").child(categoryspinner.getSelectedItem().toString()).child(districtspinner.getSelectedItem().toString().toLowerCase()).child(key).updateChildren(m).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Toast.makeText(AddInstitutionActivity.this, "Success", Toast.LENGTH_SHORT).show();
                    getNumberOfLabours(categoryspinner.getSelectedItem().toString());
                }
            });
        } else {
            Toast.makeText(AddInstitutionActivity.this, "Copy UID and paste", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the clipboard first so the dialog can show the exact UID to be set. On Yes, setUid
     * reads the clipboard again rather than reusing this value.
     */
    public void yesnopopup(String key) {
        Object item;
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            item = clipboard.getPrimaryClip().getItemAt(0).getText();
        } catch (Exception e) {
            return;
        }
        if (item != null && !item.toString().equalsIgnoreCase("")) {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        setUid(key);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(AddInstitutionActivity.this);
            builder.setMessage("SET UID> :  " + item + "  ?").setPositiveButton(Html.fromHtml("<font color='#000000'>Yes</font>"), dialogClickListener).setNegativeButton(Html.fromHtml("<font color='#000000'>No</font>"), dialogClickListener).show();
        } else {
            Toast.makeText(AddInstitutionActivity.this, "Copy UID and paste", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Stores the target record's key and mobile number, then opens the image picker. On Android
     * 6.0 and above without storage write permission, this call only requests the permission and
     * does not open the picker.
     */
    public void SelectProfileImage(String key, String mob) {
        this.key = key;
        this.mob = mob;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, reqWritePermission);
        } else {
            selectImage(REQUEST_PROFILEPIC);
        }
    }

    /**
     * Gallery pick intent; its result comes back to onActivityResult under the given request code.
     */
    private void selectImage(int code) {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, code);
    }

    /**
     * Saves the bitmap into the device's shared image store through MediaStore.insertImage and
     * returns the content URI of the new entry.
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
        // A cancelled result ends both the picker and the crop flows here, before either request
        // code is checked.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (requestCode == REQUEST_PROFILEPIC) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                uri = data.getData();
                beginCropProfilePic(uri);
            }
        }
        // request code used by the crop screen
        if (requestCode == Crop.REQUEST_CROP) {
            cropedImageToProfilePic(resultCode, data);
        }
    }

    /**
     * Starts a square crop whose output always goes to the same "cropped" file in the cache
     * directory, so each crop overwrites the previous one.
     */
    private void beginCropProfilePic(Uri source) {
        uri = Uri.parse(String.valueOf(source));
        Crop.of(source, Uri.fromFile(new File(getCacheDir(), "cropped")))
                .asSquare()
                .start(this);
    }

    /**
     * Decodes the cropped file, re-encodes it and saves it to the shared image store, then uploads
     * that stored copy. If decoding throws an IOException, captureUri still holds the crop output
     * URI, so the upload falls back to the cropped file itself.
     */
    private void cropedImageToProfilePic(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = Crop.getOutput(data);
            if (uri != null) {
                Toast.makeText(this, "Uploading image.Please wait..", Toast.LENGTH_SHORT).show();
                Uri captureUri = uri;
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, bytes);
                    ByteArrayInputStream bs = new ByteArrayInputStream(bytes.toByteArray());
                    Bitmap s = BitmapFactory.decodeStream(bs);
                    captureUri = getImageUri(this, s);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                savetoFirebaseStoreage(captureUri, key, mob);
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // result code the crop screen returns on failure
            final Throwable cropError = Crop.getError(data);
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uploads the image to customprofilepic/<mob>.jpg, so a second upload for the same mobile
     * number replaces the earlier file. On success, the download URL is passed with the record key
     * to ProfilePicSuccessHandler. On failure, the loading popup is dismissed and a toast is
     * shown.
     */
    private void savetoFirebaseStoreage(final Uri selectedImage, final String key, final String mob) {
        Toast.makeText(this, "Please wait", Toast.LENGTH_SHORT).show();
        util.showLoadingPopup(AddInstitutionActivity.this);
        StorageReference riversRef = mStorageRef.child("customprofilepic/" + mob + ".jpg");
        UploadTask uploadTask = riversRef.putFile(selectedImage);
        uploadTask.addOnSuccessListener(taskSnapshot -> {
            riversRef.getDownloadUrl().addOnSuccessListener(new ProfilePicSuccessHandler(AddInstitutionActivity.this, key));

        });
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                util.dismissLoadingPopup();
                Toast.makeText(AddInstitutionActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
