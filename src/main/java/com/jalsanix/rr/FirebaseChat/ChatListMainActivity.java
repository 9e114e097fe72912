package com.jalsanix.rr.FirebaseChat;

import androidx.appcompat.app.AppCompatActivity;

/**
 * List of the user's chats.
 */
public class ChatListMainActivity extends AppCompatActivity {

}
