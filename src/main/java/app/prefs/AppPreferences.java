/*
 * Stores the app's user profile values and several lists in Android SharedPreferences. Scalar
 * values share one file opened by the constructor, and each save writes through the shared editor
 * and commits synchronously. Getters return an empty string, or 0 for the district, when a key is
 * unset. Each list is turned into JSON with Gson and kept in its own file named after its key,
 * written with apply, which returns before the disk write finishes.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.alerts.model.AlertItem;
import app.contact.model.EmergencyContact;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppPreferences {

    /**
     * Must be supplied through the context constructor, since every getter and saver dereferences
     * pref, editor or this context.
     */
    public Context _context;
    // Shared preferences file name
    public static final String PREF_NAME = "JalsaNixSP";
    public static final String NAME = "jalsanix_name";
    public static final String EMAILID = "jalsanix_email";
    public static final String PHONE_NUMBER = "jalsanix_phn";
    public static final String PROFILE_PIC = "jalsanix_profilepic";
    public static final String USER_CITY = "jalsanix_user_city";
    public static final String USER_UID = "jalsanix_useruid";
    public static final String USER_NAME = "jalsanix_username";
    public static final String DAILY_QUOTE = "jalsanix_dailyquote";
    public static final String CAT_LIST = "jalsanix_cat_list";
    public static final String ALERT_LIST = "jalsanix_alertlist";
    public static final String EMERGENCY_LIST = "jalsanix_emergencylist";
    public static final String DEF_DISTRICT = "jalsanix_default_district";
    public static final String CAN_ADD_PERSONS = "jalsanix_can_add_person";
    public static final String MENU_TUT_CLICK = "jalsanix_menu_tut_click";

    public static final String USER_IS_LABOUR = "jalsanix_user_is_labour";

    /**
     * Opened once per instance on PREF_NAME; editor is reused by every scalar save, so puts from
     * different calls share its pending state until the next commit.
     */
    public SharedPreferences pref;
    public SharedPreferences.Editor editor;

    /**
     * Zero is the value of Context.MODE_PRIVATE, so the file is private to the app.
     */
    public int PRIVATE_MODE = 0;

    public AppPreferences() {

    }

    public AppPreferences(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.apply();
    }

    /**
     * Uses commit, which writes synchronously, unlike the apply used by the list savers.
     */
    public void saveName(String name) {
        // Storing name in pref
        editor.putString(NAME, name);
        // commit changes
        editor.commit();
    }

    public String getName() {
        return pref.getString(NAME, "");
    }

    public void saveEmailId(String emailid) {
        // Storing email in pref
        editor.putString(EMAILID, emailid);
        // commit changes
        editor.commit();
    }

    public String getEmailid() {
        return pref.getString(EMAILID, "");
    }

    public void savePhoneNumber(String phonenumber) {
        // Storing number in pref
        editor.putString(PHONE_NUMBER, phonenumber);
        // commit changes
        editor.commit();
    }

    public String getPhoneNumber() {
        return pref.getString(PHONE_NUMBER, "");
    }

    public void saveUserUID(String useruid) {
        // Storing user uid in pref
        editor.putString(USER_UID, useruid);
        // commit changes
        editor.commit();
    }

    public String getUserUID() {
        return pref.getString(USER_UID, "");
    }

    public void saveUserCity(String city) {
        // Storing city in pref
        editor.putString(USER_CITY, city);
        // commit changes
        editor.commit();
    }

    public String getUserCity() {
        return pref.getString(USER_CITY, "");
    }

    public void saveUsername(String userName) {
        // Storing username in pref
        editor.putString(USER_NAME, userName);
        // commit changes
        editor.commit();
    }

    /**
     * Stores the value under MENU_TUT_CLICK; getTutorialclick reads it back, or gives an empty
     * string if it was never saved.
     */
    public void saveMenuTutorialclick(String userName) {
        // Storing menu tutorial click in pref
        editor.putString(MENU_TUT_CLICK, userName);
        // commit changes
        editor.commit();
    }

    public String getTutorialclick() {
        return pref.getString(MENU_TUT_CLICK, "");
    }


    /**
     * The picture is stored as the given encoded string; getProfilePic returns an empty string
     * when none is stored.
     */
    public void saveProfilePic(String imgEncode) {
        // Storing profile picture in pref
        editor.putString(PROFILE_PIC, imgEncode);
        // commit changes
        editor.commit();
    }

    public String getProfilePic() {
        return pref.getString(PROFILE_PIC, "");
    }

    /**
     * Replaces the whole stored quote list with the JSON of saveList in the DAILY_QUOTE file.
     */
    public void saveDailyQuotes(List<String> saveList) {
        Gson gson = new Gson();
        String user_pics = gson.toJson(saveList);
        SharedPreferences sharedPref = _context.getApplicationContext().getSharedPreferences(DAILY_QUOTE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(DAILY_QUOTE, user_pics);
        editor.apply();
    }

    /**
     * Returns null until a list has been saved, because Gson parses the empty default to null, so
     * callers must check for it.
     */
    public List<String> getDailyQuotes() {
        SharedPreferences sharedPref = _context.getApplicationContext().getSharedPreferences(DAILY_QUOTE, Context.MODE_PRIVATE);
        Type personList = new TypeToken<List<String>>() {
        }.getType();
        return new Gson().<List<String>>fromJson(sharedPref.getString(DAILY_QUOTE, ""), personList);
    }

    /**
     * Merges saveList into the stored categories instead of replacing them, except that an empty
     * saveList clears the stored list. The HashSet drops duplicates but does not keep order: with
     * stored [news, rain] and saveList [rain, flood], the saved list holds news, rain and flood
     * once each, in hash order.
     */
    public void saveCategoriesList(List<String> saveList) {
        Gson gson = new Gson();
        List<String> combinedList = new ArrayList<>();
        // The stored list is null before the first save, so it is checked before copying.
        if (getCategoriesList() != null && getCategoriesList().size() > 0) {
            combinedList.addAll(getCategoriesList());
        }
        if (saveList.size() == 0) {
            combinedList = new ArrayList<>();
        } else {
            combinedList.addAll(saveList);
        }

        Set<String> set = new HashSet<String>();
        set.addAll(combinedList);
        combinedList.clear();
        combinedList.addAll(set);

        String user_pics = gson.toJson(combinedList);
        SharedPreferences sharedPref = _context.getApplicationContext().getSharedPreferences(CAT_LIST, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(CAT_LIST, user_pics);
        editor.apply();
    }

    /**
     * Like getDailyQuotes, this yields null when nothing was saved, which is why
     * saveCategoriesList checks for null.
     */
    public List<String> getCategoriesList() {
        SharedPreferences sharedPref = _context.getApplicationContext().getSharedPreferences(CAT_LIST, Context.MODE_PRIVATE);
        Type personList = new TypeToken<List<String>>() {
        }.getType();
        return new Gson().<List<String>>fromJson(sharedPref.getString(CAT_LIST, ""), personList);
    }

    /**
     * Overwrites the stored contacts with saveList; the EmergencyContact fields that Gson
     * serializes decide what survives the round trip.
     */
    public void saveEmergencyList(List<EmergencyContact> saveList) {
        Gson gson = new Gson();
        String user_pics = gson.toJson(saveList);
        SharedPreferences sharedPref = _context.getApplicationContext().getSharedPreferences(EMERGENCY_LIST, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(EMERGENCY_LIST, user_pics);
        editor.apply();
    }

    /**
     * The TypeToken lets Gson rebuild EmergencyContact elements rather than generic maps; the
     * result is null if nothing was ever saved.
     */
    public List<EmergencyContact> getEmergencyList() {
        SharedPreferences sharedPref = _context.getApplicationContext().getSharedPreferences(EMERGENCY_LIST, Context.MODE_PRIVATE);
        Type personList = new TypeToken<List<EmergencyContact>>() {
        }.getType();
        return new Gson().<List<EmergencyContact>>fromJson(sharedPref.getString(EMERGENCY_LIST, ""), personList);
    }

    /**
     * Follows the same overwrite pattern as the contact list, in its own ALERT_LIST file.
     */
    public void saveAlertList(List<AlertItem> saveList) {
        Gson gson = new Gson();
        String user_pics = gson.toJson(saveList);
        SharedPreferences sharedPref = _context.getApplicationContext().getSharedPreferences(ALERT_LIST, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(ALERT_LIST, user_pics);
        editor.apply();
    }

    public List<AlertItem> getAlertList() {
        SharedPreferences sharedPref = _context.getApplicationContext().getSharedPreferences(ALERT_LIST, Context.MODE_PRIVATE);
        Type personList = new TypeToken<List<AlertItem>>() {
        }.getType();
        return new Gson().<List<AlertItem>>fromJson(sharedPref.getString(ALERT_LIST, ""), personList);
    }

    /**
     * Stored as an int under DEF_DISTRICT; getDefDistrict falls back to 0 when unset, so a stored
     * 0 cannot be told apart from no choice.
     */
    public void setDefDistrict(int value) {
        editor.putInt(DEF_DISTRICT, value);
        // commit changes
        editor.commit();
    }

    public int getDefDistrict() {
        return pref.getInt(DEF_DISTRICT, 0);
    }

    /**
     * The flag is kept as a string; an empty string means it was never set.
     */
    public String canAddPerson() {
        return pref.getString(CAN_ADD_PERSONS, "");
    }

    public void setCanAddperson(String value) {
        editor.putString(CAN_ADD_PERSONS, value);
        editor.commit();
    }

    /**
     * Returns the string saved by ssetIsLabour, or an empty string when none was saved.
     */
    public String isLabour() {
        return pref.getString(USER_IS_LABOUR, "");
    }

    public void ssetIsLabour(String value) {
        editor.putString(USER_IS_LABOUR, value);
        editor.commit();
    }
}
