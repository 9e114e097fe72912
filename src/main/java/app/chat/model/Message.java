package app.chat.model;

/**
 * A chat message: who sent it to whom, its text and the time it was sent, in milliseconds. text
 * starts empty.
 */
public class Message {

    public String idSender;
    public String idReceiver;
    public String text = "";
    public long timestamp;

}
