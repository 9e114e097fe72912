/*
 * Shows the signed-in user's friends and lets the user give each one a star rating with text. It
 * reads the friend IDs under friend/<uid>, then reads each friend's user record in turn. Each
 * record appends a Friend plus one matching entry to isRatedList, isRated_value and ratedListKey,
 * so all four lists share one index per friend. The adapter is built on the first friend that has
 * a record and refreshed after the last read. Tapping a row opens a popup that pushes a new review
 * or updates the user's existing one by its key, and a successful write closes the popup and
 * finishes the activity.
 */
package com.jalsanix.rr.Activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.shared.chat.config.ChatIntentKeys;
import app.chat.model.Friend;
import app.chat.model.FriendList;
import app.contact.model.Review;
import app.prefs.AppPreferences;
import app.prefs.PopupHelper;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalsanix.rr.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Lists the current user's friends and lets the user rate each one. isRatedList and isRated_value
 * gain one entry per friend, the current user's review or a placeholder, and the adapter reads
 * isRated_value by list position.
 */
public class RateLabourActivity extends AppCompatActivity {
    public RecyclerView recyclerListFrends;
    public FriendRateAdapter adapter;
    public LinearLayout emptyLinear;
    public AppPreferences sharedPreference;
    public PopupHelper util;
    public PopupWindow popupWindow;
    /**
     * Friends in load order. The adapter reads it by position, and that position is the index
     * passed to showRatePopup.
     */
    public FriendList dataListFriend;
    /**
     * Friend UIDs from the friend node, filled once in getListFriendUId; getAllFriendInfo walks
     * this list by index.
     */
    public ArrayList<String> listFriendID;

    public TextView emptyTxt;
    /**
     * Per friend, the current user's review or a blank Review placeholder; the popup reads the old
     * star count and text from it.
     */
    public List<Review> isRatedList;
    /**
     * Per friend, the database key of the user's review under ratings, or an empty string for a
     * placeholder; update_rateLabour writes to this key.
     */
    public List<String> ratedListKey;
    /**
     * Per friend, "true" when the user has already rated and "false" otherwise; it decides the row
     * button's text.
     */
    public List<String> isRated_value;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by the first friend with a record so that setListAdapter runs once; later friends reuse
     * the same adapter and lists.
     */
    public boolean isadapterset=false;

    /**
     * The lists start empty here so that entries can be appended from the first database callback;
     * listFriendID and dataListFriend are created in onCreate.
     */
    public RateLabourActivity() {
        this.listFriendID = null;
        this.dataListFriend = null;
        this.isRatedList = new ArrayList<Review>();
        this.ratedListKey=new ArrayList<String>();
        this.isRated_value=new ArrayList<String>();
    }

