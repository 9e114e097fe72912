package app.alerts.model;

/**
 * One alert of the Alerts screen. AppPreferences stores lists of these with Gson, so the field
 * names are the JSON keys there. An empty img means no picture.
 */
public class AlertItem {

    public String title;
    public String subtitle;
    public String img;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImg() {
        return img;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setImg(String img) {
        this.img = img;
    }

}
