package app.contact.model;

/**
 * One rating under a ratings node. Written to the database as it is, so the field names are the
 * keys the loaders read back: name, img, uid, userrate and star.
 */
public class Review {

    public String name;
    public String img;
    public String uid;
    public String userrate;
    public float star;

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getUid() {
        return uid;
    }

    public String getUserrate() {
        return userrate;
    }

    public float getStar() {
        return star;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserrate(String userrate) {
        this.userrate = userrate;
    }

    public void setStar(float star) {
        this.star = star;
    }

}
