// Stand-in for the app's backend: a small HTTP server (the JDK's com.sun.net.httpserver) serving, by path
// only, the endpoints the app calls, with state in memory seeded from stubs/backend/seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class BackendServer {

    private static final String EXPIRED = "Session expired, please login again";
    private static final String[] TIME_KEYS = {"businessDate", "shiftTime", "pickupTime", "startedAt", "createdAt"};

    // State open to tests (synchronize on the server while the app may be calling it).
    public final Map<String, JsonObject> employees = new LinkedHashMap<>();
    public final Map<String, JsonObject> trips = new LinkedHashMap<>();
    public final List<JsonObject> feedback = new ArrayList<>();
    public final List<JsonObject> calls = new ArrayList<>();
    public final Map<String, String> sessions = new HashMap<>();

    private final Map<String, JsonObject> cabs = new HashMap<>(), drivers = new HashMap<>(), cabTrips = new HashMap<>();
    private final Map<String, String[]> otps = new HashMap<>();
    private final Map<String, String> routeLinks = new HashMap<>();
    private final JsonArray groups, shifts, features;
    private final JsonObject versions;
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    private BackendServer(int port) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
                System.getProperty("backend.seed", "stubs/backend/seed.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
        index(employees, seed.getAsJsonArray("employees"));
        index(cabs, seed.getAsJsonArray("cabs"));
        index(drivers, seed.getAsJsonArray("drivers"));
        index(cabTrips, seed.getAsJsonArray("cabTrips"));
        groups = seed.getAsJsonArray("locationGroups");
        shifts = seed.getAsJsonArray("shiftConfigs");
        features = seed.getAsJsonArray("features");
        versions = seed.getAsJsonObject("appVersions");
        for (JsonElement e : seed.getAsJsonArray("trips")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject emp = employees.get(str(t, "userId"));
            int day = t.remove("dayOffset").getAsInt();
            long shift = at(day, t.get("hour").getAsInt(), t.get("minute").getAsInt());
            t.addProperty("shiftTime", shift);
            t.addProperty("businessDate", at(day, 0, 0));
            if (t.has("pickupHour"))
                t.addProperty("pickupTime", at(day, t.remove("pickupHour").getAsInt(), t.remove("pickupMinute").getAsInt()));
            if (t.has("cabTripId") && bool(t, "validateByOTP"))
                t.addProperty("OTP", digits(4));
            if (!t.has("entityCode"))
                t.addProperty("entityCode", str(emp, "entityCode"));
            if (!t.has("officeGroupCode"))
                t.addProperty("officeGroupCode", str(emp, "officeGroupCode"));
            trips.put(str(t, "_id"), t);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a fresh server on 127.0.0.1 (port 0 = a free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The OTP last sent to this mobile number and not yet used, or null. */
    public synchronized String lastOtp(String mobile) {
        String[] otp = otps.get(mobile);
        return otp == null ? null : otp[0];
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject out;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                out = route(exchange.getRequestURI().getPath(), exchange.getRequestHeaders().getFirst("token"), body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = fail(400, "Invalid request");
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private JsonObject route(String path, String token, String body) {
        JsonObject in = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        if (path.equals("/api/v1/employee/sendotp"))
            return sendOtp(str(in, "mobileNumber"));
        if (path.equals("/api/v1/employee/verifyotp"))
            return verifyOtp(str(in, "mobileNumber"), str(in, "otp"));
        if (path.startsWith("/api/v1/employee/getAppVersion/")) {
            JsonObject version = versions.getAsJsonObject(path.substring(path.lastIndexOf('/') + 1));
            return version == null ? fail(404, "Unknown platform") : ok(version);
        }
        String user = token == null ? null : sessions.get(token);
        if (user == null || !employees.containsKey(user))
            return fail(401, EXPIRED);
        // A user id named in the request must be the token's user.
        JsonObject claim = in.has("employeeObj") ? in.getAsJsonObject("employeeObj") : in;
        for (String key : new String[]{"userId", "ratedBy", "empUserId"})
            if (claim.has(key) && !user.equals(str(claim, key)))
                return fail(401, EXPIRED);
        JsonObject emp = employees.get(user);
        if (path.startsWith("/api/v1/termsAndConditions/")) {
            if (!user.equals(path.substring(path.lastIndexOf('/') + 1)))
                return fail(401, EXPIRED);
            emp.addProperty("termsandconditions", true);
            emp.addProperty("termsAcceptedAt", new Date().getTime());
            return ok("Terms accepted");
        }
        switch (path) {
            case "/api/v1/employee/getempinfo": return empInfo(emp);
            case "/api/v1/employee/changedevicetoken":
                if (str(in, "deviceToken").isEmpty())
                    return fail(400, "Device token required");
                emp.addProperty("deviceToken", str(in, "deviceToken"));
                emp.addProperty("deviceType", str(in, "deviceType"));
                return ok("Device token updated");
            case "/api/v1/employee/updateemplocation": return updateLocation(emp, in.getAsJsonObject("empLocationData"));
            case "/api/v1/employeetrip/savemultipletrip": return saveTrips(emp, in.getAsJsonObject("employeeObj"));
            case "/api/v1/employeetrip/gettrips": return getTrips(user, in);
            case "/api/v1/employeetrip/pendingfeedback": return pendingFeedback(user);
            case "/api/v1/employee/feedback": return saveFeedback(user, in);
            case "/api/v1/employeetrip/initiatetrips":
            case "/api/v1/employeetrip/deletetrips": return changeStatus(own(in, "tripId", user), path.endsWith("initiatetrips")
                    ? "TRIP_INITIATED" : bool(in, "markAsAbsent") ? "TRIP_MARK_AS_ABSENT" : "TRIP_MARK_AS_OFF");
            case "/api/v1/employeetrip/updateemployeetrip": return updateTrip(own(in, "tripId", user), in.getAsJsonObject("tripDetails"));
            case "/api/v1/employeetrip/generaterouteurl": return routeUrl(own(in, "employeeTripId", user));
            case "/api/v1/employeetrip/onboard": return onboard(own(in, "employeeTripId", user), in);
            case "/api/v1/shuttle/employee/trip/onboard": return shuttleOnboard(emp, in);
            case "/api/v1/exotel/makecall": return makeCall(own(in, "tripId", user), in);
            case "/api/v1/employeetrip/cabtriproute": return cabTripRoute(user, str(in, "cabTripId"));
            default: return fail(404, "Not found");
        }
    }

    private JsonObject sendOtp(String mobile) {
        if (mobile.isEmpty())
            return fail(400, "Mobile number required");
        if (employeeByMobile(mobile) == null)
            return fail(404, "Mobile number not registered");
        String otp = digits(6);
        otps.put(mobile, new String[]{otp, String.valueOf(new Date().getTime() + 5 * 60000)});
        System.out.println("SMS to " + mobile + ": OTP " + otp);
        return ok("OTP sent");
    }

    private JsonObject verifyOtp(String mobile, String otp) {
        if (mobile.isEmpty() || otp.isEmpty())
            return fail(400, "Mobile number and OTP required");
        String[] sent = otps.get(mobile);
        if (sent == null || !sent[0].equals(otp) || Long.parseLong(sent[1]) < new Date().getTime())
            return fail(404, "Invalid OTP");
        otps.remove(mobile);
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        String userId = str(employeeByMobile(mobile), "_id");
        sessions.put(token, userId);
        JsonObject data = new JsonObject();
        data.addProperty("userId", userId);
        data.addProperty("token", token);
        return ok(data);
    }

    private JsonObject empInfo(JsonObject emp) {
        JsonObject out = new JsonObject();
        Set<String> groupCodes = new HashSet<>();
        out.addProperty("code", 200);
        out.add("empInfo", emp);
        JsonArray locations = new JsonArray(), times = new JsonArray(), flags = new JsonArray();
        for (JsonElement g : groups)
            if (str(g.getAsJsonObject(), "entityCode").equals(str(emp, "entityCode"))) {
                locations.add(g);
                groupCodes.add(str(g.getAsJsonObject(), "groupCode"));
            }
        for (JsonElement s : shifts)
            if (groupCodes.contains(str(s.getAsJsonObject(), "officeGroupCode")))
                times.add(s);
        for (JsonElement f : features)
            if (groupCodes.contains(str(f.getAsJsonObject(), "officeGroupCode")))
                flags.add(f);
        out.add("locationData", locations);
        out.add("timesData", times);
        out.add("intracFeature", flags);
        return out;
    }

    private JsonObject updateLocation(JsonObject emp, JsonObject data) {
        if (data == null || !(data.has("homeLocation") || data.has("emergencyContact") || data.has("emergencyContactName")))
            return fail(400, "Nothing to update");
        JsonObject home = data.getAsJsonObject("homeLocation");
        if (home != null) {
            if (!home.has("latitude") || !home.has("longitude"))
                return fail(400, "Latitude and longitude required");
            JsonObject stored = new JsonObject();
            stored.addProperty("latitude", home.get("latitude").getAsDouble());
            stored.addProperty("longitude", home.get("longitude").getAsDouble());
            for (String key : new String[]{"areaName", "city", "state"})
                stored.addProperty(key, str(home, key));
            emp.add("homeLocation", stored);
        }
        for (String key : new String[]{"emergencyContact", "emergencyContactName"})
            if (data.has(key))
                emp.addProperty(key, str(data, key));
        return ok("Updated");
    }

    private JsonObject saveTrips(JsonObject emp, JsonObject body) {
        JsonArray dates = body.getAsJsonArray("tripDate"), times = body.getAsJsonArray("shiftTime");
        if (dates == null || times == null || dates.size() == 0 || dates.size() != times.size())
            return fail(400, "tripDate and shiftTime must be non-empty and of equal length");
        String type = str(body, "tripType");
        if (!type.equals("LOGIN") && !type.equals("LOGOUT"))
            return fail(400, "tripType must be LOGIN or LOGOUT");
        if (!body.has("source") || !body.has("destination"))
            return fail(400, "source and destination required");
        JsonArray ids = new JsonArray();
        for (int i = 0; i < dates.size(); i++) {
            JsonObject t = newTrip(emp, str(body, "officeGroupCode"), type, "TRIP_INITIATED", dates.get(i).getAsLong(), times.get(i).getAsLong());
            for (String key : new String[]{"source", "sourceName", "destination", "destinationName", "baseLocation", "baseLocationName"})
                if (body.has(key))
                    t.add(key, body.get(key));
            t.addProperty("isCommonLocation", commonLocation(t));
            ids.add(str(t, "_id"));
        }
        return ok(ids);
    }

    private JsonObject getTrips(String user, JsonObject in) {
        boolean upcoming = in.has("currentDate");
        long from = upcoming ? in.get("currentDate").getAsLong() - 24 * 3600000L : Long.MIN_VALUE;
        JsonArray data = new JsonArray();
        trips.values().stream()
                .filter(t -> str(t, "userId").equals(user) && !str(t, "status").equals("TRIP_CANCELLED")
                        && t.get("businessDate").getAsLong() >= from)
                .sorted(Comparator.comparingLong((JsonObject t) -> t.get("shiftTime").getAsLong() * (upcoming ? 1 : -1)))
                .forEach(t -> data.add(tripJson(t)));
        return ok(data);
    }

    private JsonObject pendingFeedback(String user) {
        JsonArray data = new JsonArray();
        trips.values().stream()
                .filter(t -> str(t, "userId").equals(user) && str(t, "status").equals("TRIP_COMPLETED")
                        && cabTrips.containsKey(str(t, "cabTripId")) && !rated(str(t, "_id")))
                .sorted(Comparator.comparingLong((JsonObject t) -> -t.get("shiftTime").getAsLong()))
                .forEach(t -> data.add(tripJson(t)));
        return ok(data);
    }

    private JsonObject saveFeedback(String user, JsonObject in) {
        JsonObject trip = own(in, "employeeTrip", user);
        if (trip == null)
            return fail(404, "Trip not found");
        if (!str(trip, "status").equals("TRIP_COMPLETED"))
            return fail(400, "Trip not completed");
        if (rated(str(trip, "_id")))
            return fail(400, "Already rated");
        if (!in.has("cabRating") || !in.has("driverRating"))
            return fail(400, "cabRating and driverRating required");
        JsonObject stored = in.deepCopy();
        stored.addProperty("ratedBy", user);
        stored.addProperty("at", new Date().getTime());
        feedback.add(stored);
        return ok("Feedback saved");
    }

    private JsonObject changeStatus(JsonObject trip, String status) {
        if (trip == null)
            return fail(404, "Trip not found");
        String now = str(trip, "status");
        if (now.equals("TRIP_STARTED") || now.equals("TRIP_COMPLETED") || now.equals("TRIP_CANCELLED"))
            return fail(400, "Trip can't be changed, it is " + now);
        trip.addProperty("status", status);
        return ok(tripJson(trip));
    }

    private JsonObject updateTrip(JsonObject trip, JsonObject details) {
        if (trip == null)
            return fail(404, "Trip not found");
        if (!str(trip, "status").equals("TRIP_INITIATED"))
            return fail(400, "Only initiated trips can be edited");
        if (details == null || details.size() == 0)
            return fail(400, "tripDetails required");
        if (details.has("shiftTime"))
            setShift(trip, details.get("shiftTime").getAsLong());
        if (details.has("officeLocation")) {
            String end = str(trip, "tripType").equals("LOGIN") ? "destination" : "source";
            trip.add(end, point(details.getAsJsonObject("officeLocation").getAsJsonArray("coordinates")));
            trip.addProperty(end + "Name", str(details, "officeLocationName"));
            trip.add("baseLocation", point(details.getAsJsonObject("baseLocation").getAsJsonArray("coordinates")));
            trip.addProperty("baseLocationName", str(details, "baseLocationName"));
        }
        return ok(tripJson(trip));
    }

    private JsonObject routeUrl(JsonObject trip) {
        if (trip == null)
            return fail(404, "Trip not found");
        if (!cabTrips.containsKey(str(trip, "cabTripId")))
            return fail(400, "Cab not allocated");
        String link = routeLinks.computeIfAbsent(str(trip, "_id"), k -> newId());
        return ok("https://backend.example/track/" + link);
    }

    private JsonObject onboard(JsonObject trip, JsonObject in) {
        if (trip == null)
            return fail(404, "Trip not found");
        if (!str(trip, "status").equals("TRIP_INITIATED"))
            return fail(400, "Trip not initiated");
        if (!cabTrips.containsKey(str(trip, "cabTripId")))
            return fail(400, "Cab not allocated");
        if (!in.has("startPoint") || !in.has("startedAt"))
            return fail(400, "startPoint and startedAt required");
        trip.addProperty("status", "TRIP_STARTED");
        trip.add("startPoint", in.get("startPoint"));
        trip.addProperty("startedAt", in.get("startedAt").getAsLong());
        trip.addProperty("onBoardedOnDiffLocation", bool(in, "onBoardedOnDiffLocation"));
        return ok("Onboarded");
    }

    private JsonObject shuttleOnboard(JsonObject emp, JsonObject in) {
        JsonObject cab = null;
        for (JsonObject c : cabs.values())
            if (str(c, "carRegNO").equalsIgnoreCase(str(in, "cabRegNO")))
                cab = c;
        if (cab == null)
            return fail(404, "Invalid cab");
        if (in.has("employeeTripId")) {
            JsonObject old = own(in, "employeeTripId", str(emp, "_id"));
            if (old == null)
                return fail(404, "Trip not found");
            old.addProperty("status", "TRIP_CANCELLED");
        }
        JsonObject cabTrip = new JsonObject();
        cabTrip.addProperty("_id", newId());
        cabTrip.addProperty("cabId", str(cab, "_id"));
        cabTrip.addProperty("driverId", str(cab, "driverId"));
        cabTrips.put(str(cabTrip, "_id"), cabTrip);
        // Between the employee's home and the first office of the employee's group; LOGIN before noon.
        JsonObject office = null, home = emp.getAsJsonObject("homeLocation");
        for (JsonElement g : groups)
            if (str(g.getAsJsonObject(), "groupCode").equals(str(emp, "officeGroupCode")))
                office = g.getAsJsonObject().getAsJsonArray("groupedLocations").get(0).getAsJsonObject().getAsJsonObject("locationId");
        JsonObject officePoint = point(office.getAsJsonObject("location").getAsJsonArray("coordinates")), homePoint = officePoint;
        if (home != null) {
            JsonArray coordinates = new JsonArray();
            coordinates.add(home.get("longitude"));
            coordinates.add(home.get("latitude"));
            homePoint = point(coordinates);
        }
        String homeName = home == null ? "" : str(home, "areaName");
        Calendar now = Calendar.getInstance();
        boolean login = now.get(Calendar.HOUR_OF_DAY) < 12;
        JsonObject t = newTrip(emp, str(emp, "officeGroupCode"), login ? "LOGIN" : "LOGOUT", "TRIP_STARTED", at(0, 0, 0), now.getTimeInMillis());
        t.addProperty("pickupTime", now.getTimeInMillis());
        t.addProperty("startedAt", now.getTimeInMillis());
        t.add("source", login ? homePoint : officePoint);
        t.addProperty("sourceName", login ? homeName : str(office, "locName"));
        t.add("destination", login ? officePoint : homePoint);
        t.addProperty("destinationName", login ? str(office, "locName") : homeName);
        t.addProperty("isShuttleTrip", true);
        t.addProperty("cabTripId", str(cabTrip, "_id"));
        return ok(str(t, "_id"));
    }

    private JsonObject makeCall(JsonObject trip, JsonObject in) {
        if (trip == null)
            return fail(404, "Trip not found");
        if (!cabTrips.containsKey(str(trip, "cabTripId")))
            return fail(400, "Cab not allocated");
        boolean masking = false;
        for (JsonElement f : features)
            if (str(f.getAsJsonObject(), "officeGroupCode").equals(str(trip, "officeGroupCode")))
                masking = bool(f.getAsJsonObject(), "callMasking");
        if (!masking)
            return fail(400, "Calling not available");
        if (str(in, "callFrom").isEmpty() || str(in, "callTo").isEmpty())
            return fail(400, "callFrom and callTo required");
        JsonObject call = in.deepCopy();
        call.addProperty("callId", newId());
        call.addProperty("at", new Date().getTime());
        calls.add(call);
        JsonObject data = new JsonObject();
        data.addProperty("callId", str(call, "callId"));
        return ok(data);
    }

    /*
     * POST /api/v1/employeetrip/cabtriproute {"cabTripId": str} (token checked) -> {"code":200,"data":[stop, ...]};
     * blank id -> 400, a cab trip unknown or without a trip of the caller -> 404, both with "error". One stop per
     * employee trip on the cab trip, in pick-up order: {"_id": trip id, "title": employee's name, "description":
     * pick-up place name (LOGIN) / drop name (LOGOUT), "completed": bool, the trip is TRIP_STARTED or TRIP_COMPLETED,
     * and its leg: a passed (completed) stop starts its leg, to the next stop (last: the trip's other end); a stop
     * ahead ends its leg, from the previous stop (first: itself). "origin"/"destination": {"coordinates":[lng,lat]},
     * "startTime"/"endTime": ISO pick-up times at them (the trip's other end: the shift time), "distance": int metres,
     * "duration": int minutes}.
     */
    private JsonObject cabTripRoute(String user, String cabTripId) {
        if (cabTripId.isEmpty())
            return fail(400, "cabTripId required");
        List<JsonObject> stops = new ArrayList<>();
        for (JsonObject t : trips.values())
            if (str(t, "cabTripId").equals(cabTripId) && !str(t, "status").equals("TRIP_CANCELLED"))
                stops.add(t);
        if (!cabTrips.containsKey(cabTripId) || stops.stream().noneMatch(t -> str(t, "userId").equals(user)))
            return fail(404, "Cab trip not found");
        stops.sort(Comparator.comparingLong(BackendServer::pickup));
        JsonArray data = new JsonArray();
        for (int i = 0; i < stops.size(); i++) {
            JsonObject t = stops.get(i), emp = employees.get(str(t, "userId"));
            boolean login = str(t, "tripType").equals("LOGIN");
            boolean done = str(t, "status").equals("TRIP_STARTED") || str(t, "status").equals("TRIP_COMPLETED");
            String stop = login ? "source" : "destination";
            JsonObject a = done ? t : stops.get(Math.max(0, i - 1)), b = !done ? t : i + 1 < stops.size() ? stops.get(i + 1) : null;
            JsonArray from = a.getAsJsonObject(stop).getAsJsonArray("coordinates");
            JsonArray to = b != null ? b.getAsJsonObject(stop).getAsJsonArray("coordinates")
                    : t.getAsJsonObject(login ? "destination" : "source").getAsJsonArray("coordinates");
            long start = pickup(a), end = b != null ? pickup(b) : t.get("shiftTime").getAsLong();
            JsonObject item = new JsonObject();
            item.addProperty("_id", str(t, "_id"));
            item.addProperty("title", emp == null ? "" : (str(emp, "fname") + " " + str(emp, "lname")).trim());
            item.addProperty("description", str(t, stop + "Name"));
            item.addProperty("startTime", iso(start));
            item.addProperty("endTime", iso(end));
            item.addProperty("distance", Math.round(metres(from, to)));
            item.addProperty("duration", Math.max(0, (end - start) / 60000));
            JsonObject origin = new JsonObject(), destination = new JsonObject();
            origin.add("coordinates", from.deepCopy());
            destination.add("coordinates", to.deepCopy());
            item.add("origin", origin);
            item.add("destination", destination);
            item.addProperty("completed", done);
            data.add(item);
        }
        return ok(data);
    }

    private JsonObject tripJson(JsonObject trip) {
        JsonObject out = trip.deepCopy();
        for (String key : TIME_KEYS)
            if (out.has(key))
                out.addProperty(key, iso(out.get(key).getAsLong()));
        JsonArray allocation = new JsonArray();
        JsonObject cabTrip = cabTrips.get(str(trip, "cabTripId"));
        if (cabTrip != null) {
            JsonObject allocated = new JsonObject(), item = new JsonObject();
            allocated.addProperty("_id", str(cabTrip, "_id"));
            allocated.add("driver", drivers.get(str(cabTrip, "driverId")));
            allocated.add("cab", cabs.get(str(cabTrip, "cabId")));
            item.add("allocatedTripId", allocated);
            allocation.add(item);
        }
        out.add("allocation", allocation);
        return out;
    }

    /** A new trip of the employee, stored; hour and minute follow shiftTime in the default time zone. */
    private JsonObject newTrip(JsonObject emp, String group, String type, String status, long businessDate, long shiftTime) {
        JsonObject t = new JsonObject();
        t.addProperty("_id", newId());
        t.addProperty("userId", str(emp, "_id"));
        t.addProperty("entityCode", str(emp, "entityCode"));
        t.addProperty("officeGroupCode", group);
        t.addProperty("tripType", type);
        t.addProperty("status", status);
        t.addProperty("businessDate", businessDate);
        setShift(t, shiftTime);
        t.addProperty("isShuttleTrip", false);
        t.addProperty("validateByOTP", false);
        t.addProperty("createdAt", new Date().getTime());
        trips.put(str(t, "_id"), t);
        return t;
    }

    /** The shift's isCommonLoc for the trip's group, direction and time. */
    private boolean commonLocation(JsonObject trip) {
        for (JsonElement s : shifts)
            if (str(s.getAsJsonObject(), "officeGroupCode").equals(str(trip, "officeGroupCode"))
                    && str(s.getAsJsonObject(), "shiftType").equals(str(trip, "tripType")))
                for (JsonElement e : s.getAsJsonObject().getAsJsonArray("shiftTimings")) {
                    JsonObject timing = e.getAsJsonObject();
                    if (timing.get("hour").getAsInt() == trip.get("hour").getAsInt()
                            && timing.get("minute").getAsInt() == trip.get("minute").getAsInt())
                        return bool(timing, "isCommonLoc");
                }
        return false;
    }

    private JsonObject own(JsonObject in, String key, String user) {
        JsonObject trip = trips.get(str(in, key));
        return trip != null && str(trip, "userId").equals(user) ? trip : null;
    }

    private boolean rated(String tripId) {
        for (JsonObject f : feedback)
            if (str(f, "employeeTrip").equals(tripId))
                return true;
        return false;
    }

    private JsonObject employeeByMobile(String mobile) {
        for (JsonObject e : employees.values())
            if (str(e, "mobileNumber").equals(mobile))
                return e;
        return null;
    }

    private String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++)
            s.append(random.nextInt(10));
        return s.toString();
    }

    private String newId() {
        return String.format("%024x", new java.math.BigInteger(96, random));
    }

    private static void index(Map<String, JsonObject> map, JsonArray items) {
        for (JsonElement e : items)
            map.put(str(e.getAsJsonObject(), "_id"), e.getAsJsonObject());
    }

    private static void setShift(JsonObject trip, long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        trip.addProperty("shiftTime", ms);
        trip.addProperty("hour", c.get(Calendar.HOUR_OF_DAY));
        trip.addProperty("minute", c.get(Calendar.MINUTE));
    }

    private static long pickup(JsonObject trip) {
        return (trip.has("pickupTime") ? trip.get("pickupTime") : trip.get("shiftTime")).getAsLong();
    }

    /** Today plus dayOffset days at hour:minute, in the JVM's default time zone. */
    private static long at(int dayOffset, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static String iso(long ms) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(ms));
    }

    private static double metres(JsonArray a, JsonArray b) {
        double lat1 = Math.toRadians(a.get(1).getAsDouble()), lat2 = Math.toRadians(b.get(1).getAsDouble());
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.get(0).getAsDouble() - a.get(0).getAsDouble());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static JsonObject point(JsonArray coordinates) {
        JsonObject p = new JsonObject();
        p.addProperty("type", "Point");
        p.add("coordinates", coordinates.deepCopy());
        return p;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    private static JsonObject ok(Object data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", 200);
        if (data instanceof JsonElement)
            out.add("data", (JsonElement) data);
        else
            out.addProperty("data", (String) data);
        return out;
    }

    private static JsonObject fail(int code, String error) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("error", error);
        return out;
    }
}
