/*
 * Shows a numbered list of emergency contacts, each row giving a name and number, and lets the
 * user dial one after confirming. A tap on a row first checks the CALL_PHONE permission. Without
 * it, the tap only requests the permission with request code 2514, and the user must tap again
 * once it is granted. With it, yesnopopup asks for confirmation, and Yes opens the dialer
 * prefilled with the number through ACTION_DIAL.
 */
package app.ui.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.contact.model.EmergencyContact;

import com.jalsanix.rr.R;

import java.util.List;

public class EmergencyNumbersAdapter extends RecyclerView.Adapter<EmergencyNumbersAdapter.EmergencyViewHolder> {
    /**
     * Read by position on every bind and click, so replace it through updateList so that rows and
     * clicks stay in step.
     */
    public List<EmergencyContact> listdata;
    public Activity activity;

    public EmergencyNumbersAdapter(List<EmergencyContact> listdata, Activity activity) {
        this.listdata = listdata;
        this.activity= activity;
    }

    @Override
    public EmergencyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.emergency_numbers_layout_item, parent, false);
        EmergencyViewHolder viewHolder = new EmergencyViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final EmergencyViewHolder viewholder, final int position) {
        viewholder.emer_nameTxt.setText(listdata.get(position).getEmer_name());
        viewholder.emer_numTxt.setText(listdata.get(position).getEmer_num());
        // Row labels are 1-based, so position 0 shows "1".
        viewholder.numTxt.setText(""+(position+1));
        // The listener captures this bind's position; a later rebind of the holder replaces it
        // with the new one.
        viewholder.emergencyLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int permissionCheck = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 2514);
                }else {
                    yesnopopup(position);
                }
            }
        });

        // Hides the divider under the last row only: with 3 contacts, position 2 hides it and
        // positions 0 and 1 show it. Both branches are needed because a recycled holder may carry
        // the other state.
        if ((position+1)==listdata.size()){
            viewholder.lineview.setVisibility(View.GONE);
        } else {
            viewholder.lineview.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public void updateList(List<EmergencyContact> listdata) {
        this.listdata = listdata;
        // Rebinds every row, which also moves the hidden divider to the new last row.
        notifyDataSetChanged();
    }



    public void yesnopopup(final int pos) {

        // One listener serves both buttons; only BUTTON_POSITIVE acts, and any other button just
        // dismisses the dialog.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Builds a tel: URI from the stored number; ACTION_DIAL opens the dialer
                        // with it rather than placing the call.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + listdata.get(pos).getEmer_num()));
                        activity.startActivity(callIntent);

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The message repeats the number, and the button labels are wrapped in HTML so they render
        // in black.
        builder.setMessage("Call to - " + listdata.get(pos).getEmer_num() + " ?").
                setPositiveButton(Html.fromHtml("<font color='#000000'>Yes</font>"),
                        dialogClickListener)
                .setNegativeButton(Html.fromHtml("<font color='#000000'>No</font>"),
                        dialogClickListener).show();
    }

    /**
     * Looks up each row's views once, so binding does not search the layout again.
     */
    public static class EmergencyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout emergencyLinear;
        public TextView emer_nameTxt, emer_numTxt,numTxt;
        public View lineview;
        public EmergencyViewHolder(View itemView) {
            super(itemView);
            emergencyLinear = itemView.findViewById(R.id.emergencyLinear);
            emer_nameTxt =  itemView.findViewById(R.id.emer_nameTxt);
            emer_numTxt =  itemView.findViewById(R.id.emer_numTxt);
            numTxt =  itemView.findViewById(R.id.numTxt);
            lineview =  itemView.findViewById(R.id.lineview);
        }
    }
}
