/*
 * Lists registered profiles for one category and district, read once from a Firebase Realtime
 * Database path. The path has three levels: a root picked by the "from" extra (LaboursList,
 * StoreList or InstitutionsList), then the category, then the lowercased district name. The
 * district spinner drives loading. Each selection resets maintopicsList and starts a single-value
 * read. That read's callback fills the list, builds a LabourListAdapter, and switches between the
 * loading spinner, the empty panel and the RecyclerView. Typing narrows only what the adapter
 * shows, while maintopicsList keeps the full result. updateList replaces one entry by position. A
 * share button sends an invitation text naming the category.
 */
package com.jalsanix.rr.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.LabourListAdapter;
import app.prefs.AppPreferences;
import app.prefs.PopupHelper;
import app.contact.model.UserProfile;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalsanix.rr.R;
import com.jalsanix.rr.ui.RotateLoading;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that loads, shows and searches profiles for one category within a selected district.
 */
public class LaboursListActivity extends AppCompatActivity {

    public RecyclerView laboursrecyclerView;
    public TextView titleTxt;
    /**
     * Stays null until the first read returns a non-empty result, which is why filter checks for
     * null before each update.
     */
    public LabourListAdapter labouresListAdapter;
    public EditText searchEdtTxt;
    /**
     * Created afresh on every district selection and filled by the read callback. It is null
     * before the first selection.
     */
    public List<UserProfile> maintopicsList;
    /**
     * Panel shown in place of the list for empty results, load failures and searches with no
     * match. Its message lives in nolaboursTxt.
     */
    public LinearLayout emptyLinear;
    public RotateLoading listrotateloading;
    public TextView nolaboursTxt;
    /**
     * Must be "maintopic", "storetopic" or "institutiontopic" (case ignored) for a district
     * selection to load anything.
     */
    public String from = "";
    public String category = "";

    public String title = "";
    public Intent intent;
    public Button shareBtn;
    public AppPreferences sharedPreference;

    /**
     * Spinner positions index this array directly, and the lowercased name becomes the last child
     * key of the database path. The order must therefore match both the spinner entries and the
     * index returned by getDefDistrict.
     */
    public String[] districts = {"Thiruvananthapuram", "Kollam", "Alappuzha", "Pathanamthitta", "Kottayam", "Idukki", "Ernakulam",
            "Thrissur", "Palakkad", "Malappuram", "Kozhikode", "Wayanadu", "Kannur", "Kasaragod"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window.setStatusBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();

            //status bar color for particular screen
            window.setStatusBarColor(ContextCompat.getColor(LaboursListActivity.this, R.color.black));

        }
        setContentView(R.layout.activity_list);
        // Must follow setContentView, because findViewById returns views only after the layout is
        // inflated, and every later step uses these fields.
        initViews();
        sharedPreference = new AppPreferences(LaboursListActivity.this);
        intent = getIntent();
        from = intent.getStringExtra("from");
        category = intent.getStringExtra("category");
        title = intent.getStringExtra("title");


        titleTxt.setText(title);


