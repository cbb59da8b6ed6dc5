/*
 * Stores and loads UserProfile objects in the `user_details` table, writing through a 23-parameter
 * INSERT OR REPLACE or a 24-parameter UPDATE OR IGNORE and reading with SELECT * either once or
 * through an observed LiveData. The two write adapters and the two readers share one column
 * layout. Plain strings are bound by position, three Boolean flags are stored as 1, 0 or NULL, and
 * three fields pass through the two converter fields as JSON text. An embedded home place is
 * flattened into six loc_ columns. Write methods call __db.f() before a try, __db.h() after the
 * work succeeds and __db.g() in finally, and both readers map only the first row, giving null when
 * the query returns none.
 */
package com.pelravel.lithiumuser.dbutilities;

import android.arch.b.b.b_2;
import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import com.pelravel.lithiumuser.dbutilities.models.PlaceRecord;

import java.util.Set;

/**
 * Every write and read path here must agree on the same 23 columns and the same field-to-column
 * pairing; changing one path without the others makes a field come back different from what was
 * stored.
 */
public class UserDaoImpl implements UserProfileDao {

    /**
     * The single shared object that the constructor passes to every adapter and prepared
     * statement, and that each public method calls into directly.
     */
    private final android.arch.b.b.f __db;

    /**
     * Holds the INSERT OR REPLACE text and its binding code; insertAndGetId is its only caller.
     */
    private final android.arch.b.b.c __insertionAdapterOfUserProfile;

    /**
     * Holds the UPDATE OR IGNORE text and its 24-position binding code; only update calls it.
     */
    private final b_2 __updateAdapterOfUserProfile;

    private final android.arch.b.b.j __preparedStmtOfUpdateStatus;

    /**
     * Wraps the unconditional DELETE; deleteAll takes a statement from it with c() and passes that
     * statement back to its a(...) when done.
     */
    private final android.arch.b.b.j __preparedStmtOfDeleteAll;

    /**
     * Turns the value of getLocations into text for `office_locations` and back with fromJson; one
     * instance is shared by both write adapters and both readers.
     */
    private final PassengerListConverter __officeLocationConverter = new PassengerListConverter();

    /**
     * One instance serves both `login_times` and `logout_times`, so those two columns always use
     * the same text format.
     */
    private final WaypointListConverter __timesConverter = new WaypointListConverter();