    /**
     * Builds and shows the rating popup for one friend. viewposition indexes isRatedList and
     * ratedListKey; when the user already has a review at that index, the popup is prefilled and
     * submit updates it, otherwise submit pushes a new review.
     */
    private void showRatePopup(final String imgurl, final String name, final String uid, final int viewposition) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contactPopupView = inflater.inflate(R.layout.rate_labour_layout, null);
        popupWindow = new PopupWindow(RateLabourActivity.this);
        popupWindow.setContentView(contactPopupView);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // the popup configured above is replaced by a full-screen one before it is shown
        popupWindow = new PopupWindow(contactPopupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(contactPopupView, Gravity.CENTER, 0, 0);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final RatingBar ratingbar = contactPopupView.findViewById(R.id.labourRateBar);
        ImageView labourImg = (ImageView) contactPopupView.findViewById(R.id.labourImg);
        TextView labourName = (TextView) contactPopupView.findViewById(R.id.labournameTxt);
        final Button labourRateButton = (Button) contactPopupView.findViewById(R.id.labourRateButton);
        final EditText labourRateEdtTxt = (EditText) contactPopupView.findViewById(R.id.labourRateEdtTxt);
        labourName.setText(name);

        labourRateEdtTxt.setInputType(InputType.TYPE_CLASS_TEXT|
                InputType.TYPE_TEXT_FLAG_MULTI_LINE|
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);


        // Shows profile_empty while the friend's picture loads; no callback is attached to the
        // load.
        RequestCreator icon = Picasso.get().load(imgurl);
        icon.placeholder(R.drawable.profile_empty);
        icon.into(labourImg,null);

        // Caps the bar at five stars. A rating of 0 is treated below as not rated, and nothing is
        // sent.
        ratingbar.setMax(5);

        // The click listener needs final copies, so israted and key1 are worked out first and then
        // frozen into finalIsrated and key.
        final boolean finalIsrated;
        final String key;
        String key1 = "";
        boolean israted = false;

        Review review=new Review();

        // Looks at this friend's entry, by position, for the current user's review. The entry
        // at the same index in ratedListKey is taken as the key to update, so the two lists must
        // stay in step.
        if (!isRatedList.isEmpty()){
            for (int i=0;i < isRatedList.size();i++){
                // Only the entry at viewposition is tested, so the loop checks one entry at most;
                // a match copies that review's star and text for prefilling.
                if (i == viewposition && isRatedList.get(i).getUid().equalsIgnoreCase(sharedPreference.getUserUID())){
                    israted=true;
                    key1=ratedListKey.get(i);
                    review.setStar(isRatedList.get(i).getStar());
                    review.setUserrate(isRatedList.get(i).getUserrate());

                    break;
                }
            }
        }

        finalIsrated=israted;
        key=key1;

        // Prefills from the saved review so editing starts from the old values; for example, a
        // stored 3.5 stars shows as 3.5.
        if (finalIsrated) {
            labourRateEdtTxt.setText(review.getUserrate());
            ratingbar.setRating(review.getStar());
        }
        labourRateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so repeated taps cannot send the review twice; it is re-enabled
                // only when the rating is zero and nothing is sent.
                labourRateButton.setEnabled(false);

                // With no earlier review a new child is pushed; with one, the child under key is
                // updated, so editing does not add a second review.
                if (!finalIsrated) {
                    if (ratingbar.getRating() != 0)
                        rateLabour(uid, ratingbar.getRating(), labourRateEdtTxt.getText().toString());
                    else {
                        labourRateButton.setEnabled(true);
                        Toast.makeText(RateLabourActivity.this, "Please rate!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (ratingbar.getRating() != 0)
                        update_rateLabour(uid, ratingbar.getRating(), labourRateEdtTxt.getText().toString(), key);
                    else {
                        labourRateButton.setEnabled(true);
                        Toast.makeText(RateLabourActivity.this, "Please rate!", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    /**
     * Loads friends one at a time. The next read starts only from the callback of the previous
     * one, so dataListFriend keeps the order of listFriendID. When index reaches the size, the
     * list is refreshed and the loading popup closes. A cancelled read is skipped like a user with
     * no data.
     */
    private void getAllFriendInfo(int index) {
        if (index == listFriendID.size()) {
            if (adapter != null) // none when no friend had a record
                adapter.notifyDataSetChanged();
            util.dismissLoadingPopup();
        } else {
            // id is final so the callback can set friend.id and then continue with index + 1.
            final String id = listFriendID.get(index);
            FirebaseDatabase.getInstance().getReference().child("user/" + id).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null) {
                        Friend friend = new Friend();
                        // The record is read as a raw map; its name, emailid and profilepic values
                        // become the Friend's name, email and avata.
                        HashMap mapRecord = (HashMap) dataSnapshot.getValue();
                        friend.name = (String) mapRecord.get("name");
                        friend.email = (String) mapRecord.get("emailid");
                        friend.avata = (String) mapRecord.get("profilepic");
                        friend.id = id;

                        String idRoom;
                        // The room id puts the lexically smaller UID first before hashing, so both
                        // users get the same id. With current UID "a" and friend "b",
                        // "b".compareTo("a") > 0 gives ("a"+"b").hashCode(); with the roles
                        // swapped, the else branch builds the same "ab".
                        if (friend.id.compareTo(FirebaseAuth.getInstance().getCurrentUser().getUid()) > 0)
                            idRoom = (FirebaseAuth.getInstance().getCurrentUser().getUid() + id).hashCode() + "";
                        else
                            idRoom = "" + (id + FirebaseAuth.getInstance().getCurrentUser().getUid()).hashCode();

                        friend.idRoom = idRoom;

                        // The Friend is appended in the same callback as the rating entries, so
                        // all four lists grow together and keep one index per friend; a friend
                        // with no record adds to none of them.
                        dataListFriend.getListFriend().add(friend);
                        Review review;
                        // Each list gains one entry per friend, read by the friend's position.
                        int entries = isRated_value.size();

                        // Reads this friend's ratings node. Each child must hold name, img, uid,
                        // userrate and star, with star a number such as 4 or 4.5 that is parsed
                        // from its text to a float.
                        if (dataSnapshot.child("ratings").getValue()!=null) {
                            for (DataSnapshot rates : dataSnapshot.child("ratings").getChildren()) {
                                review=new Review();
                                review.setName(rates.child("name").getValue().toString());
                                review.setImg(rates.child("img").getValue().toString());
                                review.setUid(rates.child("uid").getValue().toString());
                                review.setUserrate(rates.child("userrate").getValue().toString());
                                review.setStar(Float.parseFloat(rates.child("star").getValue().toString()));

                                // A review by someone else adds nothing. Only the current user's
                                // first own review is kept, with its key, its star and its text.
                                if (isRated_value.size() == entries && review.getUid().equalsIgnoreCase(sharedPreference.getUserUID())){
                                    Log.e("rate>>","::<<<<<"+dataSnapshot.child("ratings").getValue());

                                    // The three lists gain entries together, so isRatedList,
                                    // isRated_value and ratedListKey stay aligned; the push key
                                    // stored here is what update_rateLabour later writes to.
                                    isRatedList.add(review);
                                    isRated_value.add("true");
                                    ratedListKey.add(rates.getKey());

                                }
                            }
                        }
                        if (isRated_value.size() == entries) {
                            // A friend not rated by the current user gets one "false" entry, so the row
                            // shows "Rate".
                            Review review1=new Review();
                            review1.setName("");
                            review1.setImg("");
                            review1.setUid("");
                            review1.setUserrate("");

                            isRatedList.add(review1);
                            isRated_value.add("false");
                            ratedListKey.add("");

                        }

                        // The adapter is created only after the first friend's entries exist, so
                        // the lists already hold data for its first bind.
                        if (!isadapterset){
                            isadapterset=true;
                            setListAdapter();
                        }

                    }
                    // Also reached when the record is missing, so a friend without data is skipped
                    // and the chain still reaches the end of the IDs.
                    getAllFriendInfo(index + 1);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                    getAllFriendInfo(index + 1);
                }
            });
        }

    }

    /**
     * Reads the friend node once and collects its values, not its keys, as friend UIDs, then
     * starts the chain of per-friend reads at index 0.
     */
    private void getListFriendUId() {
        FirebaseDatabase.getInstance().getReference().child("friend/" + FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    HashMap mapRecord = (HashMap) dataSnapshot.getValue();
                    Iterator listKey = mapRecord.keySet().iterator();
                    while (listKey.hasNext()) {
                        String key = listKey.next().toString();
                        String value = mapRecord.get(key).toString();
                        listFriendID.add(value);
                    }
                    getAllFriendInfo(0);
                    // When IDs were found, the list is shown at once while the reads started above
                    // fill it in.
                    if (!listFriendID.isEmpty()) {
                        emptyLinear.setVisibility(View.GONE);
                        recyclerListFrends.setVisibility(View.VISIBLE);
                        return;
                    }
                } else {
                    // With no friend node, no chain of reads starts, so the loading popup is
                    // closed here and the empty message is shown below.
                    util.dismissLoadingPopup();
                }
                emptyLinear.setVisibility(View.VISIBLE);
                recyclerListFrends.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed read of the friend node shows the empty message.
                emptyLinear.setVisibility(View.VISIBLE);
                recyclerListFrends.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_people);
        getSupportActionBar().setTitle("Rate your Labour");
        sharedPreference = new AppPreferences(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerListFrends = (RecyclerView) findViewById(R.id.recycleListFriend);
        swipeRefreshLayout = (SwipeRefreshLayout)  findViewById(R.id.swipeRefreshLayout);
        emptyLinear = (LinearLayout) findViewById(R.id.emptyLinear);
        emptyTxt=(TextView) findViewById(R.id.emptyTxt);

        emptyTxt.setText("No one to rate!");

        // Pull-to-refresh is turned off; the list is loaded only from onCreate.
        swipeRefreshLayout.setEnabled(false);

        recyclerListFrends.setLayoutManager(layoutManager);

        util = new PopupHelper();

        dataListFriend = new FriendList();
        listFriendID = new ArrayList<String>();
        // The loading popup stays up until getAllFriendInfo reaches the end of the IDs or the
        // friend node turns out to be empty.
        util.showLoadingPopup(RateLabourActivity.this);
        getListFriendUId();
    }


    @Override
    public void onResume() {
        super.onResume();
    }



    /**
     * Binds each friend row by position, reading the friend from listFriend and the rated flag
     * from isRatedvalue at the same index. Both are the activity's own lists, so appends there
     * show up after notifyDataSetChanged.
     */
    public class FriendRateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public Context context;
        public Map<String, Query> mapQuery;
        public Map<String, ChildEventListener> mapChildListener;
        public Map<String, Boolean> mapMark;
        public Map<String, ChildEventListener> mapChildListenerOnline;
        public Map<String, DatabaseReference> mapQueryOnline;
        public FriendList listFriend;
        public PopupHelper util;
        public List<Review> isRatedList;
        public List<String> isRatedvalue;

        public FriendRateAdapter(Context context, FriendList listFriend, List<Review> isRatedList, List<String> isRatedvalue) {
            this.listFriend = listFriend;
            this.context = context;
            this.mapQuery = new HashMap();
            this.mapChildListener = new HashMap();
            this.mapMark = new HashMap();
            this.mapChildListenerOnline = new HashMap();
            this.mapQueryOnline = new HashMap();
            this.isRatedList=isRatedList;
            this.isRatedvalue=isRatedvalue;
            util = new PopupHelper();
        }

        @Override
        public int getItemCount() {
            // The row count follows the friend list only, so the rated lists must hold at least as
            // many entries.
            return listFriend.getListFriend() != null ? listFriend.getListFriend().size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new FriendViewHolder(context, LayoutInflater.from(context).inflate(R.layout.rc_item_friend, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
            final String name = listFriend.getListFriend().get(i).name;
            final String id = listFriend.getListFriend().get(i).id;
            String idRoom = listFriend.getListFriend().get(i).idRoom;
            String avata = listFriend.getListFriend().get(i).avata;

            FriendViewHolder holder = (FriendViewHolder) viewHolder;

            holder.txtName.setText(name);

            Log.e("listsize","mainsize"+listFriend.getListFriend().size());
            Log.e("listsize","isRatedList"+isRatedList.size());

            Log.e("isRatedvalue","isRatedvalue"+isRatedvalue);

            ((View) holder.txtName.getParent().getParent().getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRatePopup(listFriend.getListFriend().get(i).avata, name, id, i);
                }
            });

            // Relies on the per-friend alignment: isRatedvalue.get(i) is the flag for friend i.
            String israted=isRatedvalue.get(i);

            holder.rateButton.setVisibility(View.VISIBLE);

            if (israted.equalsIgnoreCase("true")) {
                holder.rateButton.setText("Rated");
            }
            else {
                holder.rateButton.setText("Rate");
            }


            // When the friend has message text, the time shows as HH:mm for a message from today
            // and as month and day otherwise. Today is decided by comparing the two fully
            // formatted dates.
            if (listFriend.getListFriend().get(i).message.text.length() > 0) {
                holder.txtMessage.setVisibility(View.VISIBLE);
                holder.txtTime.setVisibility(View.VISIBLE);
                String dateMsg = new SimpleDateFormat("EEE, d MMM yyyy").format(new Date(listFriend.getListFriend().get(i).message.timestamp));
                if (new SimpleDateFormat("EEE, d MMM yyyy").format(new Date(System.currentTimeMillis())).equals(dateMsg)) {
                    holder.txtTime.setText(new SimpleDateFormat("HH:mm").format(new Date(listFriend.getListFriend().get(i).message.timestamp)));
                } else
                    holder.txtTime.setText(new SimpleDateFormat("MMM d").format(new Date(listFriend.getListFriend().get(i).message.timestamp)));
            }

            if (listFriend.getListFriend().get(i).avata != null) {
                // A friend whose avata equals the default constant gets the bundled empty picture
                // instead of a network load; a null avata leaves the image view unchanged.
                if (listFriend.getListFriend().get(i).avata.equals(ChatIntentKeys.STR_DEFAULT_BASE64))
                    holder.avata.setImageResource(R.drawable.profile_empty);
                else {
                    RequestCreator icon = Picasso.get().load(listFriend.getListFriend().get(i).avata);
                    icon.placeholder(R.drawable.profile_empty);
                    icon.into(holder.avata,null);
                }
            }

            // Online friends get a ring of width 10 on the round avatar, and offline ones get
            // none, which also clears the ring on a recycled holder.
            final boolean isOnline = listFriend.getListFriend().get(i).status.isOnline;
            if (isOnline)
                holder.avata.setBorderWidth(10);
            else
                holder.avata.setBorderWidth(0);
        }
    }

    /**
     * Holds the views of one rc_item_friend row, looked up once when the holder is created.
     */
    public class FriendViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public Button rateButton;

        public FriendViewHolder(Context context, View view) {
            super(view);
            avata = (CircleImageView) view.findViewById(R.id.icon_avata);
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtTime = (TextView) view.findViewById(R.id.txtTime);
            txtMessage = (TextView) view.findViewById(R.id.txtMessage);
            rateButton = (Button) view.findViewById(R.id.rateButton);
            this.context = context;
        }

        public CircleImageView avata;
        public TextView txtName;
        public TextView txtTime;
        public TextView txtMessage;

    }

