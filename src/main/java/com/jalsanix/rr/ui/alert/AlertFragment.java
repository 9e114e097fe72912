/*
 * Shows the alerts stored in AppPreferences and lets the user clear them. onCreateView reads
 * getAlertList and switches between two states: the list with its clear button, or an empty-list
 * text. The clear listener saves an empty list and switches to the empty state. AlertListAdapter
 * turns each AlertItem into a row and reuses inflated rows through a holder kept in each row's
 * tag.
 */
package com.jalsanix.rr.ui.alert;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.prefs.AppPreferences;
import app.alerts.model.AlertItem;

import com.jalsanix.rr.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AlertFragment extends Fragment {

    public View view;
    public ListView alertListview;
    public TextView clearAllAlert,emptyListTxt;
    public AppPreferences sharedPreference;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_alert, container, false);
        alertListview=view.findViewById(R.id.alertListview);
        emptyListTxt=view.findViewById(R.id.emptyListTxt);
        clearAllAlert=view.findViewById(R.id.clearAllAlert);
        sharedPreference=new AppPreferences(getActivity());


        // A null list shows the empty text but leaves clearAllAlert as the layout inflated it,
        // since only the non-null branches set its visibility. getAlertList is read again for each
        // check and for the adapter.
        if(sharedPreference.getAlertList()!=null){
            if(!sharedPreference.getAlertList().isEmpty()){
                clearAllAlert.setVisibility(View.VISIBLE);
                AlertListAdapter adapter1=new AlertListAdapter(sharedPreference.getAlertList(), getActivity());
                alertListview.setAdapter(adapter1);
                alertListview.setVisibility(View.VISIBLE);
                emptyListTxt.setVisibility(View.GONE);
            }else{
                clearAllAlert.setVisibility(View.GONE);
                alertListview.setVisibility(View.GONE);
                emptyListTxt.setVisibility(View.VISIBLE);
            }
        }else{
            alertListview.setVisibility(View.GONE);
            emptyListTxt.setVisibility(View.VISIBLE);
        }


        clearAllAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter is built from the list read back after saving the empty one, so the
                // hidden ListView holds no rows from before the clear.
                sharedPreference.saveAlertList(new ArrayList<AlertItem>());
                AlertListAdapter adapter1=new AlertListAdapter(sharedPreference.getAlertList(), getActivity());
                alertListview.setAdapter(adapter1);
                clearAllAlert.setVisibility(View.GONE);
                alertListview.setVisibility(View.GONE);
                emptyListTxt.setVisibility(View.VISIBLE);
            }
        });


        return view;
    }

    /**
     * Each row binds the item at its position through ArrayAdapter.getItem, so rows follow the
     * list given to the constructor. dataSet and mContext keep the same list and context.
     */
    public class AlertListAdapter extends ArrayAdapter<AlertItem> {

        public List<AlertItem> dataSet;
        public Context mContext;

        /**
         * Holds the three child views found once when a row is inflated, so a recycled row is
         * bound without calling findViewById again.
         */
        public class AlertItemHolder{
            public TextView alertitemtitleTxt, alertitemsubtitleTxt;
            public ImageView alert_itemImg;
        }

        public AlertListAdapter(List<AlertItem> data, Context context) {
            super(context, R.layout.alert_list_item, data);
            this.dataSet = data;
            this.mContext=context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            AlertItem dataModel = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            AlertItemHolder viewHolder; // view lookup cache stored in tag
            // A null convertView means there is no row to recycle; otherwise the holder stored in
            // its tag on inflation is reused.
            if (convertView == null) {
                viewHolder=new AlertItemHolder();
                // If there's no view to re-use, inflate a new one from the layout.
                LayoutInflater inflater=LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.alert_list_item, parent, false);

                viewHolder.alertitemtitleTxt= convertView.findViewById(R.id.alertitemtitleTxt);
                viewHolder.alertitemsubtitleTxt= convertView.findViewById(R.id.alertitemsubtitleTxt);
                viewHolder.alert_itemImg= convertView.findViewById(R.id.alert_itemImg);
                convertView.setTag(viewHolder);
            }
            else{
                viewHolder=(AlertItemHolder)convertView.getTag();
            }

            // The image is shown only for a non-null, non-empty getImg; otherwise it is hidden, so
            // a recycled row never keeps the previous item's picture on screen.
            if (dataModel.getImg()!=null && !dataModel.getImg().equalsIgnoreCase("")) {
                viewHolder.alert_itemImg.setVisibility(View.VISIBLE);
                Picasso.get().load(dataModel.img).into(viewHolder.alert_itemImg, null);
            }else{
                viewHolder.alert_itemImg.setVisibility(View.GONE);
            }

            // Populate the data into the template view using the data object
            viewHolder.alertitemtitleTxt.setText(dataModel.getTitle());
            viewHolder.alertitemsubtitleTxt.setText(dataModel.getSubtitle());
            // Return the completed view to render on screen
            return convertView;
        }
    }

}
