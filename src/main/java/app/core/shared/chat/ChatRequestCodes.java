package app.core.shared.chat;

/**
 * Request codes for activities started for a result from the chat flow.
 */
public class ChatRequestCodes {

    public static final int ACTION_START_CHAT = 1;

}
