/*
 * Lists feed items by title. Tapping a title opens the item's link in WebviewActivity with no
 * transition animation. The share label hands the title and link to PopupHelper.shareAppLink.
 * updateList swaps in a new list and rebinds every row.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.FeedItem;
import app.prefs.PopupHelper;

import com.jalsanix.rr.Activity.WebviewActivity;
import com.jalsanix.rr.R;

import java.util.List;

/**
 * Each row shows its own title and opens and shares its own link.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
    /**
     * Read by position in bind and in both click handlers, so replace it through updateList so
     * that rows and clicks stay in step.
     */
    public List<FeedItem> listdata;
    public Activity activity;

    public NewsAdapter(List<FeedItem> listdata, Activity activity) {
        this.listdata = listdata;
        this.activity= activity;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.news_item_layout, parent, false);
        NewsViewHolder viewHolder = new NewsViewHolder(listItem);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final NewsViewHolder viewholder, final int position) {
        viewholder.maintitleTxt.setText(listdata.get(position).getTitle());

        // The lambda captures the bind-time position, so the link opened belongs to the item
        // currently bound to this row.
        viewholder.maintitleTxt.setOnClickListener(v -> {
            Intent intent = new Intent(activity, WebviewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // The link travels in the "url" extra, the same key ImagePagerAdapter uses when it
            // opens WebviewActivity.
            intent.putExtra("url", listdata.get(position).getLink());
            activity.startActivity(intent);
        });

        viewholder.shareTxt.setOnClickListener(v -> {
            // The shared text is the row's title, its link, then an install line.
            new PopupHelper().shareAppLink(activity,listdata.get(position).getTitle()+"\n"+listdata.get(position).getLink()+"\n\nInstall JalsaNix App\n");
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows whichever list was last set.
        return listdata.size();
    }

    public void updateList(List<FeedItem> listdata) {
        this.listdata = listdata;
        notifyDataSetChanged();
    }

    public static class NewsViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout newsLinear;
        public TextView subtitleTxt, maintitleTxt,authorTxt,shareTxt;
        public View lineview;
        public ImageView authorIcon;
        public NewsViewHolder(View itemView) {
            super(itemView);
            newsLinear = itemView.findViewById(R.id.newsLinear);
            subtitleTxt =  itemView.findViewById(R.id.subtitleTxt);
            maintitleTxt =  itemView.findViewById(R.id.maintitleTxt);
            authorTxt = itemView.findViewById(R.id.authorTxt);
            lineview =  itemView.findViewById(R.id.lineview);
            authorIcon = itemView.findViewById(R.id.authorIcon);
            shareTxt = itemView.findViewById(R.id.shareTxt);
        }
    }
}
