/*
 * Runs a phone-number login that is confirmed with a one-time code. On start it skips straight to
 * MainActivity when the "Lithium" preferences already say "loggedIn". Otherwise a login click
 * posts the number through SendOtpTask; on a 200 reply the bottom panel grows, the card slides
 * down and six one-digit fields appear, wired by setupOtpInputs. The digit watcher moves focus
 * forward and calls submitOtpIfComplete, which starts VerifyOtpTask; on success the token and user
 * id pass through KeyStoreCipher and are saved with the logged-in flag before MainActivity opens.
 * Measured heights and the phone number are shared by the click handler and both tasks.
 */
package com.pelravel.lithiumuser.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.animation.HeightAnimation;
import com.pelravel.lithiumuser.network.JsonHttpClient;
import com.pelravel.lithiumuser.utilities.CustomButton;
import com.pelravel.lithiumuser.utilities.CustomTextViewWhite;
import com.pelravel.lithiumuser.utilities.KeyStoreCipher;
import com.pelravel.lithiumuser.utilities.NetworkChecker;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the login, close, terms and resend views, and both
 * network tasks are inner classes, so they update these view fields directly.
 */
public class LoginActivity extends AppCompatActivity implements Animator.AnimatorListener, View.OnClickListener {

    Typeface typeface;
    TextWatcher otpWatcher;
    View.OnKeyListener otpKeyListener;
    TextInputLayout phoneLayout;
    TextInputEditText phoneInput;
    TextInputEditText otpDigit1, otpDigit2, otpDigit3, otpDigit4, otpDigit5, otpDigit6;
    CustomButton loginButton, resendButton;
    View wholeLayout;
    RelativeLayout bottomView;
    LinearLayout otpInput;
    CustomTextViewWhite verifyText, termsText;
    CoordinatorLayout coordinatorLayout;
    CardView loginCard;
    ProgressBar loginProgress, otpProgress;
    NetworkChecker connectivityChecker;
    AppCompatImageView closeButton;
    ImageView backgroundImage;

