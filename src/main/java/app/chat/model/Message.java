package app.chat.model;

/**
 * A chat message: its text and the time it was sent, in milliseconds. text starts empty.
 */
public class Message {

    public String text = "";
    public long timestamp;

}
