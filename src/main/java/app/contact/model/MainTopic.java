package app.contact.model;

/**
 * One topic of the DomesticJobs, Stores or InstitutionsTopics lists. id is the category key the
 * entry lists are stored under; Gson also passes lists of these between screens.
 */
public class MainTopic {

    public String name;
    public String icon;
    public String id;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

}
