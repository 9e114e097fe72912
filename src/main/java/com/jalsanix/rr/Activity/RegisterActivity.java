/*
 * Lets the signed-in user register as an employee, shop and/or institution under a category and
 * district, and writes that choice to the RegisterList node under their UID in Firebase Realtime
 * Database. onCreate wires every view. A first screen leads either to the registration form inside
 * scrollView or, once permission is granted, to the add-person panel; separate buttons open the
 * add-labour, add-shop and add-institution screens. The check boxes and the district spinner keep
 * their state in the public fields, and submit reads those fields and passes them to registerUsr.
 * Permission to add people is a string in AppPreferences: empty means no request yet, "pending"
 * means a request was sent, and "true" means it was granted. sendRequestForAdding moves it from
 * empty to pending.
 */
package com.jalsanix.rr.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;
import app.alerts.model.AlertItem;
import app.prefs.AppPreferences;
import app.prefs.PopupHelper;

import com.jalsanix.rr.R;
import com.jalsanix.rr.ui.RotateLoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegisterActivity extends AppCompatActivity {
    /**
     * Set by the matching check box listener. Submit needs at least one of the three flags to be
     * true.
     */
    public boolean shopFlag;
    public boolean employeeFlag;
    public boolean institutionFlag;
    public String category = "";
    /**
     * Lower-cased name of the district chosen in the spinner, sent as the district value on
     * submit.
     */
    public String district = "";
    public PopupHelper util;
    public AppPreferences sharedPreference;
    /**
     * Spinner entries. A spinner position indexes this array directly, so the stored default
     * district is a position into this order.
     */
    public String[] districts = { "Thiruvananthapuram", "Kollam", "Alappuzha", "Pathanamthitta", "Kottayam",
            "Idukki", "Ernakulam", "Thrissur", "Palakkad",
            "Malappuram", "Kozhikode", "Wayanadu", "Kannur", "Kasaragod" };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        CheckBox employeeCheck =  findViewById(R.id.employeeCheck);
        CheckBox shopCheck = (CheckBox) findViewById(R.id.shopCheck);
        CheckBox institutionCheck = (CheckBox) findViewById(R.id.institutionCheck);
        Button submitbtn = (Button) findViewById(R.id.submitbtn);
        Button gotowhatsappbtn = (Button) findViewById(R.id.gotowhatsappbtn);
        Button fotYou = (Button) findViewById(R.id.foryouBtn);
        Button addAnotherperson = (Button) findViewById(R.id.addAnotherpersonBtn);
        Button addLabour  = (Button) findViewById(R.id.addLabourBtn);
        Button addshop  = (Button) findViewById(R.id.addshopBtn);
        Button addinstitution  = (Button) findViewById(R.id.addinstitutionBtn);


        AutoCompleteTextView category = (AutoCompleteTextView) findViewById(R.id.categoryEdtTxt);

        LinearLayout successLinear = (LinearLayout) findViewById(R.id.successLinear);
        LinearLayout firstscreenLinear = (LinearLayout) findViewById(R.id.firstscreenLinear);
        LinearLayout addpersonLinear = (LinearLayout) findViewById(R.id.addpersonLinear);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);

        ImageView closeImg = (ImageView) findViewById(R.id.closeregisterImg);
        ImageView infoImg = (ImageView) findViewById(R.id.infoImg);
        // Both helpers are created before any listener below can use them.
        util = new PopupHelper();
        sharedPreference = new AppPreferences(RegisterActivity.this);

        // Suggestions come from the category list stored in preferences. A threshold of 1 shows
        // them after the first typed character.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, sharedPreference.getCategoriesList());
        category.setAdapter(adapter);
        category.setThreshold(1);
        adapter.notifyDataSetChanged();
        // Only the first screen shows at start. The form, the success panel and the add-person
        // panel stay hidden until a button reveals them.
        firstscreenLinear.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        successLinear.setVisibility(View.GONE);
        addpersonLinear.setVisibility(View.GONE);

        fotYou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstscreenLinear.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }
        });
        // While a request is pending, the button is disabled and relabelled, so the same request
        // cannot be sent twice.
        if (sharedPreference.canAddPerson().equalsIgnoreCase("pending")){
            addAnotherperson.setEnabled(false);
            addAnotherperson.setText("Pending verification");
       }
        addAnotherperson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty value means no request has been made yet, so the user is asked whether
                // to send one. "true" opens the add-person panel. Any other value, such as
                // "pending", does nothing.
                if (sharedPreference.canAddPerson().equalsIgnoreCase("")){
                    yesnopopupForRequest(RegisterActivity.this);
                }else if(sharedPreference.canAddPerson().equalsIgnoreCase("true")){
                    firstscreenLinear.setVisibility(View.GONE);
                    addpersonLinear.setVisibility(View.VISIBLE);
                }
            }
        });
        addLabour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addLabourAct = new Intent(RegisterActivity.this, AddLabourActivity.class);
                startActivity(addLabourAct);
            }
        });
        addshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addLabourAct = new Intent(RegisterActivity.this, AddShopActivity.class);
                startActivity(addLabourAct);
            }
        });
        addinstitution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addLabourAct = new Intent(RegisterActivity.this, AddInstitutionActivity.class);
                startActivity(addLabourAct);
            }
        });
        // The check boxes only record state. The flags are read when submit is pressed.
        employeeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                employeeFlag = isChecked;

            }
        });
        shopCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                shopFlag = isChecked;

            }
        });
        institutionCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                institutionFlag = isChecked;
            }
        });
        gotowhatsappbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                util.openWhatsappContact("+911234567890",RegisterActivity.this);
            }
        });

        RotateLoading rotateLoading = findViewById(R.id.rotateloading);
        Spinner spinner =  findViewById(R.id.districtspinnerpopup);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position maps straight into districts. For example, position 5 stores
                // "idukki".
                district = districts[i].toLowerCase();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

