package app.contact.model;

/**
 * One child of user/<uid>/images: its key and the image URL it holds.
 */
public class ProfileImage {

    public String key;
    public String img;

    public String getKey() {
        return key;
    }

    public String getImg() {
        return img;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setImg(String img) {
        this.img = img;
    }

}
