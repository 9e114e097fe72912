package app.chat.model;

/**
 * A friend's online state; false until set.
 */
public class Status {

    public boolean isOnline;

}
