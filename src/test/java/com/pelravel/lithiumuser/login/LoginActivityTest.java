/*
 * Drives LoginActivity against the test backend through sign-in with a one-time code, rejected
 * numbers and codes, resend, closing the code panel and the terms dialog. Each test types into the
 * real views, clicks, then calls settle() so backend replies are handled before asserting.
 * requestOtp() is the shared step that enters a number and opens the code panel.
 */
package com.pelravel.lithiumuser.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.TestBackend;
import com.pelravel.lithiumuser.activities.LoginActivity;
import com.pelravel.lithiumuser.activities.MainActivity;
import com.pelravel.lithiumuser.utilities.KeyStoreCipher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String MOBILE = "9876543210";
    /**
     * The views the code panel shows once a code has been sent; assertPanel checks all of them at
     * once.
     */
    private static final int[] PANEL = {R.id.t_verify, R.id.otp_input, R.id.b_resend, R.id.i_close};

    private BackendServer backend;
    private LoginActivity activity;

    @Before
    public void setUp() {
        backend = TestBackend.start();
        // The backend must be up before the activity is built so its startup sees a running
        // server.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void signsInWithTheOtpThenSkipsTheScreen() {
        requestOtp(MOBILE);
        // The backend records the code it sent to each number, which lets the test type the
        // correct digits.
        String otp = backend.lastOtp(MOBILE);
        assertNotNull(otp);
        assertPanel(View.VISIBLE);
        int[] boxes = {R.id.e_1, R.id.e_2, R.id.e_3, R.id.e_4, R.id.e_5, R.id.e_6};
        activity.findViewById(R.id.e_1).requestFocus();
        // Each typed digit must move focus to the next box; the assertion before each append
        // checks which box has focus.
        for (int i = 0; i < 6; i++) {
            assertEquals(boxes[i], focused().getId());
            ((EditText) focused()).append(otp.substring(i, i + 1));
        }
        // Filling the sixth box submits the code, and settle() waits for the verify reply.
        TestBackend.settle();

        SharedPreferences sp = activity.getSharedPreferences("Lithium", Context.MODE_PRIVATE);
        assertTrue(sp.getBoolean("loggedIn", false));
        String token = KeyStoreCipher.decryptString(activity, sp.getString("token", ""));
        // The stored token differs from its decrypted form, so it is kept encrypted; the decrypted
        // value is a session the backend maps to emp1.
        assertNotEquals(token, sp.getString("token", ""));
        assertEquals("emp1", backend.sessions.get(token));
        assertEquals("emp1", KeyStoreCipher.decryptString(activity, sp.getString("userId", "")));
        assertStartedMainAndFinished(activity);

        // Launched again, the stored sign-in goes straight to the main screen.
        assertStartedMainAndFinished(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }

    @Test
    public void emptyOrUnknownNumberShowsErrorOnTheField() {
        // Whitespace-only input fails the local check with not_valid; the unregistered number
        // below gets the server's message instead.
        requestOtp("  ");
        assertEquals(activity.getString(R.string.not_valid), phoneError());
        requestOtp("9000000000");
        assertEquals("Mobile number not registered", phoneError());
        assertPanel(View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.b_login).getVisibility());
    }

    @Test
    public void wrongOtpShowsServerMessageAndPanelAgainAndResendSendsANewOne() {
        requestOtp(MOBILE);
        String otp = backend.lastOtp(MOBILE);
        StringBuilder wrong = new StringBuilder();
        // Each digit becomes (d+1)%10, so "907" becomes "018" and no digit matches the real code.
        for (char c : otp.toCharArray()) wrong.append((c - '0' + 1) % 10);
        activity.findViewById(R.id.e_1).requestFocus();
        for (char c : wrong.toString().toCharArray()) ((EditText) focused()).append(String.valueOf(c));
        TestBackend.settle();

        assertEquals("Invalid OTP", snackbarText());
        assertPanel(View.VISIBLE);
        assertFalse(activity.getSharedPreferences("Lithium", Context.MODE_PRIVATE).contains("loggedIn"));
        // A rejected code stores no login and starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.b_resend).performClick();
        TestBackend.settle();
        assertEquals(activity.getString(R.string.otp_sent), snackbarText());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.b_resend).getVisibility());
    }

    @Test
    public void closeFoldsThePanelBackAndTermsDialogClosesOnOk() {
        View bottom = activity.findViewById(R.id.bottom_view);
        int folded = bottom.getHeight();
        requestOtp(MOBILE);
        // Requesting a code expands the bottom view to the full height of the whole layout.
        assertEquals(activity.findViewById(R.id.whole_rl).getHeight(), bottom.getHeight());

        activity.findViewById(R.id.i_close).performClick();
        // 500 ms of looper time lets the close animation finish before heights and visibility are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertPanel(View.GONE);
        assertEquals(folded, bottom.getHeight());

        activity.findViewById(R.id.t_terms).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView web = dialog.findViewById(R.id.webTerm);
        // Only the path suffix is checked, so the host the dialog loads from does not matter.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/termsandconditions/terms.html"));
        dialog.findViewById(R.id.termOk).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Types the number, clicks login, waits for the backend reply, then gives the panel's posted
     * animation 500 ms to finish.
     */
    private void requestOtp(String mobile) {
        ((EditText) activity.findViewById(R.id.e_phone)).setText(mobile);
        activity.findViewById(R.id.b_login).performClick();
        TestBackend.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private View focused() {
        // Asks the window for the view that currently holds focus, which is how the tests follow
        // the moving focus between code boxes.
        return activity.getWindow().getDecorView().findFocus();
    }

    private void assertPanel(int visibility) {
        for (int id : PANEL) assertEquals(visibility, activity.findViewById(id).getVisibility());
    }

    private static void assertStartedMainAndFinished(LoginActivity login) {
        // The screen must have started MainActivity and be finishing, whether after a fresh
        // sign-in or on relaunch with a stored one.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    // The error text the phone field's layout shows under the field.
    private String phoneError() {
        // The error label is the first visible non-EditText TextView child of the field's layout;
        // null means no error is shown.
        ViewGroup layout = activity.findViewById(R.id.e_phone_layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView && !(child instanceof EditText) && child.isShown())
                return ((TextView) child).getText().toString();
        }
        return null;
    }

    private String snackbarText() {
        ViewGroup coordinator = activity.findViewById(R.id.coordinator_layout);
        // Assumes the newest snackbar is the coordinator's last child, and reads its text view.
        View bar = coordinator.getChildAt(coordinator.getChildCount() - 1);
        return ((TextView) bar.findViewById(R.id.snackbar_text)).getText().toString();
    }
}
