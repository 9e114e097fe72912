package app.contact.model;

/**
 * One EmergencyContacts entry, filled from its name and num values. Stored with Gson in
 * preferences, so the field names are the JSON keys there.
 */
public class EmergencyContact {

    public String emer_name;
    public String emer_num;

    public String getEmer_name() {
        return emer_name;
    }

    public String getEmer_num() {
        return emer_num;
    }

    public void setEmer_name(String emer_name) {
        this.emer_name = emer_name;
    }

    public void setEmer_num(String emer_num) {
        this.emer_num = emer_num;
    }

}
