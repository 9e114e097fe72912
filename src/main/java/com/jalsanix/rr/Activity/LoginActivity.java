/*
 * Signs a user in with a phone number through Firebase phone authentication, then loads or creates
 * that user's profile under "user/<uid>" in the Realtime Database. One button drives both steps
 * according to its current label: first it asks Firebase to send a code, then it checks the code
 * the user typed. The shared callbacks object receives Firebase's answers, fills the code when one
 * arrives with the credential, switches the layout to the OTP panel and sets the button to
 * "Verify". A 60-second countdown runs beside each request, and the resend button appears when it
 * ends. After sign-in the user's details go into AppPreferences, and the activity either opens
 * HomeActivity or just finishes.
 */
package com.jalsanix.rr.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;


import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import app.contact.model.Member;
import app.prefs.AppPreferences;
import app.prefs.PopupHelper;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.jalsanix.rr.R;
import com.jalsanix.rr.ui.RotateLoading;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class LoginActivity extends Activity {
    public EditText phoneNumberEdtTxt, otpEdtTxt;
    public Button loginBtn, resentBtn;
    public LinearLayout phoneNumberLinear, otpEnterLinear;
    public FirebaseAuth mAuth;
    public TextView verificationprocessMsgTxt, otpmsgTxt, timerTxt;
    public RotateLoading rotateloadingOtp;
    public String TAG = "Login >>";
    public AppPreferences sharedPreference;
    /**
     * Set only by onCodeSent, and later passed with the typed code to verifyPhoneNumberWithCode.
     */
    public String mVerificationId;
    /**
     * Stays null until the first onCodeSent. The failure handler checks this null to choose
     * whether to show the login button again or the resend button.
     */
    public PhoneAuthProvider.ForceResendingToken mResendToken;
    /**
     * A new timer is put here by each start or resend, so the cancel calls in the callbacks reach
     * the timer that is running now.
     */
    public CountDownTimer otpCountDownTimer;
    public PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    /**
     * Stays empty unless the starting intent has a "from" extra. Only when it is empty does a
     * successful login open HomeActivity; otherwise the activity just finishes.
     */
    public String from = "";
    public boolean mVerificationInProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The views must be bound first, because showPhoneNumberEnterField and every listener
        // below use them.
        initViews();
        FirebaseApp.initializeApp(this);
        showPhoneNumberEnterField();
        sharedPreference = new AppPreferences(this);
        // Puts an empty list in place of the saved alert list each time this screen is created.
        sharedPreference.saveAlertList(new ArrayList<>());
        Intent intent = getIntent();


        if (intent.getStringExtra("from") != null) {
            from = intent.getStringExtra("from");
        }


        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label decides the step. The get_otp label requests a code, and "Verify"
                // checks the typed code. onCodeSent and the OTP text watcher change the label to
                // "Verify".
                if (loginBtn.getText().toString().equalsIgnoreCase(getString(R.string.get_otp))) {
                    if (phoneNumberEdtTxt.getText().length() != 0) {
                        if (new PopupHelper().isValidMobile(phoneNumberEdtTxt.getText().toString())) {
                            loginBtn.setVisibility(View.GONE);
                            rotateloadingOtp.setVisibility(View.VISIBLE);
                            rotateloadingOtp.start();
                            // The country prefix "+91" is always added, so the field holds the
                            // number without it. For example, typed digits "98xxxxxxxx" become
                            // "+9198xxxxxxxx".
                            String phoneNumber = "+91" + phoneNumberEdtTxt.getText().toString();
                            startPhoneNumberVerification(phoneNumber);
                        } else {
                            phoneNumberEdtTxt.setError("Phone number invalid!");
                        }
                    } else {
                        phoneNumberEdtTxt.setError("Enter phone number");
                    }
                } else if (loginBtn.getText().toString().equalsIgnoreCase("Verify")) {
                    // Only an empty field is rejected here. A wrong code is caught later, when
                    // signInWithPhoneAuthCredential fails.
                    if (!TextUtils.isEmpty(otpEdtTxt.getText().toString())) {
                        rotateloadingOtp.setVisibility(View.VISIBLE);
                        rotateloadingOtp.start();
                        verifyPhoneNumberWithCode(mVerificationId, otpEdtTxt.getText().toString());
                    } else {
                        otpEdtTxt.setError("Enter OTP");
                    }
                }
            }
        });
        otpEdtTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the OTP field, including the autofill in onVerificationCompleted,
                // sets the label to "Verify" and shows the button again, which was hidden when the
                // code was requested.
                loginBtn.setText("Verify");
                loginBtn.setVisibility(View.VISIBLE);
            }
        });
        resentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resentBtn.setVisibility(View.GONE);
                rotateloadingOtp.setVisibility(View.VISIBLE);
                rotateloadingOtp.start();
                // Builds the number again from the phone field with the same prefix, and sends the
                // token saved by onCodeSent so that Firebase sends a new code.
                resendVerificationCode("+91" + phoneNumberEdtTxt.getText().toString(), mResendToken);
            }
        });


        // mAuth and mCallbacks are set after the listeners are registered. This works because
        // click handlers only run once onCreate has returned, but both must be set before any call
        // to startPhoneNumberVerification or resendVerificationCode.
        mAuth = FirebaseAuth.getInstance();
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                mVerificationInProgress = false;
                verificationprocessMsgTxt.setText("Verify");
                if (credential != null) {
                    // When credential.getSmsCode() is set, its value is put into the OTP field and the user
                    // confirms with Verify. Otherwise sign-in starts at once with no input.
                    if (credential.getSmsCode() != null) {
                        // Stops the countdown so that its onFinish cannot show the resend button
                        // after a code has already arrived.
                        otpCountDownTimer.cancel();
                        timerTxt.setText("");
                        otpEdtTxt.setText(credential.getSmsCode());
                        loginBtn.setVisibility(View.VISIBLE);
                        rotateloadingOtp.setVisibility(View.GONE);
                    } else {
                        otpCountDownTimer.cancel();
                        timerTxt.setText("");
                        verificationprocessMsgTxt.setText("Instant Validation, Please wait");
                        signInWithPhoneAuthCredential(credential);
                    }
                }


            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                mVerificationInProgress = false;

                otpCountDownTimer.cancel();
                timerTxt.setText("");
                // Each failure branch stops the timer and the spinner. It then shows the login
                // button if no code was ever sent (mResendToken is null), or the resend button if
                // one was, so the user always has a way to try again.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    otpEdtTxt.setError("Invalid phone number..");
                    rotateloadingOtp.setVisibility(View.GONE);
                    rotateloadingOtp.stop();
                    if (mResendToken == null) {
                        loginBtn.setVisibility(View.VISIBLE);
                    } else {
                        resentBtn.setVisibility(View.VISIBLE);
                    }
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Snackbar.make(findViewById(android.R.id.content), "Quota exceeded.", Snackbar.LENGTH_SHORT).show();
                    verificationprocessMsgTxt.setText("Quota exceeded.");
                    rotateloadingOtp.setVisibility(View.GONE);
                    rotateloadingOtp.stop();
                    if (mResendToken == null) {
                        loginBtn.setVisibility(View.VISIBLE);
                    } else {
                        resentBtn.setVisibility(View.VISIBLE);
                    }

                } else {
                    verificationprocessMsgTxt.setText("Something wrong!.");
                    rotateloadingOtp.setVisibility(View.GONE);
                    rotateloadingOtp.stop();
                    if (mResendToken == null) {
                        loginBtn.setVisibility(View.VISIBLE);
                    } else {
                        resentBtn.setVisibility(View.VISIBLE);
                    }
                }


            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {

                // Both values are kept for later: the id for building the credential, and the
                // token for resendVerificationCode.
                mVerificationId = verificationId;
                mResendToken = token;
                rotateloadingOtp.stop();
                otpCountDownTimer.cancel();
                loginBtn.setText("Verify");
                timerTxt.setText("");
                verificationprocessMsgTxt.setText("OTP sent");
                otpmsgTxt.setText("Enter OTP sent to +91" + phoneNumberEdtTxt.getText().toString());
                // Hides the phone panel and shows the OTP panel. The phone field keeps its text,
                // which otpmsgTxt and the resend button still read.
                showOtpEnterField();
            }
        };

    }

    private void startPhoneNumberVerification(String phoneNumber) {
        // Firebase is given a 60-second timeout, and the countdown below uses the same 60 seconds
        // so that the shown number matches. Each tick shows whole seconds by integer division; for
        // example, 59400 ms left shows "59".
        PhoneAuthProvider.getInstance(mAuth).verifyPhoneNumber(phoneNumber, 60L, TimeUnit.SECONDS, this, mCallbacks);
        mVerificationInProgress = true;

        otpCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                timerTxt.setText("" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                // When the countdown ends without an answer, the spinner is hidden and the resend
                // button appears.
                rotateloadingOtp.setVisibility(View.GONE);
                rotateloadingOtp.stop();
                timerTxt.setText("");
                resentBtn.setVisibility(View.VISIBLE);
            }
        };
        otpCountDownTimer.start();
    }

    private void resendVerificationCode(String phoneNumber, PhoneAuthProvider.ForceResendingToken token) {
        // Passing the token makes Firebase send the code again for the same number. The new timer
        // takes the place of the old one in the field, so the callbacks cancel this one.
        PhoneAuthProvider.getInstance(mAuth).verifyPhoneNumber(phoneNumber, 60L, TimeUnit.SECONDS, this, mCallbacks, token);
        otpCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        timerTxt.setText("" + millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        timerTxt.setText("");
                        resentBtn.setVisibility(View.VISIBLE);
                    }
                };
        otpCountDownTimer.start();
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        // Binding the listener to this activity means Firebase removes it when the activity stops,
        // so a late result does not touch views that are gone.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information

                            FirebaseUser user = task.getResult().getUser();
                            // The phone number and uid go into preferences before the profile is
                            // read, so they are stored whichever branch follows.
                            sharedPreference.savePhoneNumber(user.getPhoneNumber());
                            if (FirebaseAuth.getInstance().getCurrentUser().getUid() != null) {
                                sharedPreference.saveUserUID(FirebaseAuth.getInstance().getCurrentUser().getUid());
                            }

                            // Reads "user/<uid>" once. Whether the node exists decides if this is
                            // a new user, who needs a record, or a returning user, whose details
                            // are copied into preferences.
                            FirebaseDatabase.getInstance().getReference("user").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot ds) {
                                    rotateloadingOtp.stop();
                                    rotateloadingOtp.setVisibility(View.GONE);
                                    if (!ds.exists()) {
                                        sharedPreference.saveName("");
                                        // New user: the record is built from the user's uid and
                                        // phone number plus a default profile picture URL. The
                                        // other arguments are fixed empty strings and flags.
                                        Member member = new Member("", "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/profile_pic_empty.png?alt=media&token=YOUR_STORAGE_TOKEN", user.getUid(), user.getPhoneNumber(), "", true, "", "", false);
                                        FirebaseDatabase.getInstance().getReference("user").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue(member).addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                // This runs once the write to the database
                                                // completes. An empty "from" means the login was the
                                                // app's entry point, so the home screen opens next.
                                                if (from.equalsIgnoreCase("")) {
                                                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                    intent.putExtra("from","login");
                                                    // NEW_TASK with CLEAR_TASK clears the task, so
                                                    // HomeActivity becomes its root and Back does not
                                                    // return to login.
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(intent);

                                                }
                                                // Called in both cases. When "from" is set, this
                                                // alone returns the user to the screen that opened
                                                // login.
                                                finish();

                                            }
                                        });
                                    } else {

                                            // Returning user: the name, emailid and profilepic
                                            // children are copied into preferences. A missing
                                            // child gives null from getValue.
                                            sharedPreference.saveName(ds.child("name").getValue(String.class));
                                            sharedPreference.saveEmailId(ds.child("emailid").getValue(String.class));
                                            sharedPreference.saveProfilePic(ds.child("profilepic").getValue(String.class));

                                            Toast.makeText(LoginActivity.this, "Hai " + ds.child("name").getValue(String.class), Toast.LENGTH_SHORT).show();

                                        // isemployee is saved only when its getValue() is non-null,
                                        // so a record without that child skips this step.
                                        if(ds.child("isemployee").getValue()!=null){
                                            sharedPreference.ssetIsLabour(ds.child("isemployee").getValue(String.class).toString());
                                        }
                                        // The same rule as for new users: the home screen opens
                                        // only when no "from" extra was given, and the activity
                                        // finishes in every case.
                                        if (from.equalsIgnoreCase("")) {
                                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            intent.putExtra("from","login");
                                            startActivity(intent);

                                        }
                                        finish();
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    // If the read is cancelled, the spinner stops and the login
                                    // button shows again, so the user can try signing in once
                                    // more.
                                    rotateloadingOtp.stop();
                                    rotateloadingOtp.setVisibility(View.GONE);
                                    verificationprocessMsgTxt.setText("Something went wrong");
                                    loginBtn.setVisibility(View.VISIBLE);
                                }
                            });


                        } else {
                            // Sign in failed, display a message and update the UI
                            Log.e(TAG, "signInWithCredential:failure", task.getException());
                            // Only an invalid-credential error marks the OTP field. Every failure
                            // shows the red "Invalid code." message and brings the button back, so
                            // the user can retype the code.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                                otpEdtTxt.setError("Invalid code.");
                            }
                            // Update UI
                            verificationprocessMsgTxt.setText("Invalid code.");
                            verificationprocessMsgTxt.setTextColor(Color.RED);
                            rotateloadingOtp.stop();
                            rotateloadingOtp.setVisibility(View.GONE);
                            loginBtn.setVisibility(View.VISIBLE);

                        }
                    }
                });
    }

    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        // Builds a credential from the id saved in onCodeSent and the typed code. Whether it is
        // valid is known only when signInWithPhoneAuthCredential completes.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithPhoneAuthCredential(credential);

    }

    /**
     * Binds every view field used in this class. It must run before the show methods or any
     * listener touches these fields.
     */
    private void initViews() {
        phoneNumberEdtTxt = findViewById(R.id.phoneNumberEdtTxt);
        loginBtn = findViewById(R.id.loginBtn);
        otpmsgTxt = findViewById(R.id.otp_sentMsgTxt);
        otpEdtTxt = findViewById(R.id.otpEdtTxt);
        phoneNumberLinear = findViewById(R.id.phoneNumberLinear);
        otpEnterLinear = findViewById(R.id.otpEnterLinear);
        verificationprocessMsgTxt = findViewById(R.id.verificationprocessMsgTxt);
        rotateloadingOtp = findViewById(R.id.rotateloadingOtp);
        timerTxt = findViewById(R.id.timerTxt);
        resentBtn = findViewById(R.id.resentBtn);

    }

    /**
     * The starting layout: only the phone number panel is visible.
     */
    private void showPhoneNumberEnterField() {
        phoneNumberLinear.setVisibility(View.VISIBLE);
        otpEnterLinear.setVisibility(View.GONE);
    }

    /**
     * Called from onCodeSent, which is where the app moves from the phone step to the code step.
     */
    private void showOtpEnterField() {
        phoneNumberLinear.setVisibility(View.GONE);
        otpEnterLinear.setVisibility(View.VISIBLE);
    }

}
