/*
 * Binds UserProfile records into admin rows of a RecyclerView, each paired by index with an entry
 * in a parallel key list. Each row shows a serial number, the name, multi-line detail text and a
 * profile picture loaded with Picasso. The from string picks which host activity the row buttons
 * call: AddLabourActivity for "employee", AddShopActivity for "shop", AddInstitutionActivity for
 * "institution". So the activity passed in must be of the matching class. The preferences object
 * is created in onCreateViewHolder and read in onBindViewHolder, which RecyclerView calls only
 * after a holder exists.
 */
package app.labour.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.contact.model.UserProfile;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import app.prefs.AppPreferences;

import com.jalsanix.rr.Activity.AddInstitutionActivity;
import com.jalsanix.rr.Activity.AddLabourActivity;
import com.jalsanix.rr.Activity.AddShopActivity;
import com.jalsanix.rr.R;

import java.util.List;

public class LabourAdapter extends RecyclerView.Adapter<LabourAdapter.LabourViewHolder> {
    public List<UserProfile> listdata;
    public Activity activity;
    public AppPreferences sharedPreference;
    /**
     * Holds one entry per profile at the same index. The click handlers read it by row position,
     * so it must be at least as long as listdata.
     */
    public List<String> key;
    public String from;
    public String category;
    public LabourAdapter(List<UserProfile> listdata, List<String> key, Activity activity, String from) {
        this.from = from;
        this.listdata = listdata;
        this.key = key;
        this.activity = activity;
    }

    @Override
    public LabourAdapter.LabourViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.labours_list_item_admin, parent, false);
        LabourAdapter.LabourViewHolder viewHolder = new LabourAdapter.LabourViewHolder(listItem);
        // Rebuilt for each new holder and kept in a field; binding reads the current user's UID
        // from it.
        sharedPreference = new AppPreferences(activity);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final LabourAdapter.LabourViewHolder holder, final int position) {
        // Collects the detail lines, each ending in a newline: mobile, then location, then uid.
        // For example, location "Pune" and uid "u7" give "Pune\nu7\n".
        String data = "";

        if (listdata.get(position).getName()!=null){
            holder.nameTxt.setText(listdata.get(position).getName());
        }

        // The mobile number is only shown to one specific user
        if (listdata.get(position).getMob()!=null&&sharedPreference.getUserUID().equalsIgnoreCase("jdoe")){
            data+= listdata.get(position).getMob()+"\n";
        }

        if (listdata.get(position).getLocation()!=null){
            data+= listdata.get(position).getLocation()+"\n";
        }
        holder.setUidBtn.setVisibility(View.GONE);


        if (listdata.get(position).getUid()!=null){
            // A uid equal to "uid" (case ignored) or empty still makes the picture visible and is
            // still added to the text.
            if (listdata.get(position).getUid().equalsIgnoreCase("uid")||listdata.get(position).getUid().equalsIgnoreCase("")){
                holder.profilepic.setVisibility(View.VISIBLE);
            }
            data+= listdata.get(position).getUid()+"\n";
        }else{

            holder.profilepic.setVisibility(View.VISIBLE);
        }


        // Calls getAddedby without a null check, so each profile needs a value. The image button
        // appears only on rows this user added, compared without case.
        if (listdata.get(position).getAddedby().equalsIgnoreCase(sharedPreference.getUserUID())){
            holder.setImgBtn.setVisibility(View.VISIBLE);
        }else{
            holder.setImgBtn.setVisibility(View.GONE);

        }

        holder.numTxt.setText(data);
        // Turns the zero-based position into a one-based serial, so the first row shows "1".
        holder.sizeTxt.setText((position+1) + "");
        holder.setUidBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("bbbbbbbb", "> "+from);
                // A from value matching none of the three names makes the tap do nothing.
                if(from.equalsIgnoreCase("employee")){
                    ((AddLabourActivity)activity).yesnopopup(key.get(position));
                }else if(from.equalsIgnoreCase("shop")){
                    ((AddShopActivity)activity).yesnopopup(key.get(position));
                }else if(from.equalsIgnoreCase("institution")){
                    ((AddInstitutionActivity)activity).yesnopopup(key.get(position));
                }
            }
        });

        // A reused row starts again from the layout's button text and picture.
        holder.setImgBtn.setText("Set Image");
        // Cancelling the pending load keeps an image requested for a row's earlier item from
        // landing in this reused view.
        Picasso.get().cancelRequest(holder.profilepic);
        holder.profilepic.setImageResource(R.drawable.tile);
        if (listdata.get(position).getProfilepic()!=null){
            Log.e("aabbcc", "abc "+listdata.get(position).getProfilepic());
            // An empty address is treated like a missing one, so the tile and the "Set Image" text
            // stay.
            if(!listdata.get(position).getProfilepic().equalsIgnoreCase("")){
                holder.setImgBtn.setText("Update Image");
                RequestCreator ir = Picasso.get().load(listdata.get(position).getProfilepic());
                ir.placeholder(R.drawable.tile);

                // Scales the loaded image to 50 by 50 pixels; the tile shows until the load
                // finishes.
                ir.resize(50,50);
                ir.into(holder.profilepic, null);
            }

        }else{
            Log.e("aabbcc","abc else ");

        }

        holder.setImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("aaaaaaa", "> "+from);
                Log.e("aaaaaaa", "key> "+key.get(position));
                // Hands the row's key and mobile number to the matching activity; the mobile
                // number may be null.
                if(from.equalsIgnoreCase("employee")){
                    ((AddLabourActivity)activity).SelectProfileImage(key.get(position),listdata.get(position).getMob());
                }else if(from.equalsIgnoreCase("shop")){
                    ((AddShopActivity)activity).SelectProfileImage(key.get(position),listdata.get(position).getMob());
                }else if(from.equalsIgnoreCase("institution")){
                    ((AddInstitutionActivity)activity).SelectProfileImage(key.get(position),listdata.get(position).getMob());
                }
            }
        });
    }



    @Override
    public int getItemCount() {
        // The row count comes from listdata alone; key is only read on taps.
        return listdata.size();
    }

    /**
     * Looks up each row's child views once when the row is inflated, so binding can reuse them
     * without further lookups.
     */
    public static class LabourViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout labourItemLinear;
        public TextView nameTxt,sizeTxt;
        public TextView addedbyTxt;
        public Button setUidBtn;
        public Button setImgBtn;
        public TextView numTxt;
        public ImageView profilepic;

        public LabourViewHolder(View itemView) {
            super(itemView);

            this.labourItemLinear = (LinearLayout)itemView.findViewById(R.id.labourItemLinear);
            this.nameTxt = (TextView) itemView.findViewById(R.id.labournameTxt);
            this.numTxt = (TextView) itemView.findViewById(R.id.numTxt);
            this.sizeTxt = (TextView) itemView.findViewById(R.id.sizeTxt);
            this.setUidBtn = (Button)itemView.findViewById(R.id.setUidBtn);
            this.setImgBtn = (Button)itemView.findViewById(R.id.setImgBtn);
            this.profilepic = (ImageView)itemView.findViewById(R.id.profilepic);
            this.addedbyTxt = (TextView)itemView.findViewById(R.id.addedbyTxt);
        }
    }
}
