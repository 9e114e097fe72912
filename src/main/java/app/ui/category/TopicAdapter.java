/*
 * Shows a list of MainTopic items in RecyclerView rows inflated from a layout chosen by the
 * caller, with each topic's name and icon. Tapping a row opens LaboursListActivity with the
 * topic's id and name and the adapter's topic string as extras. The layout must contain views with
 * the ids maintopicItemLinear, iconImg and topicNameTxt. updateList swaps in a new list and
 * redraws every row.
 */
package app.ui.category;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.contact.model.MainTopic;
import com.squareup.picasso.Picasso;

import com.jalsanix.rr.Activity.LaboursListActivity;
import com.jalsanix.rr.R;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {
    public List<MainTopic> listdata;
    public Activity activity;
    public int layout;
    public String topic;


    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent applies its layout params, and attachToRoot is false because
        // RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new TopicViewHolder(v);

    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, final int position) {
        holder.topicNameTxt.setText(listdata.get(position).getName());
        // Picasso loads the icon asynchronously and cancels any earlier load into the same
        // recycled ImageView, so a row does not keep a stale icon. The null callback means no
        // success or failure notice.
        Picasso.get().load(listdata.get(position).getIcon())
                .into(holder.imageView, null);

        holder.topicNameTxt.setTextSize(10f);


        // A new listener is set on every bind, replacing the one left from the row's previous
        // item.
        holder.maintopicItemLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, LaboursListActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                i.putExtra("category", listdata.get(position).getId());
                i.putExtra("title", listdata.get(position).getName());
                i.putExtra("from", topic);
                activity.startActivity(i);
            }
        });



    }

    @Override
    public int getItemCount() {
        // listdata must not be null, or this throws when RecyclerView asks for the count.
        return listdata.size();
    }

    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView topicNameTxt;
        public LinearLayout maintopicItemLinear;

        public TopicViewHolder(View itemView) {
            super(itemView);
            this.maintopicItemLinear = itemView.findViewById(R.id.maintopicItemLinear);
            this.imageView = itemView.findViewById(R.id.iconImg);
            this.topicNameTxt = itemView.findViewById(R.id.topicNameTxt);

        }
    }

    public TopicAdapter(List<MainTopic> listdata, Activity activity, int layout, String topic) {
        this.listdata = listdata;
        this.activity = activity;
        this.layout = layout;
        this.topic = topic;

    }

    /**
     * Keeps the given list itself rather than a copy, and notifyDataSetChanged rebinds all visible
     * rows.
     */
    public void updateList(List<MainTopic> listdata) {
        this.listdata = listdata;
        notifyDataSetChanged();
    }


}
