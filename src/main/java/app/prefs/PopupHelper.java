/*
 * Collects UI and utility helpers that activities call on a PopupHelper instance: full-screen
 * PopupWindows for loading, images, login prompts, info text and a multi-step registration form,
 * plus snackbars, connectivity checks, date formatting and intents for WhatsApp, sharing and the
 * Play Store. Each popup method inflates a layout, shows it centered over the activity and stores
 * the window in a public field, so close handlers and dismissLoadingPopup can reach it later. For
 * registration, showRegisterPopup collects checkbox flags, a category and a district into fields,
 * then registerUsr writes them to the Firebase RegisterList node and records a local alert. Adding
 * further persons goes through yesnopopupForRequest and then sendRequestForAdding, which mark the
 * request pending on the server and in AppPreferences. A static MainTopic list is shared by all
 * instances.
 */
package app.prefs;

import androidx.core.graphics.drawable.DrawableCompat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.contact.model.MainTopic;
import app.alerts.model.AlertItem;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.jalsanix.rr.Activity.AddInstitutionActivity;
import com.jalsanix.rr.Activity.AddLabourActivity;
import com.jalsanix.rr.Activity.AddShopActivity;
import com.jalsanix.rr.Activity.LoginActivity;
import com.jalsanix.rr.R;
import com.jalsanix.rr.ui.RotateLoading;

