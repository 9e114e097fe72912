package app.contact.model;

/**
 * One person, store or institution as shown in the lists and on the profile page. The lists fill
 * it field by field from their snapshots, so any field may stay null.
 */
public class UserProfile {

    public String name;
    public String mob;
    public String location;
    public String profilepic;
    public String uid;
    public String storepic;
    public String addedby;
    public String emailid;
    public String about;

    public String getName() {
        return name;
    }

    public String getMob() {
        return mob;
    }

    public String getLocation() {
        return location;
    }

    public String getProfilepic() {
        return profilepic;
    }

    public String getUid() {
        return uid;
    }

    public String getAddedby() {
        return addedby;
    }

    public String getEmailid() {
        return emailid;
    }

    public String getAbout() {
        return about;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMob(String mob) {
        this.mob = mob;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setProfilepic(String profilepic) {
        this.profilepic = profilepic;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setStorepic(String storepic) {
        this.storepic = storepic;
    }

    public void setAddedby(String addedby) {
        this.addedby = addedby;
    }

    public void setEmailid(String emailid) {
        this.emailid = emailid;
    }

    public void setAbout(String about) {
        this.about = about;
    }

}
