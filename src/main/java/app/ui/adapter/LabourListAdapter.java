package app.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import app.contact.model.UserProfile;
import app.prefs.AppPreferences;

import com.jalsanix.rr.Activity.LabourProfileActivity;
import com.jalsanix.rr.Activity.LaboursListActivity;
import com.jalsanix.rr.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists labour profiles. keylist is matched by index to the activity's full list, whose profile
 * objects listdata holds, filtered or not.
 * Rows are filled either from local fields or from a later read of the "user" node.
 */
public class LabourListAdapter extends RecyclerView.Adapter<LabourListAdapter.LabourViewHolder> {
    public List<UserProfile> listdata;
    public List<String> keylist;

    public Activity activity;
    public AppPreferences sharedPreference;
    public String category,from,city;
    public boolean  isreCycled;

    public LabourListAdapter(List<UserProfile> listdata,List<String> keylist, Activity activity, String category, String city, String from) {
        this.listdata = listdata;
        this.activity= activity;
        this.category= category;
        this.keylist= keylist;
        this.city= city;
        this.from= from;
    }

    @Override
    public LabourViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.labours_list_item, parent, false);
        LabourViewHolder viewHolder = new LabourViewHolder(listItem);
        // isreCycled is a single flag for the whole adapter, not one per row. Creating any new
        // holder resets it to false, so later lookups may write back to the activity again.
        sharedPreference = new AppPreferences(activity);
        isreCycled =false;
        return viewHolder;
    }

    @Override
    public void onViewRecycled(LabourViewHolder holder) {
        super.onViewRecycled(holder);
        Log.e("onViewRecycled", "onViewRecycled");
        // once a row is recycled, late user lookups no longer update the activity's list
        isreCycled =true;

    }

    @Override
    public void onBindViewHolder(final LabourViewHolder viewholder, final int position) {
        // Only the literal uid "uid" is shown purely from local fields. Any other uid shows the
        // local location now. The database result then overwrites it and fills in name, about,
        // badge and picture.
        // A reused row first drops what it showed for its last entry.
        viewholder.aboutTxt.setText("");
        Picasso.get().cancelRequest(viewholder.badgeImg);
        viewholder.badgeImg.setImageDrawable(null);
        Picasso.get().cancelRequest(viewholder.imageView);
        viewholder.imageView.setImageResource(R.drawable.profile_empty);
        if (!listdata.get(position).getUid().equalsIgnoreCase("uid")){
            viewholder.locationTxt.setText(listdata.get(position).getLocation());
            getSingleUserDetails(listdata.get(position).getUid(),position,viewholder);
        }else{
            viewholder.nameTxt.setText(listdata.get(position).getName());
            viewholder.locationTxt.setText(listdata.get(position).getLocation());
            if (listdata.get(position).getProfilepic() != null && !listdata.get(position).getProfilepic().equalsIgnoreCase("")) {
                Picasso.get().load(listdata.get(position).getProfilepic()).into(viewholder.imageView, null);
            }
        }

        viewholder.labourItemLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(activity, LabourProfileActivity.class);
                // Every extra is read at click time using the bound position.
                intent.putExtra("labouruid",listdata.get(position).getUid());
                intent.putExtra("key",keylist.get(((LaboursListActivity) activity).maintopicsList.indexOf(listdata.get(position))));
                intent.putExtra("category",category);
                intent.putExtra("name",listdata.get(position).getName());
                intent.putExtra("mob",listdata.get(position).getMob());
                intent.putExtra("location",listdata.get(position).getLocation());
                intent.putExtra("profilepic",listdata.get(position).getProfilepic());
                intent.putExtra("city",city);
                intent.putExtra("from",from);
                 activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public void updateList(List<UserProfile> listdata) {
        this.listdata = listdata;
        notifyDataSetChanged();
    }

    /**
     * The returned object is still empty when this method returns. Its fields are set only when
     * the listener fires.
     */
    public UserProfile getSingleUserDetails(final String uid,final int pos,final LabourViewHolder viewholder) {
        final UserProfile user = new UserProfile();
        FirebaseDatabase.getInstance().getReference("user").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange( DataSnapshot dataSnapshot) {
                // name, profilepic, uid, emailid and location are read with toString() and no null
                // check, so each must exist on the record. about and isverified are optional.
                // A row that was reused for another entry meanwhile is left to that entry's lookup.
                if (dataSnapshot != null && dataSnapshot.getValue() != null
                        && viewholder.getAdapterPosition() == pos && uid.equals(listdata.get(pos).getUid())) {
                    user.setName(dataSnapshot.child("name").getValue().toString());
                    user.setProfilepic(dataSnapshot.child("profilepic").getValue().toString());
                    user.setUid(dataSnapshot.child("uid").getValue().toString());
                    user.setEmailid(dataSnapshot.child("emailid").getValue().toString());
                    user.setLocation(dataSnapshot.child("location").getValue().toString());
                    if (dataSnapshot.child("about").getValue() != null) {
                        user.setAbout(dataSnapshot.child("about").getValue().toString());
                    }

                    //BADGE
                    if (dataSnapshot.child("isverified").getValue() != null && !dataSnapshot.child("isverified").getValue().toString().equalsIgnoreCase("")){
                        // isverified holds an image URL, which is loaded as the badge.
                        Picasso.get().load(dataSnapshot.child("isverified").getValue().toString()).into(viewholder.badgeImg,null);
                    }

                    viewholder.locationTxt.setText(user.getLocation());
                    viewholder.nameTxt.setText(user.getName());
                    Log.e("name>", "length> " + user.getName());
                    Log.e("name>", "length> " + user.getName().length());
                    // Names over 30 characters drop to 12sp text. For example, a 31-character name
                    // gets the smaller size and a 30-character name does not.
                    if (user.getName().length()> 30){
                        viewholder.nameTxt.setTextSize(12f);
                    }
                    if (user.getAbout() != null){
                        viewholder.aboutTxt.setText(user.getAbout());
                    }
                    if (user.getProfilepic() != null && !user.getProfilepic().equalsIgnoreCase("")) {
                        Picasso.get().load(user.getProfilepic()).resize(100, 100).into(viewholder.imageView, null);

                    }

                    // The fetched profile replaces the row's entry in the activity's full list and in
                    // the shown list, which keep the same objects. This requires the activity to be a
                    // LaboursListActivity, otherwise the cast fails.
                    if (!isreCycled) {
                        ((LaboursListActivity)activity).updateList(user,((LaboursListActivity)activity).maintopicsList.indexOf(listdata.get(pos)));
                        listdata.set(pos, user);
                    }
                }
            }
            @Override
            public void onCancelled( DatabaseError databaseError) {
            }
        });
        return user;
    }
    public static class LabourViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout labourItemLinear;
        public TextView nameTxt,locationTxt,aboutTxt;
        public ImageView imageView,badgeImg;

        public LabourViewHolder(View itemView) {
            super(itemView);
            labourItemLinear = itemView.findViewById(R.id.labourItemLinear);
            imageView =  itemView.findViewById(R.id.profileImg);
            nameTxt = itemView.findViewById(R.id.labournameTxt);
            locationTxt =  itemView.findViewById(R.id.locationTxt);
            aboutTxt =  itemView.findViewById(R.id.aboutTxt);
            badgeImg =  itemView.findViewById(R.id.badgeImg);
        }
    }
}
