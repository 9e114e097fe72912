/*
 * Follows one chat across two signed-in users. A opens B's profile and sends a message; B then
 * finds A in the drawer's chat list and opens the same room. read returns a one-time snapshot of a
 * database path so the test can check what was stored, and firstRow takes the first laid-out row
 * of a list.
 */
package com.jalsanix.rr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.shared.chat.config.ChatIntentKeys;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.jalsanix.rr.Activity.HomeActivity;
import com.jalsanix.rr.Activity.LabourProfileActivity;
import com.jalsanix.rr.FirebaseChat.ChatActivity;
import com.jalsanix.rr.FirebaseChat.ChatListMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Before
    public void boot() throws Exception {
        Host.boot();
    }

    static DataSnapshot read(String path) {
        // The snapshot arrives in a callback, so it is kept in a one-element array that the
        // anonymous listener can write to. Host.idle lets the callback run first; null comes back
        // if it never ran or the read was cancelled.
        final DataSnapshot[] out = new DataSnapshot[1];
        Host.db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        Host.idle();
        return out[0];
    }

    static View firstRow(View list) {
        return ((RecyclerView) list).getChildAt(0);
    }

    @Test
    public void profileChatSendsAMessageTheFriendReadsFromTheDrawerChatList() {
        Host.db("ServerStatus/status/status").setValue("ok");
        // B signs in first only to get a uid and a name. A signs in last, so A is the current
        // user.
        String uidB = Host.signIn("9000000002");
        Host.db("user/" + uidB + "/name").setValue("Bala");
        String uidA = Host.signIn("9000000001");
        Host.db("user/" + uidA + "/name").setValue("Anu");

        // A: B's profile, opened as a list row opens it, then Chat.
        Host.startToHome();
        // The profile is built directly with the labouruid extra, the way a list row would pass
        // it.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LabourProfileActivity.class);
        open.putExtra("labouruid", uidB);
        LabourProfileActivity profile = Robolectric.buildActivity(LabourProfileActivity.class, open).setup().get();
        Host.idle();
        profile.chatBtn.performClick();
        Host.idle();
        ChatActivity chat = Host.follow(ChatActivity.class);
        assertEquals("Bala", chat.getSupportActionBar().getTitle());
        String room = chat.getIntent().getStringExtra(ChatIntentKeys.INTENT_KEY_CHAT_ROOM_ID);

        // Empty text sends nothing; typed text is stored and shown through the room's listener.
        chat.editWriteMessage.setText("  ");
        chat.btnSend.performClick();
        Host.idle();
        assertFalse(read("message/" + room).exists());
        chat.editWriteMessage.setText("Hello Bala");
        chat.btnSend.performClick();
        Host.idle();
        assertTrue(Host.texts(chat.recyclerChat).contains("Hello Bala"));
        // The room holds a single message, so the first child is the one just sent; it carries
        // sender, receiver, text and a Long timestamp.
        DataSnapshot sent = read("message/" + room).getChildren().iterator().next();
        assertEquals(uidA, sent.child("idSender").getValue());
        assertEquals(uidB, sent.child("idReceiver").getValue());
        assertEquals("Hello Bala", sent.child("text").getValue());
        assertTrue(sent.child("timestamp").getValue() instanceof Long);

        // B: the drawer's Chat, A's row, the same room with A's message.
        Host.signIn("9000000002");
        HomeActivity home = Host.startToHome();
        assertTrue(home.navigationView.getMenu().findItem(R.id.nav_chat).isVisible());
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_chat, 0);
        ChatListMainActivity chats = Host.follow(ChatListMainActivity.class);
        // B sees exactly one friend, A, from the single room.
        assertEquals(1, chats.recyclerListFrends.getAdapter().getItemCount());
        firstRow(chats.recyclerListFrends).performClick();
        chat = Host.follow(ChatActivity.class);
        assertEquals("Anu", chat.getSupportActionBar().getTitle());
        assertEquals(room, chat.getIntent().getStringExtra(ChatIntentKeys.INTENT_KEY_CHAT_ROOM_ID));
        assertTrue(Host.texts(chat.recyclerChat).contains("Hello Bala"));
    }
}
