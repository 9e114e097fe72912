package com.jalsanix.rr.FirebaseChat;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.model.Message;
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
import java.util.List;

/**
 * Chat screen for one room: the messages under message/<roomId>, kept up to date while the
 * screen lives, and a box to send one to the friend. The opener passes the friend's name (the
 * title), a one-item friend id list and the room id as extras.
 */
public class ChatActivity extends AppCompatActivity {

    /**
     * The friend's avatar URL, set by the opener before it starts this screen.
     */
    public static String friendAvatar;

    public RecyclerView recyclerChat;
    public EditText editWriteMessage;
    public Button btnSend;
    public MessageAdapter adapter;
    public List<Message> messageList;
    public AppPreferences sharedPreference;
    public String roomId;
    public String idFriend;
    /** The room's lasting listener, removed when the screen goes. */
    public ValueEventListener roomListener;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_chat);
        sharedPreference = new AppPreferences(this);

        Intent intent = getIntent();
        getSupportActionBar().setTitle(intent.getStringExtra(ChatIntentKeys.INTENT_KEY_CHAT_FRIEND));
        idFriend = intent.getCharSequenceArrayListExtra(ChatIntentKeys.INTENT_KEY_CHAT_ID).get(0).toString();
        roomId = intent.getStringExtra(ChatIntentKeys.INTENT_KEY_CHAT_ROOM_ID);

        recyclerChat = (RecyclerView) findViewById(R.id.recyclerChat);
        editWriteMessage = (EditText) findViewById(R.id.editWriteMessage);
        btnSend = (Button) findViewById(R.id.btnSend);

        messageList = new ArrayList<>();
        adapter = new MessageAdapter(messageList);
        recyclerChat.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerChat.setAdapter(adapter);

        // A lasting listener: the whole room is read again on every new message. Push keys sort
        // by the time they were made, so the children come in the order the messages were sent.
        roomListener = FirebaseDatabase.getInstance().getReference().child("message/" + roomId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                messageList.clear();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    messageList.add(postSnapshot.getValue(Message.class));
                }
                adapter.notifyDataSetChanged();
                if (!messageList.isEmpty()) {
                    recyclerChat.scrollToPosition(messageList.size() - 1);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editWriteMessage.getText().toString().trim();
                // Empty text sends nothing. The sent message shows once the listener above hears it.
                if (content.length() > 0) {
                    editWriteMessage.setText("");
                    Message newMessage = new Message();
                    newMessage.text = content;
                    newMessage.idSender = sharedPreference.getUserUID();
                    newMessage.idReceiver = idFriend;
                    newMessage.timestamp = System.currentTimeMillis();
                    FirebaseDatabase.getInstance().getReference().child("message/" + roomId).push().setValue(newMessage);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FirebaseDatabase.getInstance().getReference().child("message/" + roomId).removeEventListener(roomListener);
    }

    /**
     * The friend's messages start with the friend's avatar; the user's own sit at the end without
     * one.
     */
    public class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {
        public List<Message> listdata;

        public MessageAdapter(List<Message> listdata) {
            this.listdata = listdata;
        }

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_message, parent, false));
        }

        @Override
        public void onBindViewHolder(MessageViewHolder holder, int position) {
            holder.txtContent.setText(listdata.get(position).text);
            if (listdata.get(position).idSender.equals(sharedPreference.getUserUID())) {
                holder.messageLinear.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                holder.avata.setVisibility(View.GONE);
            } else {
                holder.messageLinear.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                holder.avata.setVisibility(View.VISIBLE);
                // The default avatar marker maps to the local placeholder, as in the friend list.
                if (ChatIntentKeys.STR_DEFAULT_BASE64.equals(friendAvatar)) {
                    holder.avata.setImageResource(R.drawable.profile_empty);
                } else {
                    RequestCreator icon = Picasso.get().load(friendAvatar);
                    icon.placeholder(R.drawable.profile_empty);
                    icon.into(holder.avata, null);
                }
            }
        }

        @Override
        public int getItemCount() {
            return listdata.size();
        }
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout messageLinear;
        public CircleImageView avata;
        public TextView txtContent;

        public MessageViewHolder(View itemView) {
            super(itemView);
            messageLinear = itemView.findViewById(R.id.messageLinear);
            avata = itemView.findViewById(R.id.icon_avata);
            txtContent = itemView.findViewById(R.id.txtContent);
        }
    }
}
