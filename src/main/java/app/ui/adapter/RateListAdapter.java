/*
 * Lists reviews, each row giving the reviewer's name, message, star rating and picture. Rows are
 * filled only from listdata, read by position on each bind.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.contact.model.Review;

import com.jalsanix.rr.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RateListAdapter extends RecyclerView.Adapter<RateListAdapter.RateViewHolder> {
    public List<Review> listdata;
    public Activity activity;

    public RateListAdapter(List<Review> listdata, Activity activity) {
        this.listdata = listdata;
        this.activity= activity;
    }

    @Override
    public RateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.rate_single_item, parent, false);
        RateViewHolder viewHolder = new RateViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RateViewHolder viewholder, final int position) {

        // Each bind sets every shown field, so a recycled row keeps nothing from the review it
        // showed before.
        viewholder.ratednameTxt.setText(listdata.get(position).getName());
        viewholder.ratingMsgTxt.setText(listdata.get(position).getUserrate());
        // The star value from the review is passed to the RatingBar as is.
        viewholder.labourRateBar.setRating(listdata.get(position).getStar());

        // An empty img shows profile_empty, whatever the view showed before.
        // Otherwise profile_empty shows while loading and on error, and the picture is resized to
        // 50x50.
        if (!listdata.get(position).getImg().equalsIgnoreCase("")) {
            // Placeholder and error use the same drawable, so a failed load looks the same as a
            // review with no picture.
            Picasso.get().load(listdata.get(position).getImg()).resize(50,50).placeholder(R.drawable.profile_empty).error(R.drawable.profile_empty).into(viewholder.rateprofilePic,null);
        } else {
            // Stops a load still running for this reused view from later replacing the empty
            // picture.
            Picasso.get().cancelRequest(viewholder.rateprofilePic);
            viewholder.rateprofilePic.setImageResource(R.drawable.profile_empty);
        }

    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    /**
     * Caches the row's views once per holder, so binding only sets their contents.
     */
    public static class RateViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout labourItemLinear;
        public TextView ratednameTxt,ratingMsgTxt;
        public ImageView rateprofilePic;
        public RatingBar labourRateBar;
        public RateViewHolder(View itemView) {
            super(itemView);
            labourItemLinear = itemView.findViewById(R.id.labourItemLinear);
            rateprofilePic = itemView.findViewById(R.id.rateprofilePic);
            ratednameTxt =  itemView.findViewById(R.id.ratednameTxt);
            ratingMsgTxt =  itemView.findViewById(R.id.ratingMsgTxt);
            labourRateBar = itemView.findViewById(R.id.labourRateBar);
        }
    }
}