    /**
     * The adapter takes the activity's own lists, not copies, so later appends in getAllFriendInfo
     * reach it.
     */
    private void setListAdapter(){
        adapter = new FriendRateAdapter(RateLabourActivity.this, dataListFriend,isRatedList,isRated_value);
        recyclerListFrends.setAdapter(adapter);
    }

    /**
     * Writes a new review for rated_uid, filled from the stored name, picture and UID in
     * preferences. Success closes the popup and finishes the activity.
     */
    private void rateLabour(String rated_uid,final float rating,final String rate) {
        Toast.makeText(RateLabourActivity.this, "Please wait!", Toast.LENGTH_SHORT).show();
        Review review=new Review();
        review.setName(sharedPreference.getName());
        review.setImg(sharedPreference.getProfilePic());
        review.setStar(rating);
        review.setUserrate(rate);
        review.setUid(sharedPreference.getUserUID());

        // push() creates a fresh child key under the rated user's ratings, so each call adds a
        // review rather than replacing one.
        FirebaseDatabase.getInstance().getReference("user").child(rated_uid).child("ratings").push().setValue(review).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Toast.makeText(RateLabourActivity.this, "Thanks for rating!", Toast.LENGTH_SHORT).show();
                // popupWindow holds the popup most recently shown by showRatePopup.
                if (popupWindow!=null)
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                finish();
            }
        });
    }

    /**
     * Overwrites the five review fields of the child at key and leaves any other children of that
     * review in place; key comes from ratedListKey through the popup.
     */
    private void update_rateLabour(String rated_uid,final float rating,final String rate,String key) {
        Toast.makeText(RateLabourActivity.this, "Please wait!", Toast.LENGTH_SHORT).show();

        Map<String, Object> rates = new HashMap<>();
        rates.put("name",sharedPreference.getName());
        rates.put("img",sharedPreference.getProfilePic());
        rates.put("uid",sharedPreference.getUserUID());
        rates.put("userrate",rate);
        rates.put("star",rating);

        FirebaseDatabase.getInstance().getReference("user").child(rated_uid).child("ratings").child(key).updateChildren(rates).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

                Log.e("RATE","to onSuccess> onSuccess");
                Toast.makeText(RateLabourActivity.this, "Thanks for rating!", Toast.LENGTH_SHORT).show();
                // Same ending as rateLabour: close the popup if it is still showing, then finish
                // the activity.
                if (popupWindow!=null)
                    if (popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                finish();
            }
        });
    }
}
