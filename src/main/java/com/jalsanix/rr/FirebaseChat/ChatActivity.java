package com.jalsanix.rr.FirebaseChat;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Chat screen for one room.
 */
public class ChatActivity extends AppCompatActivity {

    /**
     * The friend's avatar URL, set by the opener before it starts this screen.
     */
    public static String bitmapAvataFriend;

}
