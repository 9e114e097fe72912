package app.chat.model;

/**
 * A chat partner: name, email and avatar from the user record, the friend's uid and the shared
 * room id. message and status are created here, so every field a list row reads is non-null.
 */
public class Friend {

    public String name;
    public String email;
    public String avata;
    public String id;
    public String idRoom;
    public Message message;
    public Status status;

    public Friend() {
        message = new Message();
        status = new Status();
    }

}
