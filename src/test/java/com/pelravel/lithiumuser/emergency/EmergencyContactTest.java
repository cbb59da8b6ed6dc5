/*
 * Robolectric tests of the emergency-contact screen, each run against a local backend that
 * TestBackend starts in setUp and stops in tearDown. Each test signs in as emp1 and builds
 * MainActivity, then reaches the screen either through the drawer or through the start-up redirect
 * MainActivity makes when the profile has no contact. The nested Contacts provider answers every
 * query with one row built from its two static fields. pick sets those fields, clicks the add
 * button and returns a phone URI to the screen as the picker result. The assertions read the card,
 * the toasts, emp1's record in the backend and the profile in AppDatabase.
 */
package com.pelravel.lithiumuser.emergency;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.TestBackend;
import com.pelravel.lithiumuser.activities.EmergencyContactActivity;
import com.pelravel.lithiumuser.activities.HomeLocationActivity;
import com.pelravel.lithiumuser.activities.MainActivity;
import com.pelravel.lithiumuser.dbutilities.AppDatabase;
import com.pelravel.lithiumuser.dbutilities.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EmergencyContactTest {
    /**
     * Fresh for each test: started in setUp and stopped in tearDown, so changes one test makes to
     * its maps don't reach the next.
     */
    BackendServer backend;
    Application app;

    /** The device's contacts: every phone row the picker hands back reads as this one. */
    public static class Contacts extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; pick writes both just
         * before it delivers a result, and until then they are null.
         */
        static String number, name;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI, projection, selection and order are all ignored: every query gets exactly
            // these two columns and one row, so a lookup of any other column finds none.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.Contacts.DISPLAY_NAME});
            cursor.addRow(new Object[]{number, name});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the single phone item type, which matches the phone URI that pick
            // hands back.
            return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are refused: nothing is stored, so insert yields no URI and delete and update
            // report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        backend = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Registered under the contacts authority for each test, so the screen's query on the
        // picked URI reaches Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void picksContactAndSavesIt() {
        // emp1's record starts with a contact already set, so MainActivity doesn't redirect and
        // the drawer is the way in.
        TestBackend.signIn(backend, "emp1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle();
        // clickText searches the whole drawer tree; the test fails here if no text view carries
        // the label.
        assertTrue(clickText(main.findViewById(R.id.nav_view), "Emergency Contact"));
        // The screen is built from the exact intent MainActivity recorded, so any extras it
        // carries reach the activity.
        EmergencyContactActivity screen = Robolectric.buildActivity(EmergencyContactActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.eme_card).getVisibility());
        assertEquals("9988776655", text(screen, R.id.t_number));
        assertEquals("Ravi Rao", text(screen, R.id.t_name));
        assertEquals("CHANGE EMERGENCY CONTACT", text(screen, R.id.b_add_eme));

        // the contacts permission is asked first
        screen.findViewById(R.id.b_add_eme).performClick();
        // Robolectric records the permission request instead of showing a dialog; the screen asks
        // with request code 1 and names READ_CONTACTS first.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        // Granting on the shadow application doesn't call back the screen, so the result is
        // delivered by hand, with 0 (PackageManager.PERMISSION_GRANTED) for both entries.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        screen.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{0, 0});

        // The number goes in with spaces, a dash and a plus, and reads back with only its plus and
        // digits, on the card as well as in both stores.
        pick(screen, "+91 98450-12345", "Priya Nair");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.eme_card).getVisibility());
        assertEquals("+919845012345", text(screen, R.id.t_number));
        assertEquals("Priya Nair", text(screen, R.id.t_name));
        assertEquals("Emergency contact updated", ShadowToast.getTextOfLatestToast());
        // The backend's maps are read under its lock, as they are throughout these tests.
        synchronized (backend) {
            assertEquals("+919845012345", backend.employees.get("emp1").get("emergencyContact").getAsString());
            assertEquals("Priya Nair", backend.employees.get("emp1").get("emergencyContactName").getAsString());
        }
        // The same values reach the local profile, so one save writes to the server and to the
        // device.
        UserProfile stored = AppDatabase.getInstance(app).userDao().getProfile();
        assertEquals("+919845012345", stored.getEmergencyContact());
        assertEquals("Priya Nair", stored.getEmergencyContactName());
        // Replacing an existing contact keeps the screen open; only the home button finishes it.
        assertFalse(screen.isFinishing());

        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void missingContactIsMandatoryAndTheFirstSaveOpensHomeLocation() {
        // The profile has no home location, so the first save goes on to the home-location editor.
        EmergencyContactActivity screen = startUpWithoutContact(false);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.eme_card).getVisibility());
        assertEquals("ADD EMERGENCY CONTACT", text(screen, R.id.b_add_eme));
        // Home-as-up is off, so the action bar shows no back arrow while no contact is set.
        assertEquals(0, screen.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        screen.onBackPressed();
        assertEquals("Emergency Contact is mandatory", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Both ways out show the same text, so only the toast count proves that navigate-up showed
        // a second toast.
        int toasts = ShadowToast.shownToastCount();
        screen.onSupportNavigateUp();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(screen.isFinishing());

        // a cancelled pick changes nothing
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        screen.findViewById(R.id.b_add_eme).performClick();
        // Since the permission is already granted, the click goes straight to the picker.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        TestBackend.settle();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.eme_card).getVisibility());
        synchronized (backend) {
            // The field is still the empty string that startUpWithoutContact set, so the cancelled
            // pick sent nothing.
            assertEquals("", backend.employees.get("emp1").get("emergencyContact").getAsString());
        }

        // The first save when no contact existed finishes the screen and opens
        // HomeLocationActivity with edit set to true.
        pick(screen, "9845012345", "Priya Nair");
        assertTrue(screen.isFinishing());
        Intent next = startedScreen(screen);
        assertEquals(HomeLocationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("edit", false));
    }

    @Test
    public void serverErrorHidesTheCardAndAStoredHomeIsNotAskedAgain() {
        // The home location is kept, so a successful first save must open nothing after it.
        EmergencyContactActivity screen = startUpWithoutContact(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        synchronized (backend) {
            // Without emp1's session token the save request fails as an expired session.
            backend.sessions.remove("token-emp1");
        }
        pick(screen, "9845012345", "Priya Nair");
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.eme_card).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.b_add_eme).getVisibility());
        assertEquals("Session expired, please login again", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The refused save leaves the local profile with the empty contact.
        assertEquals("", AppDatabase.getInstance(app).userDao().getProfile().getEmergencyContact());

        synchronized (backend) {
            // With the token restored, the same pick now saves and finishes the screen.
            backend.sessions.put("token-emp1", "emp1");
        }
        pick(screen, "9845012345", "Priya Nair");
        assertEquals("Emergency contact updated", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // startedScreen passes over the picker intents, so null means the screen opened nothing.
        assertNull(startedScreen(screen));
    }

    @Test
    public void theFirstSaveOpensNoHomeLocationEditorWhenEditingIsNotAllowed() {
        synchronized (backend) {
            // The home location is dropped, but editLocation false means the first save must not
            // open the editor.
            backend.employees.get("emp1").addProperty("editLocation", false);
        }
        EmergencyContactActivity screen = startUpWithoutContact(false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        pick(screen, "9845012345", "Priya Nair");
        assertEquals("Emergency contact updated", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertNull(startedScreen(screen));
    }

    /** The start-up of a profile without an emergency contact. */
    private EmergencyContactActivity startUpWithoutContact(boolean withHome) {
        // Blanking both contact fields makes MainActivity redirect here at start-up; withHome
        // decides whether homeLocation stays, which controls what the first save opens.
        synchronized (backend) {
            backend.employees.get("emp1").addProperty("emergencyContact", "");
            backend.employees.get("emp1").addProperty("emergencyContactName", "");
            if (!withHome)
                backend.employees.get("emp1").remove("homeLocation");
        }
        TestBackend.signIn(backend, "emp1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle();
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(EmergencyContactActivity.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildActivity(EmergencyContactActivity.class, start).setup().get();
    }

    /** Picks a phone row in the contacts picker the screen opened, and waits for its save. */
    private void pick(EmergencyContactActivity screen, String number, String name) {
        screen.findViewById(R.id.b_add_eme).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, picker.intent.getType());
        // The screen opens the picker with request code 85 and asks for phone rows by MIME type.
        assertEquals(85, picker.requestCode);
        Contacts.number = number;
        Contacts.name = name;
        // Contacts ignores the URI, so the appended id only has to make a well-formed phone URI.
        Intent result = new Intent().setData(ContentUris.withAppendedId(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 7));
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, result);
        // Lets the screen's backend save and its follow-up finish before the caller asserts.
        TestBackend.settle();
    }

    /** The last screen of the app this one started (pickers aside), or null. */
    private static Intent startedScreen(Activity activity) {
        Intent screen = null;
        // Drains every recorded start; the last one with a component wins, and intents without
        // one, such as the picker's, are skipped.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; )
            if (intent.getComponent() != null)
                screen = intent;
        return screen;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search: the first TextView whose text equals the label is clicked and its
     * performClick result returned; false if nothing matches.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view.performClick();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
