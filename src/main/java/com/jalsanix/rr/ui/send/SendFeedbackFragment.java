/*
 * Shows a feedback form and, on submit, pushes the typed text together with the stored name and
 * uid as a new child under the FeedBack node of Firebase Realtime Database. onCreateView binds the
 * views, sets the title and hint, and wires the button. The click handler checks for non-empty
 * text before it calls sentFeedBack. That write runs asynchronously, and its success or failure
 * listener restores the button and reports the result in a toast.
 */
package com.jalsanix.rr.ui.send;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.prefs.AppPreferences;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;

import com.jalsanix.rr.R;

import java.util.HashMap;

/**
 * Sends the typed text with the user's name and uid; the button stays disabled from submit until
 * the write reports success or failure.
 */
public class SendFeedbackFragment extends Fragment {

    public Button submitBtn;
    public TextView titleTxt;
    public EditText feedbackEdtTxt;
    /**
     * Created in onCreateView, so sentFeedBack depends on that having run first; it supplies the
     * name and uid stored with each entry.
     */
    public AppPreferences sharedPreference;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_send, container, false);
        // Set in code on the root view, which replaces any background the layout gives it.
        root.setBackgroundColor(Color.parseColor("#24252A"));
        submitBtn = root.findViewById(R.id.submitBtn);
        titleTxt = root.findViewById(R.id.title);
        titleTxt.setText("Feedback about App");
        feedbackEdtTxt = root.findViewById(R.id.feedbackEdtTxt);
        feedbackEdtTxt.setHint("Type feedback/ suggestion");
        sharedPreference = new AppPreferences(getActivity());
        ImageView closeImg = root.findViewById(R.id.closeRatepopupImg);
        // INVISIBLE rather than GONE, so the hidden image still takes its space in the layout.
        closeImg.setVisibility(View.INVISIBLE);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any character counts toward the length, so text made only of spaces passes this
                // check and is sent.
                if (feedbackEdtTxt.getText().length() > 0) {
                    // Disabled first so repeated taps cannot send the same feedback twice;
                    // re-enabled when the write below succeeds or fails.
                    submitBtn.setEnabled(false);
                    Toast.makeText(getActivity(), "Please wait", Toast.LENGTH_LONG).show();
                    sentFeedBack();
                } else {
                    Toast.makeText(getActivity(), "Enter feedback", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return root;
    }

    private void sentFeedBack() {

        // Each key becomes a child name of the pushed node, and all three values are stored as
        // strings.
        HashMap<String, String> userMap = new HashMap<>();
        userMap.put("name", sharedPreference.getName());
        userMap.put("uid", sharedPreference.getUserUID());
        userMap.put("feedback", feedbackEdtTxt.getText().toString());

        // push() creates a child with a generated unique key, so each submit adds a new entry
        // instead of replacing an earlier one.
        FirebaseDatabase.getInstance()
                .getReference("FeedBack")
                .push().setValue(userMap)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Clearing the field means the next tap hits the empty-text check unless
                        // the user types something new.
                        feedbackEdtTxt.setText("");
                        submitBtn.setEnabled(true);
                        if (getActivity() != null) // not when the screen was left meanwhile
                            Toast.makeText(getActivity(), "Thank you for your feedback", Toast.LENGTH_SHORT).show();
                    }
                }).addOnFailureListener(e -> {
                    // The text stays, to be sent again.
                    submitBtn.setEnabled(true);
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Failed", Toast.LENGTH_SHORT).show();
                });
    }
}
