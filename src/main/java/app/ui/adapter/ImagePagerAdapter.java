/*
 * Pages through images loaded by Picasso from the URLs in list, and a tap opens the URL at the
 * same index in linklist inside WebviewActivity. linklist must be at least as long as list. Each
 * page's root view is its own key: instantiateItem adds and returns it, isViewFromObject compares
 * by identity, and destroyItem removes it.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.jalsanix.rr.Activity.WebviewActivity;
import com.jalsanix.rr.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    public List<String> list = new ArrayList<>(),linklist = new ArrayList<>();
    public Activity context;

    public ImagePagerAdapter(Activity context, List<String> list, List<String> linklist) {
        this.context = context;
        this.list = list;
        this.linklist  =linklist;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (object == view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Inflated with no parent, then attached to the container before it is returned.
        View view = LayoutInflater.from(context).inflate(R.layout.imageviewpager_item, null);
        ImageView imageViewpager = view.findViewById(R.id.viewpagerimage);
        Picasso.get().load(list.get(position)).into(imageViewpager, null);

        imageViewpager.setOnClickListener(v -> {
            // Pages with an empty link are display only.
            if(!linklist.get(position).equalsIgnoreCase("")){
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("url", linklist.get(position));
                context.startActivity(intent);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
