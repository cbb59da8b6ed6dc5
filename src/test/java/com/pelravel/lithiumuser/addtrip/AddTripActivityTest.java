/*
 * Robolectric tests of the add-trip wizard. Each test starts a signed-in backend, opens
 * MainActivity, and reaches AddTripActivity either from the intent the add button started or
 * directly with an action plus the ADD_TRIP category. It then walks the pager's three pages
 * (office, shift time, days) by clicking rows and the next button. Results are checked in the
 * backend's trip map, where trips carrying createdAt count as created, and in the main list. The
 * helpers read only shown views, so rows() and row() see just the page currently on screen.
 * restart() swaps in a backend built from an edited seed for cases the default seed lacks.
 */
package com.pelravel.lithiumuser.addtrip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.TestBackend;
import com.pelravel.lithiumuser.activities.AddTripActivity;
import com.pelravel.lithiumuser.activities.MainActivity;
import com.pelravel.lithiumuser.utilities.CustomViewPager;
import com.pelravel.lithiumuser.utilities.ObservableSingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding trips with the three-step wizard (AddTripActivity), from the main screen's add button. */
@RunWith(RobolectricTestRunner.class)
public class AddTripActivityTest {
    /**
     * Prefix for the wizard's intent actions and category. The wizard checks both, as
     * invalidAccessShowsToastAndEmptyPager shows.
     */
    private static final String PKG = "com.pelravel.lithiumuser";
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestBackend.start();
        TestBackend.signIn(backend, "emp1");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void wizardCreatesTwoDaysOfLoginTripsAndTheListShowsThem() {
        ActivityController<MainActivity> main = startMain();
        View add = main.get().findViewById(R.id.b_add);
        View loginButton = main.get().findViewById(R.id.b_login);
        // One trip to Tower B exists beforehand; after two are added the end of the test expects
        // three.
        assertEquals(1, rowsTo(main.get(), "Tower B"));
        add.performClick();
        // The add button's tag changes with each tap: "s" after the first tap, which also shows
        // the login button, and "o" after the second. A third tap follows before the login choice.
        assertEquals("s", add.getTag());
        assertTrue(loginButton.isShown());
        add.performClick();
        assertEquals("o", add.getTag());
        add.performClick();
        // t_login starts the wizard with the LOGIN_TRIP action and the ADD_TRIP category.
        main.get().findViewById(R.id.t_login).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PKG + ".LOGIN_TRIP", intent.getAction());
        assertTrue(intent.getCategories().contains(PKG + ".ADD_TRIP"));
        // Paused and stopped while the wizard runs, so that it can be restarted and resumed later
        // to show the new trips.
        main.pause().stop();

        // Robolectric only records the started intent, so the wizard is built from it here.
        AddTripActivity wizard = Robolectric.buildActivity(AddTripActivity.class, intent).setup().get();
        TestBackend.settle();
        assertEquals("Select Office", title(wizard));
        assertEquals(Arrays.asList("Tower A", "Tower B"), rows(wizard));
        row(wizard, "Tower B").performClick();
        next(wizard);
        assertEquals("Select Login Time", title(wizard));
        assertEquals(Arrays.asList("08:00 AM", "09:00 AM", "10:30 AM"), rows(wizard));
        row(wizard, "09:00 AM").performClick();
        next(wizard);
        assertEquals("Select Days", title(wizard));
        // On the last page the next button reads CREATE.
        assertEquals("CREATE", ((TextView) wizard.findViewById(R.id.b_next)).getText().toString());
        List<String> days = rows(wizard);
        assertEquals(7, days.size());
        // The second and third days: never today, whatever the time of day.
        row(wizard, days.get(1)).performClick();
        row(wizard, days.get(2)).performClick();

        // A failed save brings the wizard back with its choices.
        synchronized (backend) {
            // Removing this session makes the save fail.
            backend.sessions.remove("token-emp1");
        }
        next(wizard);
        TestBackend.settle();
        assertEquals("Error !!", ShadowToast.getTextOfLatestToast());
        assertFalse(wizard.isFinishing());
        assertTrue(wizard.findViewById(R.id.pager).isShown());
        // Still five trips, the same count as before any save, so the failed save created nothing.
        assertEquals(5, backend.trips.size());

        synchronized (backend) {
            backend.sessions.put("token-emp1", "emp1");
        }
        // A CREATE that goes through hides the pager at once. A back press during the save does
        // not finish the wizard; it finishes only after settle.
        next(wizard);
        assertFalse(wizard.findViewById(R.id.pager).isShown());
        wizard.onBackPressed();
        assertFalse(wizard.isFinishing());
        TestBackend.settle();
        assertTrue(wizard.isFinishing());

