/*
 * Shows a user's profile images, each loaded at 200x200 with Picasso and kept out of its caches.
 * When built with a fragment, each row also shows a delete icon that passes the image URL and key
 * to that fragment's yesnopopup, so the fragment must be a ProfileFragment; with a null fragment
 * the icon is hidden. Tapping an image needs a logged-in user, read as a non-empty UID from
 * AppPreferences. Without one, a login popup shows; otherwise a popup shows the full image.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.contact.model.ProfileImage;
import app.prefs.AppPreferences;
import app.prefs.PopupHelper;

import com.jalsanix.rr.R;
import com.jalsanix.rr.ui.Fragment.ProfileFragment;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProfileImagesAdapter extends RecyclerView.Adapter<ProfileImagesAdapter.ProfileImageViewHolder> {
    public List<ProfileImage> listdata;

    public Activity activity;
    /**
     * Null means view-only use, with no delete control on any row.
     */
    public Fragment fragment;
    public AppPreferences sharedPreference;

    public ProfileImagesAdapter(List<ProfileImage> listdata, Activity activity, Fragment fragment) {
        this.listdata = listdata;
        this.activity= activity;
        this.fragment= fragment;
    }

    @Override
    public ProfileImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.profile_images_list_item, parent, false);
        ProfileImageViewHolder viewHolder = new ProfileImageViewHolder(listItem);
        // Created before any row is bound, so it exists by the time a tap reaches the image click
        // handler that reads it.
        sharedPreference = new AppPreferences(activity);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ProfileImageViewHolder viewholder, final int position) {
        if (!listdata.get(position).getImg().equalsIgnoreCase("")) {
            // NO_CACHE skips the memory cache and NO_STORE keeps the response out of the disk
            // cache, so an image replaced at the same URL is fetched again.
            Picasso.get().load(listdata.get(position).getImg()).resize(200,200).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_STORE).into(viewholder.imageView, null);
        } else {
            // Cancels any load still pending for this reused view so it cannot later overwrite the
            // tile placeholder.
            Picasso.get().cancelRequest(viewholder.imageView);
            viewholder.imageView.setImageResource(R.drawable.tile);
        }
        // Both branches set visibility because a recycled row may keep the icon state from its
        // earlier binding.
        if(fragment !=null){
            viewholder.deleteImg.setVisibility(View.VISIBLE);
            viewholder.deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ProfileFragment)fragment).yesnopopup(listdata.get(position).getImg(),listdata.get(position).getKey());
                }
            });
        }else{
            viewholder.deleteImg.setVisibility(View.GONE);
        }

        viewholder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPreference.getUserUID().equalsIgnoreCase("")) {
                    new PopupHelper().showLoginPopup(activity,"Login to view photos");
                } else {
                    // Rows without an image open nothing, even for a logged-in user.
                    if (!listdata.get(position).getImg().equalsIgnoreCase("")) {
                        new PopupHelper().showImagePopup(activity,listdata.get(position).getImg());
                    }

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public void updateList(List<ProfileImage> listdata) {
        this.listdata = listdata;
        notifyDataSetChanged();
    }

    public static class ProfileImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView,deleteImg;
        public ProfileImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageItemImg);
            deleteImg = itemView.findViewById(R.id.deleteImg);
        }
    }
}