    /**
     * Set from the trimmed input on each login click and reused by the resend button, so a resend
     * targets the number from the last login attempt.
     */
    String phoneNumber = "";
    /**
     * Guards measureViews so the heights are read once, on the first login click, when the layout
     * has been drawn and has real sizes.
     */
    Boolean measured = false;
    Boolean closedByUser = false;
    /**
     * When false, the next afterTextChanged call only turns it back on. It is cleared just before
     * the code itself calls setText on a digit field, so that change does not move focus again.
     */
    boolean handleTextChange = true;
    /**
     * Offset in the field's text where the latest edit starts, kept by beforeTextChanged and used
     * to pick the newly typed character.
     */
    int changeStart = 0;
    /**
     * Heights in pixels read by measureViews. screenHeight and bottomHeight are the two ends of
     * the panel animations, and cardHeightExpanded is how far the card slides down when the code
     * panel opens.
     */
    float screenHeight;
    float bottomHeight;
    float cardHeight;
    float cardHeightExpanded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set after super.onCreate but before setContentView, so the inflated layout
        // uses it.
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_LoginActivity);

        Uri data = this.getIntent().getData();
        if (data != null){
            Log.e("data", data.toString());
        }

        // A stored "loggedIn" flag, written by VerifyOtpTask after a good verification, sends the
        // user straight to MainActivity and closes this screen.
        SharedPreferences sp = getSharedPreferences("Lithium", MODE_PRIVATE);
        if (sp.getBoolean("loggedIn", false)){
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();

        }

        setContentView(R.layout.reg_1);
        connectivityChecker = new NetworkChecker(getApplicationContext());
        typeface = Typeface.createFromAsset(getAssets(), "fonts/robotocondensedregular.ttf");
        wholeLayout = findViewById(R.id.whole_rl);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);

        loginCard = (CardView) findViewById(R.id.login_card);
        phoneLayout = (TextInputLayout) loginCard.findViewById(R.id.e_phone_layout);
        phoneInput = (TextInputEditText) loginCard.findViewById(R.id.e_phone);
        loginButton = (CustomButton) loginCard.findViewById(R.id.b_login);
        loginProgress = (ProgressBar) loginCard.findViewById(R.id.login_progress);

        bottomView = (RelativeLayout) findViewById(R.id.bottom_view);
        backgroundImage = (ImageView) findViewById(R.id.i_bg);

        verifyText = (CustomTextViewWhite) bottomView.findViewById(R.id.t_verify);
        resendButton = (CustomButton) bottomView.findViewById(R.id.b_resend);
        termsText = (CustomTextViewWhite) bottomView.findViewById(R.id.t_terms);
        otpProgress = (ProgressBar) bottomView.findViewById(R.id.otp_progress);

        closeButton = (AppCompatImageView) bottomView.findViewById(R.id.i_close);
        otpInput = (LinearLayout) bottomView.findViewById(R.id.otp_input);

        otpDigit1 = (TextInputEditText) otpInput.findViewById(R.id.e_1);
        otpDigit2 = (TextInputEditText) otpInput.findViewById(R.id.e_2);
        otpDigit3 = (TextInputEditText) otpInput.findViewById(R.id.e_3);
        otpDigit4 = (TextInputEditText) otpInput.findViewById(R.id.e_4);
        otpDigit5 = (TextInputEditText) otpInput.findViewById(R.id.e_5);
        otpDigit6 = (TextInputEditText) otpInput.findViewById(R.id.e_6);

        // Tints the indeterminate spinner of the code panel with the primary colour, in place of
        // its default tint.
        otpProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(
                this, R.color.colorPrimary),
                PorterDuff.Mode.SRC_IN);

        // Every click routes to onClick, which tells the views apart by id.
        loginButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        termsText.setOnClickListener(this);
        resendButton.setOnClickListener(this);

    }

    //One time measurements of the screen views
    private void measureViews() {
        // Heights are zero before layout, which is why this is deferred to the first click and not
        // done in onCreate.
        screenHeight = wholeLayout.getHeight();
        bottomHeight = bottomView.getHeight();
        cardHeight = loginCard.getHeight();
        // For example, a card 300 px tall gives cardHeightExpanded 600, so the card moves 600 px
        // down when the code panel opens.
        cardHeightExpanded = loginCard.getHeight() * 2;
        measured = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            //If login button is clicked
            case R.id.b_login:
                // Only an empty or all-space number is refused here; any other format is left to
                // the server, whose 400 or 404 error text SendOtpTask shows on this field.
                phoneNumber = phoneInput.getText().toString().trim();
                if (!phoneNumber.isEmpty()) {
                    // Clears an earlier error before a new attempt.
                    setInputError(phoneLayout, null, false);

                    if (!measured) {
                        measureViews();
                    }

                    closedByUser = false;

                    // Send OTP to server
                    if (connectivityChecker.isNetworkConnected()) {
                        // The flag false makes SendOtpTask swap the login button for its spinner
                        // and, on success, open the code panel. The thread pool executor lets it
                        // run beside other AsyncTasks instead of queueing behind them.
                        new SendOtpTask(phoneNumber, false)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        showMessage(getString(R.string.no_internet));
                    }
                } else {
                    setInputError(phoneLayout, getString(R.string.not_valid), true);
                }
                break;
                
            // terms and conditions page
            case R.id.t_terms:
                showTermsDialog();
                break;
                
            // close button
            case R.id.i_close:
                // Reverses the opening done in SendOtpTask.onPostExecute: the code controls fade
                // out, the bottom panel animates from the full screen height back to its measured
                // height, and the card returns to its resting place.
                closedByUser = true;
                animateVisibility(verifyText, View.GONE);
                animateVisibility(otpInput, View.GONE);
                animateVisibility(resendButton, View.GONE);
                animateVisibility(closeButton, View.GONE);

                Animation anim = new HeightAnimation(bottomView,
                        Math.round(screenHeight), Math.round(bottomHeight));
                anim.setInterpolator(new AccelerateInterpolator());
                anim.setDuration(300);
                bottomView.setAnimation(anim);
                bottomView.startAnimation(anim);

                // animate() starts the property animation on its own on the next frame, so no
                // start() call is needed.
                loginCard.animate().translationY(0)
                        .setInterpolator(new AccelerateInterpolator()).setDuration(300);
                break;
                
            // resend OTP button
            case R.id.b_resend:
                // Resend sends the same stored number with the flag true, so only the small
                // spinner shows and success gives a snackbar in place of the panel animation.
                if (connectivityChecker.isNetworkConnected()) {
                    new SendOtpTask(phoneNumber, true)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    showMessage(getString(R.string.no_internet));
                }
                break;
        }
    }

    // terms and conditions dialog showing a web page
    private void showTermsDialog() {
        // The title bar must be removed before content is set, because requestFeature is refused
        // after setContentView.
        final Dialog dialog = new Dialog(LoginActivity.this);
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        // Only the OK button closes the dialog; touches outside it are ignored, though the back
        // key still works.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(getLayoutInflater().inflate(R.layout.web_terms, null));

        WebView mWebView = (WebView) dialog.findViewById(R.id.webTerm);
        mWebView.loadUrl("https://app.example/res/termsandconditions/terms.html");
        mWebView.setHorizontalScrollBarEnabled(false);

        CustomButton termOk = (CustomButton) dialog.findViewById(R.id.termOk);

        termOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // utility to make a view visible or invisible with animations
    public static void animateVisibility(final View view, final int visibility) {
        // Cancelling and removing the old listener first stops a fade-out still running from
        // hiding a view that is now meant to be shown.
        view.animate().cancel();
        view.animate().setListener(null);
        if (visibility == View.VISIBLE) {
            // On show the view becomes visible at once and fades up from whatever alpha it has,
            // for example 0 after an earlier hide.
            view.animate().alpha(1f).start();
            view.setVisibility(View.VISIBLE);
        } else {
            // On hide the view keeps taking space until the fade to alpha 0 ends, and only then
            // gets the requested GONE or INVISIBLE state.
            view.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(visibility);
                }
            }).alpha(0f).start();
        }
    }

    @Override
    protected void onPostResume(){
        super.onPostResume();
    }

    //Watch for OTP input and change focus of the views accordingly
    private void setupOtpInputs() {
        //Create TextWatcher and KeyListener if not already present
        if (otpWatcher == null) {
            otpWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // start is where the change begins in the old text, which is the same index
                    // the new character gets in the new text.
                    changeStart = start;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString();

                    if (handleTextChange){
                        //Handle when text is not empty
                        if (!text.isEmpty()){

                            //Handles special case when text is entered while the EditText already contains a digit
                            if (text.length() > 1){
                                if (otpDigit1.hasFocus()){
                                    handleTextChange = false;
                                    otpDigit1.setText(String.valueOf(text.charAt(changeStart)));
                                    otpDigit2.requestFocus();
                                } else if (otpDigit2.hasFocus()){
                                    handleTextChange = false;
                                    otpDigit2.setText(String.valueOf(text.charAt(changeStart)));
                                    otpDigit3.requestFocus();
                                } else if (otpDigit3.hasFocus()){
                                    handleTextChange = false;
                                    otpDigit3.setText(String.valueOf(text.charAt(changeStart)));
                                    otpDigit4.requestFocus();
                                } else if (otpDigit4.hasFocus()){
                                    handleTextChange = false;
                                    otpDigit4.setText(String.valueOf(text.charAt(changeStart)));
                                    otpDigit5.requestFocus();
                                } else if (otpDigit5.hasFocus()){
                                    handleTextChange = false;
                                    otpDigit5.setText(String.valueOf(text.charAt(changeStart)));
                                    otpDigit6.requestFocus();
                                } else if (otpDigit6.hasFocus()){
                                    handleTextChange = false;
                                    otpDigit6.setText(String.valueOf(text.charAt(changeStart)));
                                    // The last field has no next field, so focus is dropped
                                    // instead.
                                    otpDigit6.clearFocus();
                                }
                            } else {
                                // Single-character text is a fresh digit in an empty field, so
                                // focus moves to the next field.
                                if (otpDigit1.hasFocus()){
                                    otpDigit2.requestFocus();
                                } else if (otpDigit2.hasFocus()){
                                    otpDigit3.requestFocus();
                                } else if (otpDigit3.hasFocus()){
                                    otpDigit4.requestFocus();
                                } else if (otpDigit4.hasFocus()){
                                    otpDigit5.requestFocus();
                                } else if (otpDigit5.hasFocus()){
                                    otpDigit6.requestFocus();
                                } else if (otpDigit6.hasFocus()){
                                    otpDigit6.clearFocus();
                                }
                            }
                        }

                        // Reached after every handled edit, including the two-character case,
                        // because the nested setText call has already turned the flag back on; an
                        // edit made by the code itself skips this.
                        if (handleTextChange){
                            submitOtpIfComplete();
                        }
                    } else {
                        handleTextChange = true;
                    }

                }
            };

            //Handle the delete key: clear the current digit or move focus to the previous one
            otpKeyListener = new View.OnKeyListener() {

                // The same listener serves all six fields and reads the field from the view id.
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-down event acts, so one press is handled once.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {

                        switch (v.getId()) {
                            case R.id.e_1:
                                // The first field has no earlier one, so delete only empties it,
                                // and the flag stops that clearing from moving focus.
                                handleTextChange = false;
                                otpDigit1.setText("");
                                break;

                            case R.id.e_2:
                                // A filled field is emptied and keeps focus; an empty field hands
                                // focus back to the one before it. The code fields follow the same
                                // rule.
                                if (!otpDigit2.getText().toString().trim().isEmpty()) {
                                    handleTextChange = false;
                                    otpDigit2.setText("");
                                } else {
                                    otpDigit1.requestFocus();
                                }
                                break;

                            case R.id.e_3:
                                if (!otpDigit3.getText().toString().trim().isEmpty()) {
                                    handleTextChange = false;
                                    otpDigit3.setText("");
                                } else {
                                    otpDigit2.requestFocus();
                                }
                                break;

                            case R.id.e_4:
                                if (!otpDigit4.getText().toString().trim().isEmpty()) {
                                    handleTextChange = false;
                                    otpDigit4.setText("");
                                } else {
                                    otpDigit3.requestFocus();
                                }
                                break;

                            case R.id.e_5:
                                if (!otpDigit5.getText().toString().trim().isEmpty()) {
                                    handleTextChange = false;
                                    otpDigit5.setText("");
                                } else {
                                    otpDigit4.requestFocus();
                                }
                                break;

                            case R.id.e_6:
                                if (!otpDigit6.getText().toString().trim().isEmpty()) {
                                    handleTextChange = false;
                                    otpDigit6.setText("");
                                } else {
                                    otpDigit5.requestFocus();
                                }
                                break;
                        }
                        // Returning false leaves the key event to the EditText's own handling
                        // after this work.
                        return false;
                    }
                    return false;
                }
            };

            otpDigit1.addTextChangedListener(otpWatcher);
            otpDigit2.addTextChangedListener(otpWatcher);
            otpDigit3.addTextChangedListener(otpWatcher);
            otpDigit4.addTextChangedListener(otpWatcher);
            otpDigit5.addTextChangedListener(otpWatcher);
            otpDigit6.addTextChangedListener(otpWatcher);

            otpDigit1.setOnKeyListener(otpKeyListener);
            otpDigit2.setOnKeyListener(otpKeyListener);
            otpDigit3.setOnKeyListener(otpKeyListener);
            otpDigit4.setOnKeyListener(otpKeyListener);
            otpDigit5.setOnKeyListener(otpKeyListener);
            otpDigit6.setOnKeyListener(otpKeyListener);
        }
    }

    //Verify the OTP once all six digits are entered
    private void submitOtpIfComplete() {

        // Concatenating the Editable values joins the field texts; "" in front makes the first + a
        // string join and not an object sum.
        String otpString = "" + otpDigit1.getText() + otpDigit2.getText()
                + otpDigit3.getText() + otpDigit4.getText() + otpDigit5.getText() + otpDigit6.getText();

        // With one character per field, a length of exactly 6 means all fields are filled; any
        // shorter result does nothing and waits for more input.
        if (otpString.length() == 6) {
            if (connectivityChecker.isNetworkConnected()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden before verifying so it does not cover the progress shown
                // by VerifyOtpTask.
                imm.hideSoftInputFromWindow(otpDigit6.getWindowToken(), 0);
                new VerifyOtpTask(phoneNumber, otpString)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                showMessage(getString(R.string.no_internet));
            }

        }

    }

    // Show error message in snackbar
    public void showMessage(String message) {
        try {
            // A LENGTH_LONG snackbar whose message text is restyled with the activity's font,
            // white colour and size 17 sp.
            Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG)
                    .setAction("", null);
            View snackBarView = snackbar.getView();
            TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
            textView.setTypeface(typeface);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            textView.setTextSize(17);
            snackbar.show();
        } catch (Exception e) {
            // Any failure while building or styling the snackbar is printed and the message is
            // dropped, not thrown to the caller.
            e.printStackTrace();
        }
    }

    // Handle the back button click
    @Override
    public void onBackPressed() {
        // The close button is visible only while the code panel is open, so back first collapses
        // that panel and only exits on a later press.
        if (closeButton.getVisibility() == View.VISIBLE) {
            closeButton.performClick();
        } else {
            super.onBackPressed();
        }
    }

    // sets or clears the error shown on an input layout
    public void setInputError(TextInputLayout inputLayout, String error, Boolean enabled) {
        // A null error with enabled false clears the message and removes the error space under the
        // field.
        inputLayout.setError(error);
        if (enabled) {
            inputLayout.setErrorEnabled(true);
        } else {
            inputLayout.setErrorEnabled(false);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    // task that sends an OTP to the mobile number
    @SuppressLint("StaticFieldLeak")
    private class SendOtpTask extends AsyncTask<Void, Void, Void> {

        /**
         * statusCode stays 0 unless the server answers or the reply is missing; 0 and any value
         * but 200 count as failure in onPostExecute.
         */
        int statusCode = 0;
        String errorMessage = "";
        String phoneNumber;
        boolean isResend;

        public SendOtpTask(String phoneNumber, boolean isResend) {
            this.phoneNumber = phoneNumber;
            this.isResend = isResend;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The resend flag picks which button gives way to which spinner, and onPostExecute
            // restores the same pair.
            if (!isResend) {
                loginProgress.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.INVISIBLE);
            } else {
                otpProgress.setVisibility(View.VISIBLE);
                resendButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL url = new URL("https://app.example/api/v1/employee/sendotp");
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("mobileNumber", phoneNumber);

                if (jsonObject.length() != 0) {
                    String resp = JsonHttpClient.sendJsonRequest("POST", url, jsonObject.toString(), "");
                    // A "timeout" string or a null reply from JsonHttpClient is recorded as 500,
                    // which leads to the generic error message.
                    if (resp != null && resp.equals("timeout")) {
                        statusCode = 500;
                        return null;
                    }

                    if (resp == null) {
                        statusCode = 500;
                        return null;
                    }
                    Log.d("resp", resp);
                    JSONObject jsonResponse = new JSONObject(resp);
                    // The outcome comes from the "code" field in the JSON body; a body without it
                    // throws JSONException, which sets statusCode to 0.
                    statusCode = jsonResponse.getInt("code");

                    // Only 400 and 404 carry an "error" text that is kept; optString gives "" when
                    // it is absent, which falls back to the generic message.
                    if (statusCode == 404 || statusCode == 400) {
                        errorMessage = jsonResponse.optString("error");
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                statusCode = 0;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (!isResend) {
                loginProgress.setVisibility(View.INVISIBLE);
                loginButton.setVisibility(View.VISIBLE);
            } else {
                otpProgress.setVisibility(View.INVISIBLE);
                resendButton.setVisibility(View.VISIBLE);
            }

            // A 200 for a first send opens the code panel; a 200 for a resend only confirms with a
            // snackbar, as the panel is already open.
            if (statusCode == 200) {
                if (!isResend) {

                    // Grows the bottom panel from its measured height to the full screen height
                    // while the card moves down by cardHeightExpanded, both over 300 ms.
                    Animation anim = new HeightAnimation(bottomView,
                            Math.round(bottomHeight), Math.round(screenHeight));
                    anim.setInterpolator(new AccelerateDecelerateInterpolator());
                    anim.setDuration(300);
                    bottomView.setAnimation(anim);
                    bottomView.startAnimation(anim);

                    loginCard.animate().translationY(cardHeightExpanded)
                            .setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300);

                    animateVisibility(verifyText, View.VISIBLE);
                    animateVisibility(otpInput, View.VISIBLE);
                    animateVisibility(resendButton, View.VISIBLE);
                    animateVisibility(closeButton, View.VISIBLE);

                    setupOtpInputs();
                } else {
                    showMessage(getString(R.string.otp_sent));
                }

            } else {
                // A kept server message is shown under the phone field, even after a resend;
                // without one a snackbar shows the generic error.
                if (errorMessage.isEmpty()) {
                    showMessage(getString(R.string.error_msg));
                } else {
                    setInputError(phoneLayout, errorMessage, true);
                }
            }
        }
    }

    // task that verifies the OTP sent
    @SuppressLint("StaticFieldLeak")
    private class VerifyOtpTask extends AsyncTask<Void, Void, Void> {

        /**
         * statusCode starts at 0. token and userId are filled only on a 200 reply, and by then
         * hold the output of KeyStoreCipher.encryptString, not the raw server values.
         */
        int statusCode = 0;
        String errorMessage = "";
        String phoneNumber, otp, token, userId;
        public VerifyOtpTask(String phoneNumber, String otp) {
            this.phoneNumber = phoneNumber;
            this.otp = otp;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The code controls are hidden without a fade while the spinner runs; onPostExecute
            // shows them again if verification fails.
            closeButton.setVisibility(View.INVISIBLE);
            otpInput.setVisibility(View.INVISIBLE);
            resendButton.setVisibility(View.INVISIBLE);
            verifyText.setVisibility(View.INVISIBLE);
            otpProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL url = new URL("https://app.example/api/v1/employee/verifyotp");
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("mobileNumber", phoneNumber);
                jsonObject.put("otp", otp);

                if (jsonObject.length() != 0) {
                    String resp = JsonHttpClient.sendJsonRequest("POST", url, jsonObject.toString(), "");
                    if (resp != null && resp.equals("timeout")) {
                        statusCode = 500;
                        return null;
                    }

                    if (resp == null) {
                        statusCode = 500;
                        return null;
                    }

                    JSONObject jsonResponse = new JSONObject(resp);
                    statusCode = jsonResponse.getInt("code");

                    if (statusCode == 200) {
                        // A 200 reply must include a "data" object; without one a JSONException is
                        // thrown after statusCode is already 200.
                        JSONObject dataObject = jsonResponse.getJSONObject("data");

                        userId = dataObject.optString("userId");
                        token = dataObject.optString("token");
                        // The key store is set up before either value passes through
                        // encryptString.
                        KeyStoreCipher.initKeyStore(getApplicationContext());
                        token = KeyStoreCipher.encryptString(getApplicationContext(), token);
                        userId = KeyStoreCipher.encryptString(getApplicationContext(), userId);
                    } else if (statusCode == 404) {
                        errorMessage = jsonResponse.optString("error");
                    }

                }
            } catch (JSONException | MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            otpProgress.setVisibility(View.INVISIBLE);

            if (statusCode == 200) {
                // The flag, token and user id saved here are what onCreate reads on a later launch
                // to skip this screen; apply writes them in the background.
                SharedPreferences.Editor editor = getSharedPreferences("Lithium", MODE_PRIVATE).edit();
                editor.putBoolean("loggedIn", true)
                        .putString("token", token)
                        .putString("userId", userId)
                        .apply();
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else if (statusCode == 404) {
                closeButton.setVisibility(View.VISIBLE);
                otpInput.setVisibility(View.VISIBLE);
                resendButton.setVisibility(View.VISIBLE);
                verifyText.setVisibility(View.VISIBLE);
                showMessage(errorMessage);
            } else {
                closeButton.setVisibility(View.VISIBLE);
                otpInput.setVisibility(View.VISIBLE);
                resendButton.setVisibility(View.VISIBLE);
                verifyText.setVisibility(View.VISIBLE);
                showMessage(getString(R.string.error_msg));
            }
        }
    }

}