        List<JsonObject> created = createdTrips();
        // One trip per chosen day, sorted by shiftTime, so index 0 belongs to days.get(1).
        assertEquals(2, created.size());
        SimpleDateFormat dayLabel = new SimpleDateFormat("EEEE, dd MMM", Locale.getDefault());
        for (int i = 0; i < 2; i++) {
            long shift = created.get(i).get("shiftTime").getAsLong();
            // Each shiftTime formats to the label of the day clicked, and businessDate is local
            // midnight of that same day.
            assertEquals(days.get(i + 1), dayLabel.format(shift));
            ZonedDateTime day = Instant.ofEpochMilli(shift).atZone(ZoneId.systemDefault());
            assertEquals(day.toLocalDate().atStartOfDay(day.getZone()).toInstant().toEpochMilli(),
                    created.get(i).get("businessDate").getAsLong());
            // hour and minute print as raw JSON numbers, so 09:00 AM shows as 9:0. For a login
            // trip the chosen office is the destination.
            assertEquals("LOGIN 9:0 Koramangala [77.6245,12.9352] > Tower B [77.6958,12.9775] base Tech Park [77.695,12.978] GRP1",
                    summary(created.get(i)));
        }

        // Once restarted and resumed, the list shows three rows to Tower B: the seeded one plus
        // the two new ones.
        main.restart().resume();
        TestBackend.settle();
        assertEquals(3, rowsTo(main.get(), "Tower B"));
    }

    @Test
    public void eachStepRefusesToGoOnWithoutAChoiceAndBackStepsBack() {
        startMain();
        AddTripActivity wizard = wizard(PKG + ".LOGIN_TRIP");
        CustomViewPager pager = wizard.findViewById(R.id.pager);
        // Next with nothing chosen shows a toast and leaves the pager on its page. The same is
        // tried on each of the three pages.
        next(wizard);
        assertEquals("Select any office", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());
        row(wizard, "Tower A").performClick();
        next(wizard);
        // The first next moves on; the second is pressed on the time page with no time chosen.
        next(wizard);
        assertEquals("Select any shift time", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pager.getCurrentItem());
        row(wizard, "08:00 AM").performClick();
        next(wizard);
        next(wizard);
        assertEquals("Select any date", ShadowToast.getTextOfLatestToast());
        assertEquals(2, pager.getCurrentItem());
        TestBackend.settle();
        // Settling and still finding five trips shows that the refused CREATE sent nothing.
        assertEquals(5, backend.trips.size());

        // b_back and onBackPressed both step back one page. The button reads NEXT again once the
        // last page is left.
        wizard.findViewById(R.id.b_back).performClick();
        assertEquals("Select Login Time", title(wizard));
        assertEquals("NEXT", ((TextView) wizard.findViewById(R.id.b_next)).getText().toString());
        wizard.onBackPressed();
        assertEquals("Select Office", title(wizard));
        assertEquals(0, pager.getCurrentItem());
        assertFalse(wizard.isFinishing());
        // A back press on the first page finishes the wizard.
        wizard.onBackPressed();
        assertTrue(wizard.isFinishing());

        // A destroyed wizard's pages no longer listen for events.
        int listening = ObservableSingleton.getInstance().countObservers();
        // A full create-to-destroy cycle; equal counts before and after show that its pages
        // unregistered.
        Robolectric.buildActivity(AddTripActivity.class, wizard.getIntent()).setup().pause().stop().destroy();
        assertEquals(listening, ObservableSingleton.getInstance().countObservers());
    }

    @Test
    public void invalidAccessShowsToastAndEmptyPager() {
        startMain();
        // Each intent lacks one part: the ADD_TRIP category, an add action (it has EDIT_TRIP), any
        // action, or any category.
        Intent[] intents = {
                new Intent().addCategory(Intent.CATEGORY_DEFAULT).setAction(PKG + ".LOGIN_TRIP"),
                new Intent().addCategory(PKG + ".ADD_TRIP").setAction(PKG + ".EDIT_TRIP"),
                new Intent().addCategory(PKG + ".ADD_TRIP"),
                new Intent().setAction(PKG + ".LOGIN_TRIP")};
        for (Intent intent : intents) {
            // Reset so each intent's toast is checked on its own, with none left over from the
            // previous intent.
            ShadowToast.reset();
            intent.setClass(RuntimeEnvironment.getApplication(), AddTripActivity.class);
            AddTripActivity wizard = Robolectric.buildActivity(AddTripActivity.class, intent).setup().get();
            TestBackend.settle();
            assertEquals("Invalid access", ShadowToast.getTextOfLatestToast());
            // An invalid intent leaves the pager with no pages.
            assertEquals(0, ((ViewGroup) wizard.findViewById(R.id.pager)).getChildCount());
        }
    }

    @Test
    public void officesFollowTheDirectionAPassedTimeStartsTomorrowAndLogoutTripsRunFromTheOffice() {
        // Annex Block has only a login shift at 00:00. It appears among the login wizard's offices
        // but not among the logout wizard's.
        restartWithAnnex();
        startMain();
        AddTripActivity login = wizard(PKG + ".LOGIN_TRIP");
        assertEquals(Arrays.asList("Annex Block", "Tower A", "Tower B"), rows(login));
        // Another office replaces the shift list and drops the chosen shift.
        row(login, "Tower A").performClick();
        next(login);
        row(login, "08:00 AM").performClick();
        login.findViewById(R.id.b_back).performClick();
        row(login, "Annex Block").performClick();
        next(login);
        assertEquals(Arrays.asList("12:00 AM"), rows(login));
        next(login);
        assertEquals("Select any shift time", ShadowToast.getTextOfLatestToast());
        // 00:00 has always passed today: the seven days start tomorrow.
        row(login, "12:00 AM").performClick();
        next(login);
        List<String> days = new ArrayList<>();
        // The expected labels are seven days starting tomorrow, in the wizard's EEEE, dd MMM form.
        // For example, if today is a Monday, the list runs Tuesday through the next Monday.
        for (LocalDate day = LocalDate.now().plusDays(1); days.size() < 7; day = day.plusDays(1))
            days.add(DateTimeFormatter.ofPattern("EEEE, dd MMM", Locale.getDefault()).format(day));
        assertEquals(days, rows(login));

        // A second wizard on the same backend. Logout trips list only the offices that have logout
        // shifts.
        AddTripActivity logout = wizard(PKG + ".LOGOUT_TRIP");
        assertEquals(Arrays.asList("Tower A", "Tower B"), rows(logout));
        row(logout, "Tower A").performClick();
        next(logout);
        assertEquals("Select Logout Time", title(logout));
        row(logout, "05:00 PM").performClick();
        next(logout);
        // Picks the second day offered.
        row(logout, rows(logout).get(1)).performClick();
        next(logout);
        TestBackend.settle();
        assertTrue(logout.isFinishing());
        // For a logout trip the office is the source, and Koramangala, the login trips' source, is
        // the destination. 05:00 PM prints as 17:0.
        assertEquals("LOGOUT 17:0 Tower A [77.6945,12.9785] > Koramangala [77.6245,12.9352] base Tech Park [77.695,12.978] GRP1",
                summary(createdTrips().get(0)));
    }

    @Test
    public void addButtonOpensTheOnlyKindOfShiftDirectly() {
        // Each case drops one shift type from the seed and names the expected action. With only
        // LOGIN shifts left, add starts LOGIN_TRIP; with only LOGOUT shifts left, it starts
        // LOGOUT_TRIP.
        String[][] cases = {{"LOGOUT", PKG + ".LOGIN_TRIP"}, {"LOGIN", PKG + ".LOGOUT_TRIP"}};
        for (final String[] c : cases) {
            restart(seed -> {
                JsonArray kept = new JsonArray();
                for (JsonElement s : seed.getAsJsonArray("shiftConfigs"))
                    if (!s.getAsJsonObject().get("shiftType").getAsString().equals(c[0])) kept.add(s);
                seed.add("shiftConfigs", kept);
            });
            // Written before MainActivity is built. With it set, a single tap on add starts the
            // wizard and the login button stays hidden.
            RuntimeEnvironment.getApplication().getSharedPreferences("Lithium", Context.MODE_PRIVATE)
                    .edit().putBoolean("adhoc enabled", true).commit();
            ActivityController<MainActivity> main = startMain();
            main.get().findViewById(R.id.b_add).performClick();
            assertEquals(c[1], shadowOf(main.get()).getNextStartedActivity().getAction());
            assertFalse(main.get().findViewById(R.id.b_login).isShown());
            // Destroyed so the next case starts its own MainActivity on its restarted backend.
            main.pause().stop().destroy();
        }
    }

    private ActivityController<MainActivity> startMain() {
        // Builds MainActivity through resume and settles before returning it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestBackend.settle();
        return main;
    }

    private AddTripActivity wizard(String action) {
        // The same category and action shape as the intent the add button starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddTripActivity.class)
                .addCategory(PKG + ".ADD_TRIP").setAction(action);
        AddTripActivity wizard = Robolectric.buildActivity(AddTripActivity.class, intent).setup().get();
        TestBackend.settle();
        return wizard;
    }

    /** A fresh backend whose seed the change has edited; the same employee signed in. */
    private void restart(Consumer<JsonObject> change) {
        // The old server is stopped before the new one starts. The new one gets the seed after
        // change has edited it.
        backend.stop();
        backend = TestBackend.start(change);
        TestBackend.signIn(backend, "emp1");
    }

    /** Adds office group GRP2 ("Annex Block") of the employee's entity, with one login shift at 00:00. */
    private void restartWithAnnex() {
        restart(seed -> {
            seed.getAsJsonArray("locationGroups").add(JsonParser.parseString("{\"_id\":\"grp2\",\"entityCode\":\"ENT1\","
                    + "\"groupCode\":\"GRP2\",\"locName\":\"Annex\",\"location\":{\"type\":\"Point\",\"coordinates\":[77.6,12.9]},"
                    + "\"groupedLocations\":[{\"locationId\":{\"_id\":\"loc3\",\"locName\":\"Annex Block\","
                    + "\"location\":{\"type\":\"Point\",\"coordinates\":[77.61,12.91]}}}]}"));
            seed.getAsJsonArray("shiftConfigs").add(JsonParser.parseString("{\"_id\":\"shift-annex\",\"entityCode\":\"ENT1\","
                    + "\"officeGroupCode\":\"GRP2\",\"shiftType\":\"LOGIN\",\"shiftTimings\":[{\"hour\":0,\"minute\":0}]}"));
        });
    }

    /**
     * Trips carrying createdAt are taken as the ones the wizard made. Sorting by shiftTime puts
     * them in day order.
     */
    private List<JsonObject> createdTrips() {
        List<JsonObject> created = new ArrayList<>();
        synchronized (backend) {
            for (JsonObject trip : backend.trips.values())
                if (trip.has("createdAt")) created.add(trip);
        }
        created.sort((a, b) -> Long.compare(a.get("shiftTime").getAsLong(), b.get("shiftTime").getAsLong()));
        return created;
    }

    private static String summary(JsonObject trip) {
        // hour and minute are appended as JSON elements, so 9 and 0 print as 9:0, and coordinates
        // print as JSON arrays such as [77.6958,12.9775].
        return trip.get("tripType").getAsString() + " " + trip.get("hour") + ":" + trip.get("minute")
                + " " + trip.get("sourceName").getAsString() + " " + trip.getAsJsonObject("source").get("coordinates")
                + " > " + trip.get("destinationName").getAsString() + " " + trip.getAsJsonObject("destination").get("coordinates")
                + " base " + trip.get("baseLocationName").getAsString() + " " + trip.getAsJsonObject("baseLocation").get("coordinates")
                + " " + trip.get("officeGroupCode").getAsString();
    }

    private static void next(Activity activity) {
        activity.findViewById(R.id.b_next).performClick();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.t_title)).getText().toString();
    }

    /** The texts of the rows on the page shown. */
    private static List<String> rows(Activity activity) {
        List<String> texts = new ArrayList<>();
        // Only shown TextViews count, which keeps the pager's off-screen pages out.
        for (TextView name : shown(activity.findViewById(R.id.pager), new ArrayList<>())) texts.add(name.getText().toString());
        return texts;
    }

    private static View row(Activity activity, String text) {
        for (TextView name : shown(activity.findViewById(R.id.pager), new ArrayList<>()))
            if (name.getText().toString().equals(text)) return (View) name.getParent();
        // Fails with the visible rows listed, so a wrong label shows what was offered.
        throw new AssertionError("no row " + text + " in " + rows(activity));
    }

    private static int rowsTo(Activity main, String office) {
        ViewGroup list = main.findViewById(R.id.trips_list);
        int count = 0;
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.t_to)).getText().toString().equals(office)) count++;
        return count;
    }

    private static List<TextView> shown(View view, List<TextView> out) {
        // A depth-first walk in child order. A hidden view is skipped along with its children,
        // since the walk only descends into shown groups.
        if (view.isShown() && view instanceof TextView) out.add((TextView) view);
        if (view.isShown() && view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) shown(((ViewGroup) view).getChildAt(i), out);
        return out;
    }
}