import java.net.InetAddress;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupHelper {

   /**
    * Each show method replaces its field with the window it just built, and the close and login
    * handlers read the field when clicked, so they act on the most recently shown window of that
    * kind.
    */
   public PopupWindow loadingWindow, imagePopup, loginPopup, infoPopup, registerPop;
    /**
     * Reassigned from the passed activity by showRegisterPopup, registerUsr and
     * sendRequestForAdding before they read or write preferences.
     */
    public AppPreferences sharedPreference;
   /**
    * district holds the lowercase name of the spinner's chosen entry, for example Kollam becomes
    * kollam, and is read when the registration form is submitted.
    */
   public String category = "", district = "";
    /**
     * Set only by the three checkbox listeners in showRegisterPopup; submitting requires at least
     * one of them to be true.
     */
    public boolean employeeFlag, institutionFlag, shopFlag;

    /**
     * Static, so every PopupHelper instance sees the same list.
     */
    public static List<MainTopic> mainTopic_List = new ArrayList<>();

/**
 * Shows a snackbar that stays until acted on; RETRY calls recreate, which destroys and rebuilds
 * the activity so its setup runs again. The message view is found by the Material snackbar_text id
 * and turned white to contrast with the red action.
 */
public void internetsnackBar(View layout, String text,Activity activity){
    Snackbar snackbar = Snackbar
            .make(layout, text, Snackbar.LENGTH_INDEFINITE);

    View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity. recreate();
        }
    };

    snackbar.setAction("RETRY", myOnClickListener);

    snackbar.setActionTextColor(Color.RED);
    ((TextView) snackbar.getView().findViewById(R.id.snackbar_text))
            .setTextColor(Color.WHITE);
    snackbar.show();

}

    /**
     * Starts Mobile Ads initialization with a listener that does nothing and requests a banner
     * straight away, without waiting for initialization to complete.
     */
    public static void showGoogleBannerAd(Context context, AdView mAdView) {

        OnInitializationCompleteListener mInitializationListener = new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        };


        MobileAds.initialize(context, mInitializationListener);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Opens a full-screen image viewer; the window from the second constructor, full size and
     * focusable, is the one shown and stored. Picasso fetches the url asynchronously into
     * popupImg, so the window appears before the image does.
     */
    public void showImagePopup(Activity activity, String url) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.image_popup, null);
        imagePopup = new PopupWindow(activity);
        imagePopup.setContentView(layout);
        imagePopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        imagePopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        imagePopup.setFocusable(true);
        imagePopup.setOutsideTouchable(false);
        imagePopup = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        imagePopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
        imagePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView img_popup = layout.findViewById(R.id.popupImg);
        ImageView closeImg = layout.findViewById(R.id.popupcloseImg);
        // With a null callback, load errors are not reported here.
        Picasso.get().load(url).into(img_popup, null);

        closeImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                imagePopup.dismiss();

            }
        });

    }

    /**
     * Despite its name this shows a long snackbar, not a Toast, with blue text on a background
     * tinted black.
     */
    public void showToast(View layout, String text) {

        Snackbar snackBar = Snackbar.make(layout, text, Snackbar.LENGTH_LONG);
        snackBar.setTextColor(Color.BLUE);
        Drawable sbBG = snackBar.getView().getBackground();
        if (sbBG != null) {
            // mutate gives this snackbar its own drawable state, so the tint does not spread to
            // other drawables sharing the same background resource.
            Drawable wrappedDrawable = sbBG.mutate();
            // API 22 and later tint through DrawableCompat; older versions fall back to a SRC_IN
            // color filter, which paints the background's shape solid black.
            if (Build.VERSION.SDK_INT >= 22) {
                DrawableCompat.setTint(wrappedDrawable, Color.BLACK);
            } else {
                wrappedDrawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
            }
        }
        snackBar.show();


    }

    /**
     * Performs a DNS lookup, which is blocking network work; any exception, including a failed
     * lookup or the NetworkOnMainThreadException Android raises for network calls on the main
     * thread, yields false.
     */
    public boolean isInternetAvailable() {
        try {
            // resolving a public host tells whether the network is reachable
            InetAddress ipAddr = InetAddress.getByName("google.com");
            return !ipAddr.equals("");

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Asks ConnectivityManager for the active network: no network gives null and so false, and a
     * network that exists but is not yet connected also gives false. This checks only link state,
     * while isInternetAvailable attempts a real lookup.
     */
    public boolean isNetworkConnected(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Matches the whole string against Android's loose PHONE pattern, which accepts digits with
     * spaces, dashes, dots, parentheses and a leading plus, so it checks form only.
     */
    public boolean isValidMobile(String phone) {
        return Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * Pins the view intent to the WhatsApp package and starts it only when that package can handle
     * it; otherwise nothing happens and the user sees no message.
     */
    public void openWhatsappContact(String number, Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        Intent i = new Intent(Intent.ACTION_VIEW);

        try {
            // The message text is an encoded empty string; URLEncoder.encode takes its charset by
            // name and declares a checked exception, which the catch below absorbs along with any
            // failure to start.
            String url = "https://api.whatsapp.com/send?phone=" + number + "&text=" + URLEncoder.encode("", "UTF-8");
            i.setPackage("com.whatsapp");
            i.setData(Uri.parse(url));
            if (i.resolveActivity(packageManager) != null) {
                activity.startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats a millisecond timestamp relative to now: today, yesterday and the given time are
     * each reduced to a dd MMM yyyy string in the default time zone and locale and compared as
     * text. A time from today shows as a clock time such as 02:05 PM, one from the previous
     * calendar day as Yesterday, and anything else as its formatted date.
     */
    public String getDate(long time) {
        String date = "";
        Calendar cal = Calendar.getInstance();
        Date today = cal.getTime();
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy");
        String todayDate = sdf2.format(today);

        // this is yesterday
        DateFormat df2 = new SimpleDateFormat("dd MMM yyyy");
        Calendar cal2 = Calendar.getInstance();
        // Subtracting a day through Calendar handles month and year rollover, so on the first of a
        // month it yields the last day of the previous month.
        cal2.add(Calendar.DATE, -1);
        String yesterdayDate = df2.format(cal2.getTime());

        SimpleDateFormat sdf4 = new SimpleDateFormat("dd MMM yyyy");
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time);
        String chatDate = sdf4.format(c2.getTime());

        if (todayDate.equalsIgnoreCase(chatDate)) {
            // hh is the 12-hour clock and a adds the marker, so 14:05 becomes 02:05 PM.
            SimpleDateFormat sdf3 = new SimpleDateFormat("hh:mm a");
            Calendar c3 = Calendar.getInstance();
            c3.setTimeInMillis(time);
            String time_txt = sdf3.format(c3.getTime());
            date = "" + time_txt;
        } else if (yesterdayDate.equalsIgnoreCase(chatDate)) {
            date = "Yesterday";
        } else {
            // Days later than today also land here and show their full date.
            date = chatDate;
        }

        return date;
    }

    public static void setMainTopicList(List<MainTopic> mainList) {

        // Swaps the shared reference rather than copying entries, so the caller's later changes to
        // its list are visible through getmainlist.
        mainTopic_List = mainList;
    }

    public List<MainTopic> getmainlist() {

        return mainTopic_List;
    }

    /**
     * Does nothing if no loading window was ever created; dismissing a window that is already
     * closed has no effect, and the dismiss listener stops the spinner.
     */
    public void dismissLoadingPopup() {

        if (loadingWindow != null)
            loadingWindow.dismiss();
    }

    /**
     * Shares plain text through the system chooser. The given url is joined directly in front of
     * the store link, so callers need their own trailing space or newline to keep the two apart.
     * Any exception is swallowed.
     */
    public void shareAppLink(Activity activity, String url) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Workhub");
            sendIntent.putExtra(Intent.EXTRA_TEXT, url + "https://play.google.com/store/apps/details?id=com.example.workhub\n");
            activity.startActivity(Intent.createChooser(sendIntent, "Choose one"));
        } catch (Exception e) {
        }
    }

    /**
     * Opens the developer's store page through a web link, with no fallback around startActivity.
     */
    public void gotoPlayStoreApps(Activity activity) {

            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));

    }

    /**
     * Tries the market scheme first so an installed store app opens directly; if no activity
     * handles it, ActivityNotFoundException switches to the web page for the same package name.
     */
    public void gotoPlayStore(Activity activity) {
        final String appPackageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Covers the screen with a focusable full-size popup so touches do not reach the activity
     * while work runs. Pair each call with dismissLoadingPopup, since a second call replaces
     * loadingWindow and the first window can then no longer be dismissed through this helper.
     */
    public void showLoadingPopup(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.loading_popup, null);
        loadingWindow = new PopupWindow(activity);
        loadingWindow.setContentView(layout);
        loadingWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        loadingWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        loadingWindow.setFocusable(true);
        loadingWindow.setOutsideTouchable(false);
        loadingWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        loadingWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
        loadingWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final RotateLoading rotateLoading = (RotateLoading) layout.findViewById(R.id.popuprotateloading);
        rotateLoading.start();
        // Stopping the animation on dismissal ties the spinner's lifetime to the window, however
        // the window is closed.
        loadingWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                rotateLoading.stop();

            }
        });

    }

    /**
     * Shows a full-screen prompt with a fixed title and the caller's text as its subtitle; the
     * login button closes it before starting LoginActivity with the extra from set to inside.
     */
    public void showLoginPopup(Activity activity, String text) {

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.login_popup, null);
        loginPopup = new PopupWindow(activity);
        loginPopup.setContentView(layout);
        loginPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        loginPopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        loginPopup.setFocusable(true);
        loginPopup.setOutsideTouchable(false);
        loginPopup = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        loginPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
        loginPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView titleTxt = layout.findViewById(R.id.logintitleTxt);
        TextView subTitleTxt = layout.findViewById(R.id.loginsubTitleTxt);
        Button loginBtn = layout.findViewById(R.id.login_Btn);
        ImageView closeImg = layout.findViewById(R.id.closeImg);
        titleTxt.setText("Please Login");
        subTitleTxt.setText(text);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginPopup.dismiss();
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("from", "inside");
                activity.startActivity(intent);
            }
        });

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginPopup.dismiss();
            }
        });

    }

    /**
     * Reuses the image_popup layout as a text dialog by hiding the image container and showing
     * infoTxt; the close icon is the same one the image viewer uses.
     */
    public void showinfoPopup(Activity activity, String text) {

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.image_popup, null);
        infoPopup = new PopupWindow(activity);
        infoPopup.setContentView(layout);
        infoPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        infoPopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        infoPopup.setFocusable(true);
        infoPopup.setOutsideTouchable(false);
        infoPopup = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        infoPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
        infoPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView closeImg = layout.findViewById(R.id.popupcloseImg);
        RelativeLayout imgRel = layout.findViewById(R.id.imgRel);
        TextView infoTxt = layout.findViewById(R.id.infoTxt);
        imgRel.setVisibility(View.GONE);
        infoTxt.setVisibility(View.VISIBLE);
        infoTxt.setText(text);

        closeImg.setOnClickListener(view -> infoPopup.dismiss());
    }

    /**
     * Shows the registration flow in one popup whose panels are swapped by visibility: the first
     * screen, the form inside scrollView, the success panel and the add-person panel. Only the
     * first screen is visible when it opens.
     */
    public void showRegisterPopup(Activity activity) {

        sharedPreference = new AppPreferences(activity);
        String[] districts = {"Thiruvananthapuram", "Kollam", "Alappuzha", "Pathanamthitta", "Kottayam", "Idukki",
        "Ernakulam", "Thrissur", "Palakkad", "Malappuram", "Kozhikode", "Wayanadu", "Kannur", "Kasaragod"};
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.register_layout, null);
        registerPop = new PopupWindow(activity);
        registerPop.setContentView(layout);
        registerPop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        registerPop.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        registerPop.setFocusable(true);
        registerPop.setOutsideTouchable(false);
        registerPop = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        registerPop.showAtLocation(layout, Gravity.CENTER, 0, 0);
        registerPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        CheckBox employeeCheck = layout.findViewById(R.id.employeeCheck);
        CheckBox shopCheck = layout.findViewById(R.id.shopCheck);
        CheckBox institutionCheck = layout.findViewById(R.id.institutionCheck);
        Button submitBtn = layout.findViewById(R.id.submitbtn);
        Button whatsappBtn = layout.findViewById(R.id.gotowhatsappbtn);
        Button forYouBtn = layout.findViewById(R.id.foryouBtn);
        Button addAnotherPersonBtn = layout.findViewById(R.id.addAnotherpersonBtn);
        Button addLabourBtn = layout.findViewById(R.id.addLabourBtn);
        Button addShopBtn = layout.findViewById(R.id.addshopBtn);
        Button addInstitutionBtn = layout.findViewById(R.id.addinstitutionBtn);
        AutoCompleteTextView categoryEdit = layout.findViewById(R.id.categoryEdtTxt);
        LinearLayout successLinear = layout.findViewById(R.id.successLinear);
        LinearLayout firstscreenLinear = layout.findViewById(R.id.firstscreenLinear);
        LinearLayout addpersonLinear = layout.findViewById(R.id.addpersonLinear);
        ScrollView scrollView = layout.findViewById(R.id.scrollView);
        ImageView closeImg = layout.findViewById(R.id.closeregisterImg);
        ImageView infoImg = layout.findViewById(R.id.infoImg);
        Log.e("quote", "size 2 " + sharedPreference.getCategoriesList().get(0));
        // The category field suggests entries from the saved categories list but accepts any typed
        // text; setMinEms gives it a minimum width.
        ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, sharedPreference.getCategoriesList());
        categoryEdit.setAdapter(adapter);
        categoryEdit.setMinEms(2);
        firstscreenLinear.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        successLinear.setVisibility(View.GONE);
        addpersonLinear.setVisibility(View.GONE);

        forYouBtn.setOnClickListener(view -> {

            firstscreenLinear.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        });

        // canAddPerson acts as a three-state status: pending disables the button when the popup
        // opens, while the empty string and true are handled on click.
        if (sharedPreference.canAddPerson().equalsIgnoreCase("pending")) {

            addAnotherPersonBtn.setEnabled(false);
            addAnotherPersonBtn.setText("Pending verification");
        }

        addAnotherPersonBtn.setOnClickListener(view -> {

            // An empty status means no request has been made, so the user is asked to send one;
            // true opens the add-person panel; any other value, pending included, does nothing.
            if (sharedPreference.canAddPerson().equalsIgnoreCase("")) {

                yesnopopupForRequest(activity);

            } else if (sharedPreference.canAddPerson().equalsIgnoreCase("true")) {

                firstscreenLinear.setVisibility(View.GONE);
                addpersonLinear.setVisibility(View.VISIBLE);

            }


        });

        addLabourBtn.setOnClickListener(view -> {

            Intent intent = new Intent(activity, AddLabourActivity.class);
            activity.startActivity(intent);
        });

        addShopBtn.setOnClickListener(view -> {

            Intent intent = new Intent(activity, AddShopActivity.class);
            activity.startActivity(intent);
        });

        addInstitutionBtn.setOnClickListener(view -> {

            Intent intent = new Intent(activity, AddInstitutionActivity.class);
            activity.startActivity(intent);
        });

        // Each listener copies its box into the matching field; the submit handler reads the
        // fields, not the boxes.
        employeeCheck.setOnCheckedChangeListener((compoundButton, b) -> {

            employeeFlag = b;
        });
        shopCheck.setOnCheckedChangeListener((compoundButton, b) -> {
            shopFlag = b;
        });
        institutionCheck.setOnCheckedChangeListener((compoundButton, b) -> {
            institutionFlag = b;
        });

        // Opens a chat with a fixed number and closes the registration popup, whether or not
        // WhatsApp could be started.
        whatsappBtn.setOnClickListener(view -> {

            openWhatsappContact("+910000000000", activity);
            registerPop.dismiss();

        });

        final RotateLoading rotateLoading = (RotateLoading) layout.findViewById(R.id.rotateloading);
        Spinner districtSpinner = layout.findViewById(R.id.districtspinnerpopup);
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // pos indexes the same districts array that backs the adapter, so the two must
                // keep the same order.
                district = districts[pos].toLowerCase();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });
        ArrayAdapter<String> districtArrayAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item, districts) {
        };
        districtArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        districtSpinner.setAdapter(districtArrayAdapter);
        // getDefDistrict is used as a position in districts, so it must lie between 0 and 13 for
        // the 14 entries.
        districtSpinner.setSelection(sharedPreference.getDefDistrict());

        // At least one kind must be checked, then the category must be non-empty. Only then is the
        // button disabled and hidden, so the write cannot be sent twice while it is in flight;
        // registerUsr brings the button back only on failure.
        submitBtn.setOnClickListener(view -> {
            if (employeeFlag || shopFlag || institutionFlag) {

                if (categoryEdit.getText().length() >= 1) {

                    rotateLoading.start();
                    rotateLoading.setVisibility(View.VISIBLE);
                    submitBtn.setEnabled(false);
                    submitBtn.setVisibility(View.GONE);
                    registerUsr(activity, employeeFlag, shopFlag, institutionFlag, categoryEdit.getText().toString(), district, submitBtn, rotateLoading, scrollView, successLinear);

                } else {
                    Toast.makeText(activity, "Enter category", Toast.LENGTH_SHORT).show();
                }


            } else {
                Toast.makeText(activity, "Select category", Toast.LENGTH_SHORT).show();
            }

        });

        closeImg.setOnClickListener(view -> {
            registerPop.dismiss();
        });
        infoImg.setOnClickListener(view -> {
            // Opens the info text as a second popup over the registration popup, which stays open
            // beneath it.
            showinfoPopup(activity,activity.getResources().getString(R.string.info_string));
        });

    }

    /**
     * Writes the registration under RegisterList keyed by the user's UID using updateChildren,
     * which sets only the given keys and leaves other keys under that node untouched. Flags are
     * added only when true, so an unchecked kind never clears a value stored by an earlier
     * registration.
     */
    private void registerUsr(Activity activity, boolean employe_flag, boolean shop_flag, boolean instituion_flag, String category, String district, Button submitbtn, RotateLoading rotateloading, ScrollView scrollView, LinearLayout successLinear) {

        sharedPreference = new AppPreferences(activity);
        Map<String, Object> map = new HashMap<>();

        if (employe_flag)
            map.put("employee", employe_flag);

        if (shop_flag)
            map.put("shop", shop_flag);

        if (instituion_flag)
            map.put("instituion", instituion_flag);
        map.put("district", district);
        map.put("category", category);
        map.put("name", sharedPreference.getName());
        map.put("uid", sharedPreference.getUserUID());

        FirebaseDatabase.getInstance().getReference("RegisterList").child(sharedPreference.getUserUID()).updateChildren(map).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

                // On success the form gives way to the success panel; the submit button stays
                // hidden, so the same registration is not sent again from this popup.
                rotateloading.stop();
                scrollView.setVisibility(View.GONE);
                successLinear.setVisibility(View.VISIBLE);
                Toast.makeText(activity, "Success", Toast.LENGTH_SHORT).show();

                List<AlertItem> alertitemlist = new ArrayList<>();
                // The pending-approval alert is appended to the list saved in AppPreferences
                // before the user record is updated, so it is stored whatever that later write
                // does.
                AlertItem alertitem = new AlertItem();
                alertitem.setTitle("Approval pending");
                alertitem.setSubtitle("Registration completed for " + category);
                alertitem.setImg("");
                List<AlertItem> saveditem = sharedPreference.getAlertList();
                saveditem.add(alertitem);
                sharedPreference.saveAlertList(saveditem);
                // The user node's isemployee flag is written as the string true, only for a
                // non-null, non-empty UID, and no listener waits on its result.
                if (sharedPreference.getUserUID() != null) {
                    Map<String, Object> statusMap = new HashMap<>();
                    statusMap.put("isemployee", "true");

                    if(!sharedPreference.getUserUID().equalsIgnoreCase(""))
                    FirebaseDatabase.getInstance().getReference("user").child(sharedPreference.getUserUID()).updateChildren(statusMap);
                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                // On failure the button is restored and the spinner stopped so the user can submit
                // again, with the form left as it was.
                submitbtn.setEnabled(true);
                submitbtn.setVisibility(View.VISIBLE);
                rotateloading.stop();
                Toast.makeText(activity, "Failed", Toast.LENGTH_SHORT).show();
            }
        });


    }

    private void sendRequestForAdding(Activity activity) {

        sharedPreference = new AppPreferences(activity);
        Map<String, Object> map = new HashMap<>();
        // Marks the server-side user record with canaddpersons set to pending; the same string is
        // stored locally only after the write succeeds.
        map.put("canaddpersons", "pending");
        FirebaseDatabase.getInstance().getReference("user").child(sharedPreference.getUserUID()).updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {

                // Setting "pending" locally makes showRegisterPopup disable the add-person button
                // the next time it opens.
                // A failed request changes nothing, so it can be sent again.
                if (!task.isSuccessful()) {
                    Toast.makeText(activity, "Failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                sharedPreference.setCanAddperson("pending");
                showinfoPopup(activity, "Request Sent. \nWill verify within 24 hrs.");

            }
        });
    }


    /**
     * Asks for confirmation before requesting permission to add persons. Request dismisses
     * registerPop, so this relies on showRegisterPopup having created that window, then sends the
     * request; No only closes the dialog.
     */
    public void yesnopopupForRequest(final Activity activity) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        registerPop.dismiss();
                        sendRequestForAdding(activity);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Html.fromHtml wraps each button label in a black font tag, so the labels show black
        // whatever button color the dialog theme uses.
        builder.setMessage("Send a request to Workhub .After verification , you can add another persons").setTitle("Do you need to add another persons ?")
                .setPositiveButton(Html.fromHtml("<font color='#000000'>Request</font>"), dialogClickListener)
                .setNegativeButton(Html.fromHtml("<font color='#000000'>No</font>"), dialogClickListener).show();
    }


}