// Application of the Array to the Spinner
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this, R.layout.spinner_item, districts) {
        };
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down view
        spinner.setAdapter(spinnerArrayAdapter);
        // The stored default is a position in districts, so it must be below the array length of
        // 14.
        spinner.setSelection(sharedPreference.getDefDistrict());

        // Submit needs at least one type checked and a non-empty category; otherwise it shows a
        // toast and writes nothing. Before the write, the button is disabled and hidden and the
        // loader is shown, so a second tap cannot start a second write. registerUsr brings the
        // button back only on failure.
        submitbtn.setOnClickListener(v -> {
            if (employeeFlag ||shopFlag || institutionFlag){
                if (category.getText().length() >= 1){
                    rotateLoading.start();
                    rotateLoading.setVisibility(View.VISIBLE);
                    submitbtn.setEnabled(false);
                    submitbtn.setVisibility(View.GONE);
                    registerUsr(this ,employeeFlag,shopFlag,institutionFlag , category.getText().toString(),district,submitbtn,rotateLoading,scrollView,successLinear);
                }else {
                    Toast.makeText(this, "Enter category", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(this, "Select category", Toast.LENGTH_SHORT).show();
            }
        });

        infoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                util.showinfoPopup(RegisterActivity.this, getResources().getString(R.string.info_string));
            }
        });

    }

    /**
     * Builds a map with a true entry for each chosen type, plus district, category, name and uid.
     * Types that were not chosen are left out rather than written as false. The map is merged into
     * RegisterList/<uid> with updateChildren, so other children already under that key remain. On
     * success it swaps the form for the success panel, appends an "Approval pending" alert to the
     * stored alerts and sets isemployee on the user node. On failure it brings back the submit
     * button so the user can retry. The views are passed in because they are locals of onCreate.
     */
    private void registerUsr(Activity activity,boolean istherEmployee, boolean istheShop, boolean istherInstitution, String categ,String district,Button submitbtn,RotateLoading rotateLoading ,ScrollView scrollView,LinearLayout successLinear) {
        sharedPreference = new AppPreferences(activity);
        HashMap<String, Object> user = new HashMap<>();
        if (istherEmployee == true){
            user.put("employee",istherEmployee);
        }
        if (istheShop == true){
            user.put("shop",istheShop);
        }
        if (istherInstitution == true){
            user.put("instituion",istherInstitution);
        }
        user.put("district",district);
        user.put("category",categ);
        user.put("name",sharedPreference.getName());
        user.put("uid",sharedPreference.getUserUID());
        FirebaseDatabase.getInstance().getReference("RegisterList").child(sharedPreference.getUserUID()).updateChildren(user).addOnSuccessListener(new OnSuccessListener() {
            @Override
            public void onSuccess(Object result) {
                rotateLoading.stop();
                scrollView.setVisibility(View.GONE);
                successLinear.setVisibility(View.VISIBLE);
                Toast.makeText(activity, "Success", Toast.LENGTH_SHORT).show();
                List<AlertItem> alertmsg = new ArrayList<AlertItem>() ;
                AlertItem object = new AlertItem();
                object.setTitle("Approval pending");
                object.setSubtitle("Registration completed for "+categ);
                object.setImg("");
                // The new alert is added to the list read from preferences, and the whole list is
                // saved back, so earlier alerts are kept.
                alertmsg = sharedPreference.getAlertList();
                alertmsg.add(object);
                sharedPreference.saveAlertList(alertmsg);
                // The user node is written only when the stored UID is neither null nor empty.
                // That write has no listener, so its result is not reported.
                if (sharedPreference.getUserUID() !=null){
                    HashMap<String, Object> addPersonData = new HashMap<>();
                    addPersonData.put("isemployee","true");
                    if (!sharedPreference.getUserUID().equalsIgnoreCase("")){
                        FirebaseDatabase.getInstance().getReference("user").child(sharedPreference.getUserUID()).updateChildren(addPersonData);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // On failure the submit button hidden at submit time comes back and the form stays
                // visible, so the user can try again.
                submitbtn.setEnabled(true);
                submitbtn.setVisibility(View.VISIBLE);
                rotateLoading.stop();
                Toast.makeText(activity, "Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Sends "canaddpersons" = "pending" for this UID. The completion listener sets the local flag
     * and shows the popup once the call succeeded; a failed call changes nothing, so the request
     * can be sent again.
     */
    private void sendRequestForAdding(Activity activity) {
        sharedPreference = new AppPreferences(activity);
        HashMap<String, Object> addPersonData = new HashMap<>();
        addPersonData.put("canaddpersons","pending");
        FirebaseDatabase.getInstance().getReference("user").child(sharedPreference.getUserUID()).updateChildren(addPersonData).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (!task.isSuccessful()) {
                    Toast.makeText(activity, "Failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The local flag changes only after the server accepted the write. After this, the
                // add-person button's click does nothing until the value becomes "true".
                sharedPreference.setCanAddperson("pending");
                util.showinfoPopup(activity,"Request Sent. \nWill verify within 24 hrs.");

            }
        });
    }
    /**
     * Asks for confirmation before sending the add-person request. Only the positive button sends
     * it; the negative button just closes the dialog.
     */
    public void yesnopopupForRequest(Activity activity){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        sendRequestForAdding(activity);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Html.fromHtml colours both button labels. The dialog is built and shown in one chain.
        builder.setMessage("Send a request to Northwind .After verification , you can add another persons").setTitle("Do you need to add another persons ?").setPositiveButton(Html.fromHtml("<font color='#000000'>Request</font>"), dialogClickListener).setNegativeButton(Html.fromHtml("<font color='#000000'>No</font>"), dialogClickListener).show();
    }

}