        searchEdtTxt.addTextChangedListener(new TextWatcher() {


            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                filter(s.toString().toLowerCase());
            }
        });

        Spinner spinner = (Spinner) findViewById(R.id.spinner);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()

        {
            // Maps the chosen position to a lowercased district key. For example, position 0 gives
            // "thiruvananthapuram" as the location for the read.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A fresh list keeps entries from the previously selected district out of the new
                // result.
                maintopicsList = new ArrayList<>();

                if (from.equalsIgnoreCase("maintopic")) {
                    getLaboursList(category, districts[position].toLowerCase());
                } else if (from.equalsIgnoreCase("storetopic")) {

                    getStoreList(category, districts[position].toLowerCase());

                } else if (from.equalsIgnoreCase("institutiontopic")) {
                    getInstitutionsList(category, districts[position].toLowerCase());

                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, districts) {
        };

        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

        // Preselects the stored default district. The spinner then reports that selection through
        // onItemSelected, which starts the first load. The stored index must lie within 0 to 13.
        spinner.setSelection(sharedPreference.getDefDistrict());


        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupHelper helper = new PopupHelper();
                // The shared message embeds the category string passed in the intent.
                helper.shareAppLink(LaboursListActivity.this, "I recommend you this application.\n" +
                        "Register as " + category + " in Workmate App & get more opportunities\n");

            }
        });


    }


    /**
     * Hides the list and the empty panel, shows the spinner, then reads
     * LaboursList/category/location once. Nothing is listened to after that single value arrives.
     */
    private void getLaboursList(String category, String location) {
        listrotateloading.setVisibility(View.VISIBLE);
        listrotateloading.start();
        laboursrecyclerView.setVisibility(View.GONE);
        emptyLinear.setVisibility(View.GONE);

        FirebaseDatabase.getInstance().getReference("LaboursList").child(category).child(location).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Child keys are collected in the same order as the profiles, so key i belongs to
                // maintopicsList entry i when both are handed to the adapter.
                ArrayList<String> blacklistArrayList = new ArrayList<>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                    String keys = snapshot.getKey();

                    blacklistArrayList.add(keys);

                    UserProfile userProfile = new UserProfile();

                    // Optional fields are copied only when present, so missing values stay at the
                    // UserProfile defaults.
                    if (snapshot.child("name").getValue() != null) {
                        userProfile.setName(snapshot.child("name").getValue().toString());
                    }
                    if (snapshot.child("mob").getValue() != null) {
                        userProfile.setMob(snapshot.child("mob").getValue().toString());
                    }

                    if (snapshot.child("location").getValue() != null) {
                        userProfile.setLocation(snapshot.child("location").getValue().toString());
                    }
                    if (snapshot.child("profilepic").getValue() != null) {
                        userProfile.setProfilepic(snapshot.child("profilepic").getValue().toString());
                    }
                    userProfile.setUid(snapshot.child("uid").getValue().toString());

                    maintopicsList.add(userProfile);
                }

                // An empty node, or one that does not exist, ends up here. For example, title
                // "Plumber" and location "kollam" show "No one registerd in 'Plumber' Category in
                // kollam".
                if (maintopicsList.isEmpty()) {
                    nolaboursTxt.setText("No one registerd in '" + title + "'" + " Category in " + location);
                    emptyLinear.setVisibility(View.VISIBLE);
                    listrotateloading.setVisibility(View.GONE);
                    listrotateloading.stop();
                    laboursrecyclerView.setVisibility(View.GONE);
                } else {
                    emptyLinear.setVisibility(View.GONE);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(LaboursListActivity.this, RecyclerView.VERTICAL, false);
                    laboursrecyclerView.setLayoutManager(layoutManager);


                    // The adapter gets the profiles, their keys, and the category, location and
                    // root name that formed this read's path.
                    labouresListAdapter = new LabourListAdapter(maintopicsList, blacklistArrayList, LaboursListActivity.this, category, location, "LaboursList");
                    laboursrecyclerView.setAdapter(labouresListAdapter);


                    listrotateloading.setVisibility(View.GONE);
                    listrotateloading.stop();
                    laboursrecyclerView.setVisibility(View.VISIBLE);

                }


            }

            // Shows "Can't load" in the empty panel. The list stays hidden from the start of the
            // load.
            @Override
            public void onCancelled(DatabaseError databaseError) {

                listrotateloading.stop();
                listrotateloading.setVisibility(View.GONE);
                nolaboursTxt.setText("Can't load");
                emptyLinear.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Same flow as getLaboursList, read from the StoreList root. Here name is read
     * unconditionally, while uid and storepic are copied only when present.
     */
    private void getStoreList(String category, String location) {
        listrotateloading.setVisibility(View.VISIBLE);
        listrotateloading.start();
        laboursrecyclerView.setVisibility(View.GONE);

        FirebaseDatabase.getInstance().getReference("StoreList").child(category).child(location).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                ArrayList<String> blacklistArrayList = new ArrayList<>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    String keys = snapshot.getKey();
                    blacklistArrayList.add(keys);

                    UserProfile labour = new UserProfile();
                    labour.setName(snapshot.child("name").getValue().toString());
                    if (snapshot.child("profilepic").getValue() != null) {
                        labour.setProfilepic(snapshot.child("profilepic").getValue().toString());

                    }
                    if (snapshot.child("location").getValue() != null) {
                        labour.setLocation(snapshot.child("location").getValue().toString());

                    }

                    if (snapshot.child("uid").getValue() != null) {
                        labour.setUid(snapshot.child("uid").getValue().toString());

                    }
                    if (snapshot.child("mob").getValue() != null) {
                        labour.setMob(snapshot.child("mob").getValue().toString());
                    }
                    if (snapshot.child("storepic").getValue() != null) {
                        labour.setStorepic(snapshot.child("storepic").getValue().toString());
                    }

                    maintopicsList.add(labour);
                }


                // The empty and filled branches mirror getLaboursList, so a change to one usually
                // needs the same change in all three loaders.
                if (maintopicsList.isEmpty()) {
                    nolaboursTxt.setText("No one registerd in '" + title + "'" + " Category in " + location);
                    emptyLinear.setVisibility(View.VISIBLE);
                    listrotateloading.setVisibility(View.GONE);
                    listrotateloading.stop();
                    laboursrecyclerView.setVisibility(View.GONE);
                } else {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(LaboursListActivity.this, RecyclerView.VERTICAL, false);
                    laboursrecyclerView.setLayoutManager(layoutManager);


                    labouresListAdapter = new LabourListAdapter(maintopicsList, blacklistArrayList, LaboursListActivity.this, category, location, "StoreList");
                    laboursrecyclerView.setAdapter(labouresListAdapter);
                    emptyLinear.setVisibility(View.GONE);
                    listrotateloading.setVisibility(View.GONE);
                    listrotateloading.stop();
                    laboursrecyclerView.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                listrotateloading.stop();
                listrotateloading.setVisibility(View.GONE);
                nolaboursTxt.setText("Can't load");
                emptyLinear.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Same flow as getStoreList, read from the InstitutionsList root and passing
     * "InstitutionsList" to the adapter.
     */
    private void getInstitutionsList(String category, String location) {
        listrotateloading.setVisibility(View.VISIBLE);
        listrotateloading.start();
        laboursrecyclerView.setVisibility(View.GONE);

        FirebaseDatabase.getInstance().getReference("InstitutionsList").child(category).child(location).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                ArrayList<String> blacklistArrayList = new ArrayList<>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    String keys = snapshot.getKey();
                    blacklistArrayList.add(keys);

                    UserProfile labour = new UserProfile();
                    labour.setName(snapshot.child("name").getValue().toString());
                    if (snapshot.child("profilepic").getValue() != null) {
                        labour.setProfilepic(snapshot.child("profilepic").getValue().toString());

                    }

                    if (snapshot.child("uid").getValue() != null) {
                        labour.setUid(snapshot.child("uid").getValue().toString());

                    }
                    if (snapshot.child("location").getValue() != null) {
                        labour.setLocation(snapshot.child("location").getValue().toString());

                    }

                    if (snapshot.child("mob").getValue() != null) {
                        labour.setMob(snapshot.child("mob").getValue().toString());
                    }
                    if (snapshot.child("storepic").getValue() != null) {
                        labour.setStorepic(snapshot.child("storepic").getValue().toString());
                    }

                    if (snapshot.child("uid").getValue() != null) {
                        labour.setUid(snapshot.child("uid").getValue().toString());
                    }
                    maintopicsList.add(labour);
                }


                if (maintopicsList.isEmpty()) {
                    nolaboursTxt.setText("No one registerd in '" + title + "'" + " Category in " + location);
                    emptyLinear.setVisibility(View.VISIBLE);
                    listrotateloading.setVisibility(View.GONE);
                    listrotateloading.stop();
                    laboursrecyclerView.setVisibility(View.GONE);
                } else {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(LaboursListActivity.this, RecyclerView.VERTICAL, false);
                    laboursrecyclerView.setLayoutManager(layoutManager);


                    labouresListAdapter = new LabourListAdapter(maintopicsList, blacklistArrayList, LaboursListActivity.this, category, location, "InstitutionsList");
                    laboursrecyclerView.setAdapter(labouresListAdapter);
                    emptyLinear.setVisibility(View.GONE);
                    listrotateloading.setVisibility(View.GONE);
                    listrotateloading.stop();
                    laboursrecyclerView.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                listrotateloading.stop();
                listrotateloading.setVisibility(View.GONE);
                nolaboursTxt.setText("Can't load");
                emptyLinear.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Binds every view field used later.
     */
    private void initViews() {
        laboursrecyclerView = (RecyclerView) findViewById(R.id.laboursrecyclerView);
        listrotateloading = (RotateLoading) findViewById(R.id.listrotateloading);
        searchEdtTxt = (EditText) findViewById(R.id.searchEdtTxt);
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        emptyLinear = (LinearLayout) findViewById(R.id.emptyLinear);
        nolaboursTxt = (TextView) findViewById(R.id.nolaboursTxt);
        shareBtn = (Button) findViewById(R.id.shareBtn);


    }

    /**
     * Matches the lowercased query against about, name and location, each when present.
     * The full list stays in maintopicsList, and
     * only the adapter's list is narrowed.
     */
    public void filter(String text) {
        // Built fresh on each call, so the adapter never receives a list that a later search will
        // alter.
        List<UserProfile> temp = new ArrayList();
        if (maintopicsList != null) {
            for (UserProfile d : maintopicsList) {
                // match on about (when present), name or location
                if (d.getAbout() != null) {
                    if (d.getAbout().toLowerCase().contains(text) || (d.getName() != null && d.getName().toLowerCase().contains(text)) ||
                            (d.getLocation() != null && (d.getLocation().toLowerCase().contains(text)))) {
                        temp.add(d);
                    }
                } else {
                    if ((d.getName() != null && d.getName().toLowerCase().contains(text)) || (d.getLocation() != null && (d.getLocation().toLowerCase().contains(text)))) {
                        temp.add(d);
                    }
                }
            }
        }
        //update recyclerview
        if (!text.equalsIgnoreCase("")) {
            if (temp.isEmpty()) {
                // For example, typing "xyz" with no match shows "Searchlist empty with  keyword
                // 'xyz'" and hides the list.
                nolaboursTxt.setText("Searchlist empty with  keyword '" + text + "'");
                emptyLinear.setVisibility(View.VISIBLE);
                listrotateloading.setVisibility(View.GONE);
                listrotateloading.stop();
                laboursrecyclerView.setVisibility(View.GONE);

            } else {
                emptyLinear.setVisibility(View.GONE);
                laboursrecyclerView.setVisibility(View.VISIBLE);


                if (labouresListAdapter != null) {
                    labouresListAdapter.updateList(maintopicsList);
                }
            }
            // Runs after either branch, so the adapter ends up holding temp, the narrowed matches,
            // even when the empty panel is showing.
            if (labouresListAdapter != null) {
                labouresListAdapter.updateList(temp);
            }
        } else {
            emptyLinear.setVisibility(View.GONE);
            laboursrecyclerView.setVisibility(View.VISIBLE);

            // Before any read has produced an adapter, clearing the search only resets visibility.
            if (labouresListAdapter == null)
                return;
            labouresListAdapter.updateList(maintopicsList);
        }
    }

    /**
     * Swaps one profile in the full list without touching the keys list given to the adapter.
     * positionInList must lie between 0 and size minus 1, or List.set throws
     * IndexOutOfBoundsException.
     */
    public void updateList(UserProfile userProfile, int positionInList) {

        maintopicsList.set(positionInList, userProfile);

    }
}
