/*
 * Builds the chat list in two stages of one-time reads: first the user's friend map under
 * friend/<uid>, then one user/<id> read per friend. Each read that finds a record appends a Friend
 * with name, avatar, id and room id to dataListFriend and redraws, so rows appear one by one as
 * reads answer. The adapter holds that same FriendList object, so appending is all it takes to
 * show a row. Tapping a row sets ChatActivity.friendAvatar, then starts the chat with the friend's
 * name, a one-item id list and the room id.
 */
package com.jalsanix.rr.FirebaseChat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.model.Friend;
import app.chat.model.FriendList;
import app.core.shared.chat.ChatRequestCodes;
import app.core.shared.chat.config.ChatIntentKeys;
import app.prefs.AppPreferences;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalsanix.rr.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * List of the user's chats: each friend under friend/<uid>, filled from user/<id>. A tap opens
 * ChatActivity as a profile's Chat button does.
 */
public class ChatListMainActivity extends AppCompatActivity {
    public RecyclerView recyclerListFrends;
    public FriendListAdapter adapter;
    /**
     * Shared with the adapter; friends appended here show after notifyDataSetChanged.
     */
    public FriendList dataListFriend;
    /**
     * Gives the signed-in user's uid, used both for the friend path and for every room id.
     */
    public AppPreferences sharedPreference;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_chat_list);
        sharedPreference = new AppPreferences(this);
        recyclerListFrends = (RecyclerView) findViewById(R.id.recycleListFriend);
        recyclerListFrends.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        dataListFriend = new FriendList();
        adapter = new FriendListAdapter(dataListFriend);
        recyclerListFrends.setAdapter(adapter);
        // The list stays empty until the reads answer, and stays empty if a read fails, since both
        // onCancelled handlers do nothing.
        getListFriendUId();
    }

    /**
     * Each value of the user's friend map is a friend's uid.
     */
    private void getListFriendUId() {
        // A one-time read, so friends added while this screen is open show only when it is created
        // again.
        FirebaseDatabase.getInstance().getReference().child("friend/" + sharedPreference.getUserUID()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    // Starts one user read per friend value; the same uid listed twice adds two
                    // rows.
                    getFriendInfo(postSnapshot.getValue().toString());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Reads name and profilepic with toString and no null check, so it relies on both keys being
     * present, as the Member record written for each user holds them.
     */
    private void getFriendInfo(final String id) {
        FirebaseDatabase.getInstance().getReference().child("user/" + id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A friend whose user record is missing adds no row.
                if (dataSnapshot.getValue() != null) {
                    String currentUid = sharedPreference.getUserUID();
                    Friend friend = new Friend();
                    friend.name = dataSnapshot.child("name").getValue().toString();
                    friend.avata = dataSnapshot.child("profilepic").getValue().toString();
                    // Room id traced: with current uid "a" and friend "b", "b".compareTo("a") > 0,
                    // so the id is "ab".hashCode(), which is 97 * 31 + 98 = 3105, as "3105"; from
                    // user "b" the test picks "ab" as well.
                    friend.id = id;
                    // The same room id as a profile's Chat button: the uids joined with the
                    // greater one last, then hashed, so both users open the same room.
                    friend.idRoom = friend.id.compareTo(currentUid) > 0 ? ("" + (currentUid + friend.id).hashCode()) : ("" + (friend.id + currentUid).hashCode());
                    dataListFriend.getListFriend().add(friend);
                    // Redraws the whole list after each friend, since rows arrive one read at a
                    // time.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Binds rows straight from the activity's FriendList in the order friends were appended.
     */
    public class FriendListAdapter extends RecyclerView.Adapter<FriendViewHolder> {
        public FriendList listFriend;

        public FriendListAdapter(FriendList listFriend) {
            this.listFriend = listFriend;
        }

        @Override
        public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FriendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_friend, parent, false));
        }

        @Override
        public void onBindViewHolder(FriendViewHolder holder, final int position) {
            final Friend friend = listFriend.getListFriend().get(position);
            holder.txtName.setText(friend.name);

            // The default avatar marker maps to the local placeholder instead of being loaded.
            if (friend.avata.equals(ChatIntentKeys.STR_DEFAULT_BASE64)) {
                holder.avata.setImageResource(R.drawable.profile_empty);
            } else {
                // Any other avatar value is loaded as an image URL, with the placeholder shown
                // while it loads.
                RequestCreator icon = Picasso.get().load(friend.avata);
                icon.placeholder(R.drawable.profile_empty);
                icon.into(holder.avata, null);
            }

            // Set again on every bind, so a recycled row opens the friend it was bound to last.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extras a profile's Chat button sends; the avatar goes through the
                    // static field.
                    Intent intent = new Intent(ChatListMainActivity.this, ChatActivity.class);
                    intent.putExtra(ChatIntentKeys.INTENT_KEY_CHAT_FRIEND, friend.name);
                    ArrayList<CharSequence> idFriends = new ArrayList<>();
                    idFriends.add(friend.id);
                    intent.putCharSequenceArrayListExtra(ChatIntentKeys.INTENT_KEY_CHAT_ID, idFriends);
                    intent.putExtra(ChatIntentKeys.INTENT_KEY_CHAT_ROOM_ID, friend.idRoom);
                    // Must be set before starting, since ChatActivity reads this static field when
                    // it binds the friend's messages.
                    ChatActivity.friendAvatar = friend.avata;
                    // Started for a result with the chat flow's request code.
                    startActivityForResult(intent, ChatRequestCodes.ACTION_START_CHAT);
                }
            });
        }

        @Override
        public int getItemCount() {
            return listFriend.getListFriend().size();
        }
    }

    /**
     * Holds the avatar and name views of one rc_item_friend row, looked up once when the row is
     * created.
     */
    public static class FriendViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avata;
        public TextView txtName;

        public FriendViewHolder(View itemView) {
            super(itemView);
            avata = itemView.findViewById(R.id.icon_avata);
            txtName = itemView.findViewById(R.id.txtName);
        }
    }
}