    /**
     * Only wires the four statement holders to __db; the SQL each one uses comes from its
     * overridden a(), and no row is read or written here.
     */
    public UserDaoImpl(android.arch.b.b.f __db) {
        this.__db = __db;
        this.__insertionAdapterOfUserProfile = new android.arch.b.b.c<UserProfile>(__db) {
            @Override
            public String a() {
                // In SQLite, OR REPLACE removes any existing row that conflicts with the new one
                // on a unique constraint before inserting, so a conflicting profile replaces the
                // stored row instead of failing. The 23 placeholders follow the column list in
                // order.
                return "INSERT OR REPLACE INTO `user_details`(`_id`,`token`,`user_name`,`status`,`entity_name`,`entity_code`,`email`,`emp_id`,`mobile`,`mobile_status`,`isMale`,`is_location_edit`,`eme_number`,`eme_name`,`office_locations`,`login_times`,`logout_times`,`loc_latitude`,`loc_longitude`,`loc_name`,`loc_area`,`loc_city`,`loc_state`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Each 1-based position gets the one-argument stmt.a(index) when its value is null and
            // the two-argument form otherwise. Position 4, named `status` in the SQL, takes
            // getEntityName, and position 5, named `entity_name`, takes getCity; both readers set
            // these fields back from the same columns, so the values round-trip as written.
            @Override
            public void a(android.arch.b.a.f stmt, UserProfile value) {
                if (value.getId() == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.getId());
                }
                if (value.getToken() == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.getToken());
                }
                if (value.getFullName() == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, value.getFullName());
                }
                if (value.getEntityName() == null) {
                    stmt.a(4);
                } else {
                    stmt.a(4, value.getEntityName());
                }
                if (value.getCity() == null) {
                    stmt.a(5);
                } else {
                    stmt.a(5, value.getCity());
                }
                if (value.getEntityCode() == null) {
                    stmt.a(6);
                } else {
                    stmt.a(6, value.getEntityCode());
                }
                if (value.getEmail() == null) {
                    stmt.a(7);
                } else {
                    stmt.a(7, value.getEmail());
                }
                if (value.getEmpId() == null) {
                    stmt.a(8);
                } else {
                    stmt.a(8, value.getEmpId());
                }
                if (value.getMobileNumber() == null) {
                    stmt.a(9);
                } else {
                    stmt.a(9, value.getMobileNumber());
                }
                final Integer _tmp;
                // Three-state Boolean to Integer: TRUE gives 1, FALSE gives 0, and null stays null
                // and takes the one-argument branch. The null check comes first, so a null getter
                // never reaches unboxing.
                _tmp = value.getMobileStatus() == null ? null : value.getMobileStatus() ? 1 : 0;
                if (_tmp == null) {
                    stmt.a(10);
                } else {
                    stmt.a(10, _tmp);
                }
                final Integer _tmp_1;
                // Same 1, 0 or null encoding as the mobile status; a stored 1 reads back as TRUE.
                _tmp_1 = value.isMale() == null ? null : value.isMale() ? 1 : 0;
                if (_tmp_1 == null) {
                    stmt.a(11);
                } else {
                    stmt.a(11, _tmp_1);
                }
                final Integer _tmp_2;
                // Same encoding again. The readers treat any non-zero integer as true, so only 0
                // reads back as false.
                _tmp_2 = value.isHomeLocationEditable() == null ? null : value.isHomeLocationEditable() ? 1 : 0;
                if (_tmp_2 == null) {
                    stmt.a(12);
                } else {
                    stmt.a(12, _tmp_2);
                }
                if (value.getEmergencyContact() == null) {
                    stmt.a(13);
                } else {
                    stmt.a(13, value.getEmergencyContact());
                }
                if (value.getEmergencyContactName() == null) {
                    stmt.a(14);
                } else {
                    stmt.a(14, value.getEmergencyContactName());
                }
                String _tmp_3;
                // The converter's output is bound unchanged, with no length or format check; if
                // toJson returns null, position 15 takes the one-argument branch.
                _tmp_3 = __officeLocationConverter.toJson(value.getLocations());
                if (_tmp_3 == null) {
                    stmt.a(15);
                } else {
                    stmt.a(15, _tmp_3);
                }
                String _tmp_4;
                // Login and logout shifts go through the same converter into positions 16 and 17.
                // Swapping the two getters here would swap the columns in storage, because the
                // readers map each column back by name.
                _tmp_4 = __timesConverter.toJson(value.getLoginShifts());
                if (_tmp_4 == null) {
                    stmt.a(16);
                } else {
                    stmt.a(16, _tmp_4);
                }
                String _tmp_5;
                _tmp_5 = __timesConverter.toJson(value.getLogoutShifts());
                if (_tmp_5 == null) {
                    stmt.a(17);
                } else {
                    stmt.a(17, _tmp_5);
                }
                // The home place fills positions 18 to 23. Latitude and longitude go straight to
                // the two-argument form with no null test, while the four string fields that
                // follow are each checked.
                final PlaceRecord _tmpHomeLocation = value.getHomeLocation();
                if (_tmpHomeLocation != null) {
                    stmt.a(18, _tmpHomeLocation.getLatitude());
                    stmt.a(19, _tmpHomeLocation.getLongitude());
                    if (_tmpHomeLocation.getName() == null) {
                        stmt.a(20);
                    } else {
                        stmt.a(20, _tmpHomeLocation.getName());
                    }
                    if (_tmpHomeLocation.getAreaName() == null) {
                        stmt.a(21);
                    } else {
                        stmt.a(21, _tmpHomeLocation.getAreaName());
                    }
                    if (_tmpHomeLocation.getCity() == null) {
                        stmt.a(22);
                    } else {
                        stmt.a(22, _tmpHomeLocation.getCity());
                    }
                    if (_tmpHomeLocation.getState() == null) {
                        stmt.a(23);
                    } else {
                        stmt.a(23, _tmpHomeLocation.getState());
                    }
                } else {
                    // This branch covers all six positions 18 to 23 as well, so no loc_ slot is
                    // skipped whichever branch runs.
                    stmt.a(18);
                    stmt.a(19);
                    stmt.a(20);
                    stmt.a(21);
                    stmt.a(22);
                    stmt.a(23);
                }
            }
        };
        // Binds the same 23 values as the insert adapter, plus a 24th for the key.
        this.__updateAdapterOfUserProfile = new b_2<UserProfile>(__db) {
            @Override
            public String a() {
                // In SQLite, OR IGNORE skips a change that would break a constraint and raises no
                // error, so a conflicting update leaves the row unchanged. Because `_id` is in
                // both the SET list and the WHERE clause, and both are bound from getId, the key
                // is rewritten to its own value.
                return "UPDATE OR IGNORE `user_details` SET `_id` = ?,`token` = ?,`user_name` = ?,`status` = ?,`entity_name` = ?,`entity_code` = ?,`email` = ?,`emp_id` = ?,`mobile` = ?,`mobile_status` = ?,`isMale` = ?,`is_location_edit` = ?,`eme_number` = ?,`eme_name` = ?,`office_locations` = ?,`login_times` = ?,`logout_times` = ?,`loc_latitude` = ?,`loc_longitude` = ?,`loc_name` = ?,`loc_area` = ?,`loc_city` = ?,`loc_state` = ? WHERE `_id` = ?";
            }

            // Positions 1 to 23 copy the insert adapter's binding code line for line. An edit to
            // one binding method must be repeated in the other, or the insert and update paths
            // will store a field differently.
            @Override
            public void a(android.arch.b.a.f stmt, UserProfile value) {
                if (value.getId() == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.getId());
                }
                if (value.getToken() == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.getToken());
                }
                if (value.getFullName() == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, value.getFullName());
                }
                if (value.getEntityName() == null) {
                    stmt.a(4);
                } else {
                    stmt.a(4, value.getEntityName());
                }
                if (value.getCity() == null) {
                    stmt.a(5);
                } else {
                    stmt.a(5, value.getCity());
                }
                if (value.getEntityCode() == null) {
                    stmt.a(6);
                } else {
                    stmt.a(6, value.getEntityCode());
                }
                if (value.getEmail() == null) {
                    stmt.a(7);
                } else {
                    stmt.a(7, value.getEmail());
                }
                if (value.getEmpId() == null) {
                    stmt.a(8);
                } else {
                    stmt.a(8, value.getEmpId());
                }
                if (value.getMobileNumber() == null) {
                    stmt.a(9);
                } else {
                    stmt.a(9, value.getMobileNumber());
                }
                final Integer _tmp;
                _tmp = value.getMobileStatus() == null ? null : value.getMobileStatus() ? 1 : 0;
                if (_tmp == null) {
                    stmt.a(10);
                } else {
                    stmt.a(10, _tmp);
                }
                final Integer _tmp_1;
                _tmp_1 = value.isMale() == null ? null : value.isMale() ? 1 : 0;
                if (_tmp_1 == null) {
                    stmt.a(11);
                } else {
                    stmt.a(11, _tmp_1);
                }
                final Integer _tmp_2;
                _tmp_2 = value.isHomeLocationEditable() == null ? null : value.isHomeLocationEditable() ? 1 : 0;
                if (_tmp_2 == null) {
                    stmt.a(12);
                } else {
                    stmt.a(12, _tmp_2);
                }
                if (value.getEmergencyContact() == null) {
                    stmt.a(13);
                } else {
                    stmt.a(13, value.getEmergencyContact());
                }
                if (value.getEmergencyContactName() == null) {
                    stmt.a(14);
                } else {
                    stmt.a(14, value.getEmergencyContactName());
                }
                String _tmp_3;
                _tmp_3 = __officeLocationConverter.toJson(value.getLocations());
                if (_tmp_3 == null) {
                    stmt.a(15);
                } else {
                    stmt.a(15, _tmp_3);
                }
                String _tmp_4;
                _tmp_4 = __timesConverter.toJson(value.getLoginShifts());
                if (_tmp_4 == null) {
                    stmt.a(16);
                } else {
                    stmt.a(16, _tmp_4);
                }
                String _tmp_5;
                _tmp_5 = __timesConverter.toJson(value.getLogoutShifts());
                if (_tmp_5 == null) {
                    stmt.a(17);
                } else {
                    stmt.a(17, _tmp_5);
                }
                final PlaceRecord _tmpHomeLocation = value.getHomeLocation();
                if (_tmpHomeLocation != null) {
                    stmt.a(18, _tmpHomeLocation.getLatitude());
                    stmt.a(19, _tmpHomeLocation.getLongitude());
                    if (_tmpHomeLocation.getName() == null) {
                        stmt.a(20);
                    } else {
                        stmt.a(20, _tmpHomeLocation.getName());
                    }
                    if (_tmpHomeLocation.getAreaName() == null) {
                        stmt.a(21);
                    } else {
                        stmt.a(21, _tmpHomeLocation.getAreaName());
                    }
                    if (_tmpHomeLocation.getCity() == null) {
                        stmt.a(22);
                    } else {
                        stmt.a(22, _tmpHomeLocation.getCity());
                    }
                    if (_tmpHomeLocation.getState() == null) {
                        stmt.a(23);
                    } else {
                        stmt.a(23, _tmpHomeLocation.getState());
                    }
                } else {
                    stmt.a(18);
                    stmt.a(19);
                    stmt.a(20);
                    stmt.a(21);
                    stmt.a(22);
                    stmt.a(23);
                }
                // Position 24 feeds the WHERE clause from the same getId as position 1, so the
                // update targets the row whose key equals the profile's current id. A profile
                // whose id has no stored row changes nothing.
                if (value.getId() == null) {
                    stmt.a(24);
                } else {
                    stmt.a(24, value.getId());
                }
            }
        };
        // The status-update statement has two placeholders: the new status first, then the `_id`
        // key. No method uses it.
        this.__preparedStmtOfUpdateStatus = new android.arch.b.b.j(__db) {
            @Override
            public String a() {
                final String _query = "UPDATE user_details SET status = ? WHERE _id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new android.arch.b.b.j(__db) {
            @Override
            public String a() {
                // There is no WHERE clause, so every row of user_details goes, not only the first
                // row that the readers map.
                final String _query = "DELETE FROM user_details";
                return _query;
            }
        };
    }

    /**
     * Returns the long from the insert adapter's b(profile). __db.h() is reached only after b
     * returns, so if binding, toJson or the insert throws, h is skipped, __db.g() still runs in
     * finally, and the exception reaches the caller with no value.
     */
    @Override
    public long insertAndGetId(final UserProfile profile) {
        __db.f();
        try {
            final long _result = __insertionAdapterOfUserProfile.b(profile);
            __db.h();
            return _result;
        } finally {
            __db.g();
        }
    }

    /**
     * Uses the same f, try, h, finally g order as insertAndGetId but returns nothing. Under UPDATE
     * OR IGNORE, neither a missing `_id` nor a skipped conflict surfaces here as an error.
     */
    @Override
    public void update(final UserProfile profile) {
        __db.f();
        try {
            __updateAdapterOfUserProfile.a(profile);
            __db.h();
        } finally {
            __db.g();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is taken before __db.f(), so if c() throws, neither f nor the finally
        // block runs.
        final android.arch.b.a.f _stmt = __preparedStmtOfDeleteAll.c();
        __db.f();
        try {
            _stmt.a();
            __db.h();
        } finally {
            __db.g();
            // Runs after __db.g() inside finally, so _stmt is passed back to the holder even when
            // _stmt.a() or __db.h() throws.
            __preparedStmtOfDeleteAll.a(_stmt);
        }
    }

    /**
     * Returns whatever a() yields on an anonymous android.arch.lifecycle.b whose c() does the
     * query and mapping. c() may run many times on that one object, and each run opens a new
     * cursor from the same _statement, maps the first row and closes the cursor.
     */
    @Override
    public LiveData<UserProfile> observeProfile() {
        // Built once for each observeProfile call and captured by the anonymous class. Its b() is
        // called only from finalize, not after each query, because later runs of c() reuse it.
        final android.arch.b.b.i _statement = android.arch.b.b.i.a("SELECT * FROM user_details", 0);
        return new android.arch.lifecycle.b<UserProfile>() {
            private android.arch.b.b.d.b _observer;

            @Override
            protected UserProfile c() {
                // One-time registration: only the first c() run creates the table observer for
                // "user_details" and passes it to __db.i().b, and later runs find it non-null and
                // skip this block.
                if (_observer == null) {
                    _observer = new android.arch.b.b.d.b("user_details") {
                        @Override
                        public void a(Set<String> tables) {
                            // Ignores which table names arrive in the set and always calls the
                            // enclosing object's b().
                            b();
                        }
                    };
                    __db.i().b(_observer);
                }
                final Cursor _cursor = __db.a(_statement);
                try {
                    // Column indexes are looked up by name, so the column order of SELECT * does
                    // not matter. getColumnIndexOrThrow throws IllegalArgumentException if a named
                    // column is missing from the result.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
                    final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("user_name");
                    // The index variables follow the setters, not the columns: `status` feeds
                    // setEntityName and `entity_name` feeds setCity, the same pairing the write
                    // adapters use.
                    final int _cursorIndexOfEntityName = _cursor.getColumnIndexOrThrow("status");
                    final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("entity_name");
                    final int _cursorIndexOfEntityCode = _cursor.getColumnIndexOrThrow("entity_code");
                    final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
                    final int _cursorIndexOfEmpId = _cursor.getColumnIndexOrThrow("emp_id");
                    final int _cursorIndexOfMobileNumber = _cursor.getColumnIndexOrThrow("mobile");
                    final int _cursorIndexOfMobileStatus = _cursor.getColumnIndexOrThrow("mobile_status");
                    final int _cursorIndexOfMale = _cursor.getColumnIndexOrThrow("isMale");
                    final int _cursorIndexOfHomeLocationEditable = _cursor.getColumnIndexOrThrow("is_location_edit");
                    final int _cursorIndexOfEmergencyContact = _cursor.getColumnIndexOrThrow("eme_number");
                    final int _cursorIndexOfEmergencyContactName = _cursor.getColumnIndexOrThrow("eme_name");
                    final int _cursorIndexOfLocations = _cursor.getColumnIndexOrThrow("office_locations");
                    final int _cursorIndexOfLoginShifts = _cursor.getColumnIndexOrThrow("login_times");
                    final int _cursorIndexOfLogoutShifts = _cursor.getColumnIndexOrThrow("logout_times");
                    final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("loc_latitude");
                    final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("loc_longitude");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("loc_name");
                    final int _cursorIndexOfAreaName = _cursor.getColumnIndexOrThrow("loc_area");
                    final int _cursorIndexOfCity_1 = _cursor.getColumnIndexOrThrow("loc_city");
                    final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("loc_state");
                    final UserProfile _result;
                    // Only the first row is mapped and any further rows are ignored; an empty
                    // result goes to the else branch.
                    if (_cursor.moveToFirst()) {
                        final PlaceRecord _tmpHomeLocation;
                        // The embedded place is rebuilt as null only when all six loc_ columns are
                        // NULL; if any one holds a value, a PlaceRecord is created and the
                        // remaining columns are read as they are. This mirrors the write side,
                        // which binds all six as NULL when the home location is null, so a
                        // null place survives a round trip.
                        if (_cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfAreaName) && _cursor.isNull(_cursorIndexOfCity_1) && _cursor.isNull(_cursorIndexOfState)) {
                            _tmpHomeLocation = null;
                        } else {
                            _tmpHomeLocation = new PlaceRecord();
                            _tmpHomeLocation.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
                            _tmpHomeLocation.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
                            _tmpHomeLocation.setName(_cursor.getString(_cursorIndexOfName));
                            _tmpHomeLocation.setAreaName(_cursor.getString(_cursorIndexOfAreaName));
                            _tmpHomeLocation.setCity(_cursor.getString(_cursorIndexOfCity_1));
                            _tmpHomeLocation.setState(_cursor.getString(_cursorIndexOfState));
                        }
                        _result = new UserProfile();
                        _result.setId(_cursor.getString(_cursorIndexOfId));
                        _result.setToken(_cursor.getString(_cursorIndexOfToken));
                        _result.setFullName(_cursor.getString(_cursorIndexOfFullName));
                        _result.setEntityName(_cursor.getString(_cursorIndexOfEntityName));
                        _result.setCity(_cursor.getString(_cursorIndexOfCity));
                        _result.setEntityCode(_cursor.getString(_cursorIndexOfEntityCode));
                        _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
                        _result.setEmpId(_cursor.getString(_cursorIndexOfEmpId));
                        _result.setMobileNumber(_cursor.getString(_cursorIndexOfMobileNumber));
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfMobileStatus)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfMobileStatus);
                        }
                        // A stored 0 gives false, any other integer gives true (2 gives true), and
                        // a NULL column keeps the Boolean null. isNull is tested first because
                        // getInt returns a primitive int that cannot express NULL.
                        _result.setMobileStatus(_tmp == null ? null : _tmp != 0);
                        final Integer _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfMale)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfMale);
                        }
                        _result.setMale(_tmp_1 == null ? null : _tmp_1 != 0);
                        final Integer _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfHomeLocationEditable)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getInt(_cursorIndexOfHomeLocationEditable);
                        }
                        _result.setHomeLocationEditable(_tmp_2 == null ? null : _tmp_2 != 0);
                        _result.setEmergencyContact(_cursor.getString(_cursorIndexOfEmergencyContact));
                        _result.setEmergencyContactName(_cursor.getString(_cursorIndexOfEmergencyContactName));
                        final String _tmp_3;
                        _tmp_3 = _cursor.getString(_cursorIndexOfLocations);
                        // The raw column text, which may be null, is handed straight to fromJson.
                        // If the converter throws, the finally block still closes the cursor.
                        _result.setLocations(__officeLocationConverter.fromJson(_tmp_3));
                        final String _tmp_4;
                        _tmp_4 = _cursor.getString(_cursorIndexOfLoginShifts);
                        _result.setLoginShifts(__timesConverter.fromJson(_tmp_4));
                        final String _tmp_5;
                        _tmp_5 = _cursor.getString(_cursorIndexOfLogoutShifts);
                        _result.setLogoutShifts(__timesConverter.fromJson(_tmp_5));
                        // The place is built before the UserProfile exists and attached last,
                        // since it reads only the six loc_ columns.
                        _result.setHomeLocation(_tmpHomeLocation);
                    } else {
                        // An empty table yields null rather than an empty UserProfile, so c()
                        // returns null until a row is stored.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Called here rather than after each query, because every run of c() shares this
                // one _statement.
                _statement.b();
            }
        }.a();
    }

    /**
     * Synchronous counterpart of observeProfile, with the same SELECT, column lookups, null tests
     * and mapping, done entirely inside this call. It returns a new UserProfile built from the
     * first row, or null for an empty table.
     */
    @Override
    public UserProfile getProfile() {
        // A new statement for each call, unlike observeProfile, so it can be passed to b() as soon
        // as the cursor is closed.
        final android.arch.b.b.i _statement = android.arch.b.b.i.a("SELECT * FROM user_details", 0);
        final Cursor _cursor = __db.a(_statement);
        try {
            // These lookups duplicate the ones in observeProfile; a renamed or added column must
            // be changed in both lists and in both write adapters.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
            final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("user_name");
            final int _cursorIndexOfEntityName = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("entity_name");
            final int _cursorIndexOfEntityCode = _cursor.getColumnIndexOrThrow("entity_code");
            final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
            final int _cursorIndexOfEmpId = _cursor.getColumnIndexOrThrow("emp_id");
            final int _cursorIndexOfMobileNumber = _cursor.getColumnIndexOrThrow("mobile");
            final int _cursorIndexOfMobileStatus = _cursor.getColumnIndexOrThrow("mobile_status");
            final int _cursorIndexOfMale = _cursor.getColumnIndexOrThrow("isMale");
            final int _cursorIndexOfHomeLocationEditable = _cursor.getColumnIndexOrThrow("is_location_edit");
            final int _cursorIndexOfEmergencyContact = _cursor.getColumnIndexOrThrow("eme_number");
            final int _cursorIndexOfEmergencyContactName = _cursor.getColumnIndexOrThrow("eme_name");
            final int _cursorIndexOfLocations = _cursor.getColumnIndexOrThrow("office_locations");
            final int _cursorIndexOfLoginShifts = _cursor.getColumnIndexOrThrow("login_times");
            final int _cursorIndexOfLogoutShifts = _cursor.getColumnIndexOrThrow("logout_times");
            final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("loc_latitude");
            final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("loc_longitude");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("loc_name");
            final int _cursorIndexOfAreaName = _cursor.getColumnIndexOrThrow("loc_area");
            final int _cursorIndexOfCity_1 = _cursor.getColumnIndexOrThrow("loc_city");
            final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("loc_state");
            final UserProfile _result;
            // As in observeProfile, only the first row is used, and an empty result gives null.
            if (_cursor.moveToFirst()) {
                final PlaceRecord _tmpHomeLocation;
                // The null test for the place matches the one in the LiveData query: all six loc_
                // columns must be NULL for the home location to come back as null. Any single
                // non-null column yields a PlaceRecord.
                if (_cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfAreaName) && _cursor.isNull(_cursorIndexOfCity_1) && _cursor.isNull(_cursorIndexOfState)) {
                    _tmpHomeLocation = null;
                } else {
                    _tmpHomeLocation = new PlaceRecord();
                    _tmpHomeLocation.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
                    _tmpHomeLocation.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
                    _tmpHomeLocation.setName(_cursor.getString(_cursorIndexOfName));
                    _tmpHomeLocation.setAreaName(_cursor.getString(_cursorIndexOfAreaName));
                    _tmpHomeLocation.setCity(_cursor.getString(_cursorIndexOfCity_1));
                    _tmpHomeLocation.setState(_cursor.getString(_cursorIndexOfState));
                }
                _result = new UserProfile();
                _result.setId(_cursor.getString(_cursorIndexOfId));
                _result.setToken(_cursor.getString(_cursorIndexOfToken));
                _result.setFullName(_cursor.getString(_cursorIndexOfFullName));
                _result.setEntityName(_cursor.getString(_cursorIndexOfEntityName));
                _result.setCity(_cursor.getString(_cursorIndexOfCity));
                _result.setEntityCode(_cursor.getString(_cursorIndexOfEntityCode));
                _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
                _result.setEmpId(_cursor.getString(_cursorIndexOfEmpId));
                _result.setMobileNumber(_cursor.getString(_cursorIndexOfMobileNumber));
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfMobileStatus)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfMobileStatus);
                }
                // 0 maps to false, any non-zero value to true, and NULL keeps the field null; the
                // same holds for the next two flags.
                _result.setMobileStatus(_tmp == null ? null : _tmp != 0);
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfMale)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfMale);
                }
                _result.setMale(_tmp_1 == null ? null : _tmp_1 != 0);
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfHomeLocationEditable)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfHomeLocationEditable);
                }
                _result.setHomeLocationEditable(_tmp_2 == null ? null : _tmp_2 != 0);
                _result.setEmergencyContact(_cursor.getString(_cursorIndexOfEmergencyContact));
                _result.setEmergencyContactName(_cursor.getString(_cursorIndexOfEmergencyContactName));
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfLocations);
                _result.setLocations(__officeLocationConverter.fromJson(_tmp_3));
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfLoginShifts);
                _result.setLoginShifts(__timesConverter.fromJson(_tmp_4));
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfLogoutShifts);
                _result.setLogoutShifts(__timesConverter.fromJson(_tmp_5));
                _result.setHomeLocation(_tmpHomeLocation);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed first and _statement.b() is called second. Both run even when
            // mapping throws, for example from getColumnIndexOrThrow or fromJson.
            _cursor.close();
            _statement.b();
        }
    }
}
