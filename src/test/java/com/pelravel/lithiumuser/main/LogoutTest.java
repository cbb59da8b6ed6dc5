/*
 * Covers the main screen's logout dialog, the session-expired dialog, the rate entry and
 * back-button handling. Each test starts signed in as emp1 with a feedback entry for trip4, after
 * MainActivity has finished its startup calls. Both logout paths end in confirmAndCheckLoggedOut,
 * which checks that preferences and stored rows are cleared and that the sign-in screen opens
 * without skipping ahead.
 */
package com.pelravel.lithiumuser.main;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.TestBackend;
import com.pelravel.lithiumuser.activities.LoginActivity;
import com.pelravel.lithiumuser.activities.MainActivity;
import com.pelravel.lithiumuser.dbutilities.AppDatabase;

import android.support.v4.widget.DrawerLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log out from the drawer, session expiry, rate-the-app and back. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    /**
     * The application context, used to reach the shared preferences and the database the app
     * writes to.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    private MainActivity activity;

    @Before
    public void setUp() {
        backend = TestBackend.start();
        // Signing in before building MainActivity gives it a session and stored rows, such as
        // trip1, to clear later.
        TestBackend.signIn(backend, "emp1");
        JsonObject rated = new JsonObject();
        rated.addProperty("employeeTrip", "trip4");
        backend.feedback.add(rated);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // settle() waits for MainActivity's startup requests so the stored profile and trips exist
        // before any test runs.
        TestBackend.settle();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly; returns null
     * when none is found, so a caller's performClick then fails the test.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private void openDrawerAndSelect(String item) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        assertTrue(drawerOpen());
        withText(activity.findViewById(R.id.nav_view), item).performClick();
    }

    private boolean drawerOpen() {
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).g(Gravity.START);
    }

    private Dialog alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be showing and built on this activity; its context wraps the activity,
        // so the base context is compared.
        assertTrue(dialog.isShowing());
        assertEquals(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private boolean storedDataGone() {
        // True only when both the profile and the trip1 row are gone.
        return AppDatabase.getInstance(context).userDao().getProfile() == null
                && AppDatabase.getInstance(context).tripDao().findByCode("trip1") == null;
    }

    /** Clicks OK/LOGOUT and checks what logging out leaves: no session, no stored rows, the sign-in screen. */
    private void confirmAndCheckLoggedOut(Dialog dialog) throws InterruptedException {
        dialog.findViewById(R.id.b_submit).performClick();
        assertFalse(dialog.isShowing());
        // Logging out must empty the preferences file completely, not just reset loggedIn.
        assertTrue(context.getSharedPreferences("Lithium", Context.MODE_PRIVATE).getAll().isEmpty());
        // Polls up to 250 times at 20 ms each (about 5 s), because the rows may still exist when
        // the click returns.
        for (int i = 0; i < 250 && !storedDataGone(); i++) Thread.sleep(20);
        assertTrue(storedDataGone());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The sign-in screen built from that intent must stay open and show the phone field,
        // proving no stored sign-in survives.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.findViewById(R.id.e_phone).isShown());
    }

    @Test
    public void logoutFromTheDrawerClearsTheSessionAndStoredDataAndOpensSignIn() throws Exception {
        assertNotNull(AppDatabase.getInstance(context).userDao().getProfile());
        assertNotNull(AppDatabase.getInstance(context).tripDao().findByCode("trip1"));

        openDrawerAndSelect("Logout");
        // Selecting the entry closes the drawer before the dialog appears.
        assertFalse(drawerOpen());
        Dialog dialog = alert();
        assertEquals("Confirmation", text(dialog, R.id.title));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.b_cancel).getVisibility());
        assertEquals("LOGOUT", text(dialog, R.id.b_submit));
        confirmAndCheckLoggedOut(dialog);
    }

    @Test
    public void cancelKeepsTheSessionAndStoredData() {
        openDrawerAndSelect("Logout");
        Dialog dialog = alert();
        dialog.findViewById(R.id.b_cancel).performClick();
        TestBackend.settle();

        assertFalse(dialog.isShowing());
        assertTrue(context.getSharedPreferences("Lithium", Context.MODE_PRIVATE).getBoolean("loggedIn", false));
        assertNotNull(AppDatabase.getInstance(context).userDao().getProfile());
        assertNotNull(AppDatabase.getInstance(context).tripDao().findByCode("trip1"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void expiredSessionOnTripsRefreshOffersOnlyOkWhichLogsOut() throws Exception {
        synchronized (backend) {
            // With no sessions, the backend rejects the next authenticated request.
            backend.sessions.clear();
        }
        View refresh = activity.findViewById(R.id.refresh_layout);
        long now = SystemClock.uptimeMillis();
        // A down, move and up sequence 190 px downward with the same down time is a pull gesture
        // that starts the trips refresh.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 200, 0));
        TestBackend.settle();

        Dialog dialog = alert();
        assertEquals("Session expired", text(dialog, R.id.title));
        // Cancel is hidden, so OK is the only way out, and OK logs the user out.
        assertEquals(View.GONE, dialog.findViewById(R.id.b_cancel).getVisibility());
        assertEquals("OK", text(dialog, R.id.b_submit));
        confirmAndCheckLoggedOut(dialog);
    }

    @Test
    public void rateOpensTheStoreListingOrSaysThereIsNoStoreAndBackClosesTheDrawerFirst() {
        openDrawerAndSelect("Rate Us");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.pelravel.lithiumuser"), store.getData());

        // checkActivities(true) makes startActivity fail when nothing can handle the intent, which
        // sends the app down its no-store path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The drawer is still open after the first Rate Us click, so the entry can be clicked
        // again directly.
        assertTrue(drawerOpen());
        withText(activity.findViewById(R.id.nav_view), "Rate Us").performClick();
        assertEquals(" unable to open TripMate in PlayStore", ShadowToast.getTextOfLatestToast());
        // The failed attempt must leave no started activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The first back press closes the drawer and leaves the activity running; only the second
        // one finishes it.
        activity.onBackPressed();
        assertFalse(drawerOpen());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
