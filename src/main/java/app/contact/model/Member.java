package app.contact.model;

/**
 * The record written to user/<uid> for a new user. Its field names are the database keys, and
 * it holds every key that readers of a user record read without a null check.
 */
public class Member {

    public String name;
    public String profilepic;
    public String uid;
    public String phonenumber;
    public String emailid;
    public boolean cancall;
    public String location;
    public String about;
    public boolean canaddimgs;

    public Member() {
    }

    public Member(String name, String profilepic, String uid, String phonenumber, String emailid, boolean cancall, String location, String about, boolean canaddimgs) {
        this.name = name;
        this.profilepic = profilepic;
        this.uid = uid;
        this.phonenumber = phonenumber;
        this.emailid = emailid;
        this.cancall = cancall;
        this.location = location;
        this.about = about;
        this.canaddimgs = canaddimgs;
    }

}
