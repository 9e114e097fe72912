package app.core.shared.chat.config;

/**
 * Intent extra keys for opening a chat, and the avatar value that stands for "no picture".
 */
public class ChatIntentKeys {

    public static final String INTENT_KEY_CHAT_FRIEND = "friendname";
    public static final String INTENT_KEY_CHAT_ID = "friendid";
    public static final String INTENT_KEY_CHAT_ROOM_ID = "roomid";
    /**
     * An avatar equal to this is shown as the local placeholder picture instead of being loaded.
     */
    public static final String STR_DEFAULT_BASE64 = "default";

}
