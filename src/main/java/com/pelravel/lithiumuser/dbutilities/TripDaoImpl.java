/*
 * Stores trip records in the SQLite table trip_details and turns rows back into TripDetails
 * objects, each with an optional embedded Office. Writes go through two binders built once in the
 * constructor. One feeds an INSERT OR REPLACE and the other an UPDATE OR IGNORE keyed on _id, and
 * both map the same 47 columns in the same order. The three read methods repeat one
 * cursor-to-object mapping and share the dateConverter and timestampConverter fields with the
 * writers, so times pass through the same converter objects in both directions. Each write method
 * calls database.f() before a try block, calls database.h() as the last step inside it and calls
 * database.g() in finally.
 */
package com.pelravel.lithiumuser.dbutilities;

import android.arch.b.b.b_2;
import android.arch.b.b.c;
import android.arch.b.b.f;
import android.arch.b.b.i;
import android.arch.b.b.j;
import android.arch.lifecycle.LiveData;
import android.database.Cursor;
import com.pelravel.lithiumuser.dbutilities.models.Office;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Every adapter and statement held here is bound to the database passed to the constructor, and
 * all fields are final. Pointing the DAO at another database therefore means creating a new
 * instance rather than reassigning anything.
 */
public class TripDaoImpl implements TripDetailsDao {
    /**
     * Shared by the constructor, which hands it to each adapter and statement, and by every
     * method. The methods use it for the f()/h()/g() calls around writes, for a(...) calls that
     * run queries or compile SQL, and for i() in observeUpcoming.
     */
    private final f database;

    /**
     * Holds the anonymous INSERT OR REPLACE binder. Its a(statement, tripDetails) fills indices 1
     * to 47 in the column order of the SQL returned by its a(). insertAll passes whole lists to
     * it.
     */
    private final c insertAdapter;

    /**
     * Holds the anonymous UPDATE OR IGNORE binder. It binds the same 47 values as insertAdapter
     * plus one extra WHERE argument at index 48, and update() passes single objects to it.
     */
    private final b_2 updateAdapter;

    private final j deleteByIdStatement;

    /**
     * Used for pickup_time, drop_time and trip_time: toTimestamp when binding and toDate when
     * reading. Because the instance is shared by writers and readers, a value written through it
     * is read back through the same converter.
     */
    private final DateConverter dateConverter = new DateConverter();

    /**
     * Used only for the edit_time column, which holds the selected shift time. Writers call
     * toTimestamp and readers call toDate on this instance, never on dateConverter, so the two
     * converters stay tied to their own columns.
     */
    private final TimestampConverter timestampConverter = new TimestampConverter();

    /**
     * Holds the statement for deleting every row. It has no placeholders, so nothing needs binding
     * before each deleteAll call reuses it.
     */
    private final j deleteAllStatement;

    /**
     * Each adapter and statement is an anonymous subclass whose a() returns its SQL text. For the
     * two write adapters, an a(statement, tripDetails) override holds the per-column bind logic.
     * They are created once here and reused by every call to the write methods.
     */
    public TripDaoImpl(final f database) {
        this.database = database;
        this.insertAdapter = new c<TripDetails>(database) {
            // Binds one TripDetails to the INSERT placeholders. The index used for each value must
            // match that column's position in the list returned by a() below. Adding, removing or
            // reordering a column means editing both places together, or values land in the wrong
            // columns. Each nullable field uses the one-argument statement.a(index) when null and
            // the two-argument form with the value otherwise.
            @Override
            public void a(android.arch.b.a.f statement, TripDetails tripDetails) {
                // The trip id goes to _id at index 1. With INSERT OR REPLACE, SQLite deletes any
                // existing row that clashes on a unique or primary key and then inserts this one.
                // No column of the old row survives, so every field must be set on the object
                // being inserted.
                if (tripDetails.getTripId() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, tripDetails.getTripId());
                }

                // isBusStop() is a nullable Boolean stored in is_common in three states: null
                // stays null, true becomes 1 and false becomes 0. The read paths reverse this with
                // an isNull check, so a null here comes back as null rather than false.
                final Integer isCommonValue = tripDetails.isBusStop() == null ? null : (tripDetails.isBusStop() ? 1 : 0);
                if (isCommonValue == null) {
                    statement.a(2);
                } else {
                    statement.a(2, isCommonValue);
                }

                if (tripDetails.getStatus() == null) {
                    statement.a(3);
                } else {
                    statement.a(3, tripDetails.getStatus());
                }

                if (tripDetails.getFromLocationName() == null) {
                    statement.a(4);
                } else {
                    statement.a(4, tripDetails.getFromLocationName());
                }

                if (tripDetails.getCabTripId() == null) {
                    statement.a(5);
                } else {
                    statement.a(5, tripDetails.getCabTripId());
                }

                if (tripDetails.getDriverId() == null) {
                    statement.a(6);
                } else {
                    statement.a(6, tripDetails.getDriverId());
                }

                // Same three-state scheme as is_common, for isCabAssigned stored in
                // is_driver_assigned. The getter and column names differ, so the mapping is
                // defined only by this line and the matching setCabAssigned call in the readers.
                final Integer isDriverAssignedValue = tripDetails.isCabAssigned() == null ? null : (tripDetails.isCabAssigned() ? 1 : 0);
                if (isDriverAssignedValue == null) {
                    statement.a(7);
                } else {
                    statement.a(7, isDriverAssignedValue);
                }

                if (tripDetails.getDriverName() == null) {
                    statement.a(8);
                } else {
                    statement.a(8, tripDetails.getDriverName());
                }

                if (tripDetails.getVehicleNumber() == null) {
                    statement.a(9);
                } else {
                    statement.a(9, tripDetails.getVehicleNumber());
                }

                if (tripDetails.getVehicleModel() == null) {
                    statement.a(10);
                } else {
                    statement.a(10, tripDetails.getVehicleModel());
                }

                if (tripDetails.getVehicleColor() == null) {
                    statement.a(11);
                } else {
                    statement.a(11, tripDetails.getVehicleColor());
                }

                // isDriverMale is written to is_male_driver with the same null, 1 or 0 encoding.
                // The readers send it back through setDriverMale.
                final Integer isMaleDriverValue = tripDetails.isDriverMale() == null ? null : (tripDetails.isDriverMale() ? 1 : 0);
                if (isMaleDriverValue == null) {
                    statement.a(12);
                } else {
                    statement.a(12, isMaleDriverValue);
                }

                if (tripDetails.getToLocationName() == null) {
                    statement.a(13);
                } else {
                    statement.a(13, tripDetails.getToLocationName());
                }

                // This is the trip's own office group code, written to off_group_code. A separate
                // value, the embedded office's getOfficeGroupCode, goes to edit_groupCode at index
                // 43, so the two are stored and read independently.
                if (tripDetails.getOfficeGroupCode() == null) {
                    statement.a(14);
                } else {
                    statement.a(14, tripDetails.getOfficeGroupCode());
                }

                // getEntityCode is stored in company_code, and the readers pass that column back
                // to setEntityCode.
                if (tripDetails.getEntityCode() == null) {
                    statement.a(15);
                } else {
                    statement.a(15, tripDetails.getEntityCode());
                }

                if (tripDetails.getOtp() == null) {
                    statement.a(16);
                } else {
                    statement.a(16, tripDetails.getOtp());
                }

                // isOtpEnabled is stored in validate_by_otp as null, 1 or 0. As with the other
                // nullable flags, any nonzero value read back becomes true.
                final Integer validateByOtpValue = tripDetails.isOtpEnabled() == null ? null : (tripDetails.isOtpEnabled() ? 1 : 0);
                if (validateByOtpValue == null) {
                    statement.a(17);
                } else {
                    statement.a(17, validateByOtpValue);
                }

                // Indices 18 to 22 (business_date, minute, hour, is_shuttle and statusCode) are
                // bound with no null branch. Each row therefore gets a concrete value in these
                // columns, and the readers fetch them as primitives without an isNull check.
                statement.a(18, tripDetails.getBusinessDate());

                statement.a(19, tripDetails.getMinute());

                statement.a(20, tripDetails.getHour());

                // is_shuttle is written only as 1 or 0. It is the whole filter of getCurrent, so
                // this flag decides whether a row can be returned there.
                statement.a(21, tripDetails.isShuttleTrip() == true ? 1 : 0);

                statement.a(22, tripDetails.getStatusCode());

                // getDriverNumber goes to driver_mobile. The readers map driver_mobile back to
                // setDriverNumber.
                if (tripDetails.getDriverNumber() == null) {
                    statement.a(23);
                } else {
                    statement.a(23, tripDetails.getDriverNumber());
                }

                // Pickup and drop positions become text through LatLngConverter before binding to
                // source and destination. The null check applies to the converted string. The
                // readers parse these columns with stringToLatLng, so the two converter methods
                // have to stay inverse to each other for locations to survive a round trip.
                final String sourceValue = LatLngConverter.latLngToString(tripDetails.getPickupLocation());
                if (sourceValue == null) {
                    statement.a(24);
                } else {
                    statement.a(24, sourceValue);
                }

                final String destinationValue = LatLngConverter.latLngToString(tripDetails.getDropLocation());
                if (destinationValue == null) {
                    statement.a(25);
                } else {
                    statement.a(25, destinationValue);
                }

                // Times are converted first and then null-checked, so a null Long from toTimestamp
                // takes the one-argument path. Pickup, drop and trip times use dateConverter.
                final Long pickupTimeValue = dateConverter.toTimestamp(tripDetails.getPickupTime());
                if (pickupTimeValue == null) {
                    statement.a(26);
                } else {
                    statement.a(26, pickupTimeValue);
                }

                final Long dropTimeValue = dateConverter.toTimestamp(tripDetails.getDropTime());
                if (dropTimeValue == null) {
                    statement.a(27);
                } else {
                    statement.a(27, dropTimeValue);
                }

                // The selected shift time is stored in edit_time through timestampConverter, not
                // dateConverter. The readers decode edit_time with timestampConverter.toDate, and
                // that pairing has to be kept per column.
                final Long editTimeValue = timestampConverter.toTimestamp(tripDetails.getSelectedShiftTime());
                if (editTimeValue == null) {
                    statement.a(28);
                } else {
                    statement.a(28, editTimeValue);
                }

                // trip_time is the column observeUpcoming compares with its currentTime argument
                // and sorts on. Whatever unit dateConverter.toTimestamp produces is therefore the
                // unit callers must pass there.
                final Long tripTimeValue = dateConverter.toTimestamp(tripDetails.getTripTime());
                if (tripTimeValue == null) {
                    statement.a(29);
                } else {
                    statement.a(29, tripTimeValue);
                }

                // isLoginTrip uses the nullable three-state encoding in is_login_trip.
                final Integer isLoginTripValue = tripDetails.isLoginTrip() == null ? null : (tripDetails.isLoginTrip() ? 1 : 0);
                if (isLoginTripValue == null) {
                    statement.a(30);
                } else {
                    statement.a(30, isLoginTripValue);
                }

                // The status flags at indices 31 to 36 are plain 0 or 1 with no null state.
                // observeUpcoming filters on is_active, is_complete and is_cancelled. For example,
                // a trip saved with isComplete true, or with isCancelled true, no longer appears
                // in that query's results.
                statement.a(31, tripDetails.isActive() ? 1 : 0);

                statement.a(32, tripDetails.isComplete() ? 1 : 0);

                statement.a(33, tripDetails.isCancelled() ? 1 : 0);

                statement.a(34, tripDetails.isAbsent() ? 1 : 0);

                statement.a(35, tripDetails.isOff() ? 1 : 0);

                statement.a(36, tripDetails.isNoShow() ? 1 : 0);

                // The selected office is flattened into the eleven edit_ columns at indices 37 to
                // 47 of the same row. Column names do not follow the getters: getName goes to
                // edit_name, getBaseLocationName to edit_groupName, getOfficeGroupCode to
                // edit_groupCode, and getBaseLatitude and getBaseLongitude to edit_baseLatitude
                // and edit_baseLongitude.
                final Office office = tripDetails.getSelectedOffice();
                if (office != null) {

                    // The four coordinates are bound with no null branch, so whenever an office is
                    // present these columns receive values. On read, at least one non-null column
                    // is enough to rebuild an Office. A stored office therefore comes back as an
                    // object even if all its text fields were null.
                    statement.a(37, office.getLatitude());

                    statement.a(38, office.getLongitude());

                    statement.a(39, office.getBaseLatitude());

                    statement.a(40, office.getBaseLongitude());

                    if (office.getName() == null) {
                        statement.a(41);
                    } else {
                        statement.a(41, office.getName());
                    }

                    if (office.getBaseLocationName() == null) {
                        statement.a(42);
                    } else {
                        statement.a(42, office.getBaseLocationName());
                    }

                    if (office.getOfficeGroupCode() == null) {
                        statement.a(43);
                    } else {
                        statement.a(43, office.getOfficeGroupCode());
                    }

                    if (office.getGroupId() == null) {
                        statement.a(44);
                    } else {
                        statement.a(44, office.getGroupId());
                    }

                    if (office.getArea() == null) {
                        statement.a(45);
                    } else {
                        statement.a(45, office.getArea());
                    }

                    if (office.getCity() == null) {
                        statement.a(46);
                    } else {
                        statement.a(46, office.getCity());
                    }

                    if (office.getState() == null) {
                        statement.a(47);
                    } else {
                        statement.a(47, office.getState());
                    }

                } else {
                    // With no office, all eleven columns take the one-argument form, the same path
                    // used above for null values. The readers build an Office only when at least
                    // one of these columns is non-null, so a null office is read back as null.
                    statement.a(37);
                    statement.a(38);
                    statement.a(39);
                    statement.a(40);
                    statement.a(41);
                    statement.a(42);
                    statement.a(43);
                    statement.a(44);
                    statement.a(45);
                    statement.a(46);
                    statement.a(47);
                }
            }

            @Override
            public String a() {
                // INSERT OR REPLACE makes insertAll act as an upsert. A row clashing on a unique
                // or primary key is removed and the new row is written with every column taken
                // from the object.
                return "INSERT OR REPLACE INTO `trip_details`(`_id`,`is_common`,`trip_status`,`source_name`,`cab_trip_id`,`cab_driver_id`,`is_driver_assigned`,`driver_name`,`cab_number`,`cab_model`,`cab_color`,`is_male_driver`,`destination_name`,`off_group_code`,`company_code`,`otp`,`validate_by_otp`,`business_date`,`minute`,`hour`,`is_shuttle`,`statusCode`,`driver_mobile`,`source`,`destination`,`pickup_time`,`drop_time`,`edit_time`,`trip_time`,`is_login_trip`,`is_active`,`is_complete`,`is_cancelled`,`is_absent`,`is_off`,`is_no_show`,`edit_latitude`,`edit_longitude`,`edit_baseLatitude`,`edit_baseLongitude`,`edit_name`,`edit_groupName`,`edit_groupCode`,`edit_groupId`,`edit_area`,`edit_city`,`edit_state`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.updateAdapter = new b_2<TripDetails>(database) {
            // Binds the same 47 SET values as the insert binder, in the same order, and then the
            // WHERE argument at index 48. The two binders are independent copies, so a column
            // change has to be made in both and in the three read paths.
            @Override
            public void a(android.arch.b.a.f statement, TripDetails tripDetails) {
                if (tripDetails.getTripId() == null) {
                    statement.a(1);
                } else {
                    // The trip id is bound twice: as the new _id at index 1 and as the match value
                    // at index 48. Both come from getTripId, so an update rewrites the matched
                    // row's _id with the same value and never moves a row to another id.
                    statement.a(1, tripDetails.getTripId());
                }

                // Nullable flags use the same null, 1 or 0 encoding as in the insert binder. A row
                // written by update reads back identically to one written by insertAll.
                final Integer isCommonValue = tripDetails.isBusStop() == null ? null : (tripDetails.isBusStop() ? 1 : 0);
                if (isCommonValue == null) {
                    statement.a(2);
                } else {
                    statement.a(2, isCommonValue);
                }

                if (tripDetails.getStatus() == null) {
                    statement.a(3);
                } else {
                    statement.a(3, tripDetails.getStatus());
                }

                if (tripDetails.getFromLocationName() == null) {
                    statement.a(4);
                } else {
                    statement.a(4, tripDetails.getFromLocationName());
                }

                if (tripDetails.getCabTripId() == null) {
                    statement.a(5);
                } else {
                    statement.a(5, tripDetails.getCabTripId());
                }

                if (tripDetails.getDriverId() == null) {
                    statement.a(6);
                } else {
                    statement.a(6, tripDetails.getDriverId());
                }

                final Integer isDriverAssignedValue = tripDetails.isCabAssigned() == null ? null : (tripDetails.isCabAssigned() ? 1 : 0);
                if (isDriverAssignedValue == null) {
                    statement.a(7);
                } else {
                    statement.a(7, isDriverAssignedValue);
                }

                if (tripDetails.getDriverName() == null) {
                    statement.a(8);
                } else {
                    statement.a(8, tripDetails.getDriverName());
                }

                if (tripDetails.getVehicleNumber() == null) {
                    statement.a(9);
                } else {
                    statement.a(9, tripDetails.getVehicleNumber());
                }

                if (tripDetails.getVehicleModel() == null) {
                    statement.a(10);
                } else {
                    statement.a(10, tripDetails.getVehicleModel());
                }

                if (tripDetails.getVehicleColor() == null) {
                    statement.a(11);
                } else {
                    statement.a(11, tripDetails.getVehicleColor());
                }

                final Integer isMaleDriverValue = tripDetails.isDriverMale() == null ? null : (tripDetails.isDriverMale() ? 1 : 0);
                if (isMaleDriverValue == null) {
                    statement.a(12);
                } else {
                    statement.a(12, isMaleDriverValue);
                }

                if (tripDetails.getToLocationName() == null) {
                    statement.a(13);
                } else {
                    statement.a(13, tripDetails.getToLocationName());
                }

                if (tripDetails.getOfficeGroupCode() == null) {
                    statement.a(14);
                } else {
                    statement.a(14, tripDetails.getOfficeGroupCode());
                }

                if (tripDetails.getEntityCode() == null) {
                    statement.a(15);
                } else {
                    statement.a(15, tripDetails.getEntityCode());
                }

                if (tripDetails.getOtp() == null) {
                    statement.a(16);
                } else {
                    statement.a(16, tripDetails.getOtp());
                }

                final Integer validateByOtpValue = tripDetails.isOtpEnabled() == null ? null : (tripDetails.isOtpEnabled() ? 1 : 0);
                if (validateByOtpValue == null) {
                    statement.a(17);
                } else {
                    statement.a(17, validateByOtpValue);
                }

                statement.a(18, tripDetails.getBusinessDate());

                statement.a(19, tripDetails.getMinute());

                statement.a(20, tripDetails.getHour());

                // is_shuttle is again written as a plain 1 or 0. Updating a trip can move it in or
                // out of getCurrent's result.
                statement.a(21, tripDetails.isShuttleTrip() == true ? 1 : 0);

                statement.a(22, tripDetails.getStatusCode());

                if (tripDetails.getDriverNumber() == null) {
                    statement.a(23);
                } else {
                    statement.a(23, tripDetails.getDriverNumber());
                }

                // Location text comes from the same LatLngConverter.latLngToString calls as in the
                // insert binder. An updated row is parsed back by stringToLatLng exactly like an
                // inserted one.
                final String sourceValue = LatLngConverter.latLngToString(tripDetails.getPickupLocation());
                if (sourceValue == null) {
                    statement.a(24);
                } else {
                    statement.a(24, sourceValue);
                }

                final String destinationValue = LatLngConverter.latLngToString(tripDetails.getDropLocation());
                if (destinationValue == null) {
                    statement.a(25);
                } else {
                    statement.a(25, destinationValue);
                }

                final Long pickupTimeValue = dateConverter.toTimestamp(tripDetails.getPickupTime());
                if (pickupTimeValue == null) {
                    statement.a(26);
                } else {
                    statement.a(26, pickupTimeValue);
                }

                final Long dropTimeValue = dateConverter.toTimestamp(tripDetails.getDropTime());
                if (dropTimeValue == null) {
                    statement.a(27);
                } else {
                    statement.a(27, dropTimeValue);
                }

                // edit_time again goes through timestampConverter. If this line switched
                // converters, edit_time values written by update could decode differently from
                // those written by insertAll.
                final Long editTimeValue = timestampConverter.toTimestamp(tripDetails.getSelectedShiftTime());
                if (editTimeValue == null) {
                    statement.a(28);
                } else {
                    statement.a(28, editTimeValue);
                }

                final Long tripTimeValue = dateConverter.toTimestamp(tripDetails.getTripTime());
                if (tripTimeValue == null) {
                    statement.a(29);
                } else {
                    statement.a(29, tripTimeValue);
                }

                final Integer isLoginTripValue = tripDetails.isLoginTrip() == null ? null : (tripDetails.isLoginTrip() ? 1 : 0);
                if (isLoginTripValue == null) {
                    statement.a(30);
                } else {
                    statement.a(30, isLoginTripValue);
                }

                statement.a(31, tripDetails.isActive() ? 1 : 0);

                statement.a(32, tripDetails.isComplete() ? 1 : 0);

                statement.a(33, tripDetails.isCancelled() ? 1 : 0);

                statement.a(34, tripDetails.isAbsent() ? 1 : 0);

                statement.a(35, tripDetails.isOff() ? 1 : 0);

                statement.a(36, tripDetails.isNoShow() ? 1 : 0);

                // The office is flattened exactly as in the insert binder. A null office clears
                // all eleven edit_ columns of the matched row instead of leaving the old office
                // values in place.
                final Office office = tripDetails.getSelectedOffice();
                if (office != null) {

                    statement.a(37, office.getLatitude());

                    statement.a(38, office.getLongitude());

                    statement.a(39, office.getBaseLatitude());

                    statement.a(40, office.getBaseLongitude());

                    if (office.getName() == null) {
                        statement.a(41);
                    } else {
                        statement.a(41, office.getName());
                    }

                    if (office.getBaseLocationName() == null) {
                        statement.a(42);
                    } else {
                        statement.a(42, office.getBaseLocationName());
                    }

                    if (office.getOfficeGroupCode() == null) {
                        statement.a(43);
                    } else {
                        statement.a(43, office.getOfficeGroupCode());
                    }

                    if (office.getGroupId() == null) {
                        statement.a(44);
                    } else {
                        statement.a(44, office.getGroupId());
                    }

                    if (office.getArea() == null) {
                        statement.a(45);
                    } else {
                        statement.a(45, office.getArea());
                    }

                    if (office.getCity() == null) {
                        statement.a(46);
                    } else {
                        statement.a(46, office.getCity());
                    }

                    if (office.getState() == null) {
                        statement.a(47);
                    } else {
                        statement.a(47, office.getState());
                    }

                } else {
                    statement.a(37);
                    statement.a(38);
                    statement.a(39);
                    statement.a(40);
                    statement.a(41);
                    statement.a(42);
                    statement.a(43);
                    statement.a(44);
                    statement.a(45);
                    statement.a(46);
                    statement.a(47);
                }

                // Argument of the WHERE `_id` = ? clause
                if (tripDetails.getTripId() == null) {
                    // When the id is null, the WHERE argument takes the one-argument form. In SQL,
                    // _id = NULL is never true, so such an update changes no row and does not
                    // raise an error.
                    statement.a(48);
                } else {
                    statement.a(48, tripDetails.getTripId());
                }
            }

            @Override
            public String a() {
                // With OR IGNORE, if changing a row would violate a UNIQUE or similar constraint,
                // SQLite skips that row and carries on without an error. update() returns void, so
                // callers cannot tell a skipped row or an unknown id from a successful write.
                return "UPDATE OR IGNORE `trip_details` SET `_id` = ?,`is_common` = ?,`trip_status` = ?,`source_name` = ?,`cab_trip_id` = ?,`cab_driver_id` = ?,`is_driver_assigned` = ?,`driver_name` = ?,`cab_number` = ?,`cab_model` = ?,`cab_color` = ?,`is_male_driver` = ?,`destination_name` = ?,`off_group_code` = ?,`company_code` = ?,`otp` = ?,`validate_by_otp` = ?,`business_date` = ?,`minute` = ?,`hour` = ?,`is_shuttle` = ?,`statusCode` = ?,`driver_mobile` = ?,`source` = ?,`destination` = ?,`pickup_time` = ?,`drop_time` = ?,`edit_time` = ?,`trip_time` = ?,`is_login_trip` = ?,`is_active` = ?,`is_complete` = ?,`is_cancelled` = ?,`is_absent` = ?,`is_off` = ?,`is_no_show` = ?,`edit_latitude` = ?,`edit_longitude` = ?,`edit_baseLatitude` = ?,`edit_baseLongitude` = ?,`edit_name` = ?,`edit_groupName` = ?,`edit_groupCode` = ?,`edit_groupId` = ?,`edit_area` = ?,`edit_city` = ?,`edit_state` = ? WHERE `_id` = ?";
            }
        };
        // Deletes one row matched by `_id` with a single parameter. No method uses this statement.
        this.deleteByIdStatement = new j(database) {
            @Override
            public String a() {
                return "DELETE FROM trip_details WHERE _id = ?";
            }
        };
        // The statement has no WHERE clause and removes every row, including active and upcoming
        // trips. With no placeholders, the stored object can be reused on every deleteAll call
        // without binding.
        this.deleteAllStatement = new j(database) {
            @Override
            public String a() {
                return "DELETE FROM trip_details";
            }
        };
    }

    /**
     * The whole list goes through a single insertAdapter.a(list) call inside one f()/h()/g()
     * bracket, rather than one bracket per item. An empty list still goes through f(), the adapter
     * call, h() and g().
     */
    @Override
    public void insertAll(final List<TripDetails> list) {
        // f() is called before try, so the finally block with g() is entered only after f() has
        // returned. If f() itself throws, g() is not called.
        this.database.f();
        try {
            this.insertAdapter.a(list);
            // h() is the last statement inside try, so it is skipped whenever the adapter call
            // throws. g() runs in finally in both cases, and the exception still propagates to the
            // caller.
            this.database.h();
        } finally {
            this.database.g();
        }
    }

    /**
     * Writes one existing trip through updateAdapter, using the same bracket as insertAll. A trip
     * whose id is not in the table is not added. Only insertAll creates rows.
     */
    @Override
    public void update(final TripDetails tripDetails) {
        this.database.f();
        try {
            this.updateAdapter.a(tripDetails);
            this.database.h();
        } finally {
            this.database.g();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is obtained from deleteAllStatement.c() before f() and outside try. If c()
        // throws, neither f() nor g() is reached.
        final android.arch.b.a.f statement = this.deleteAllStatement.c();
        this.database.f();
        try {
            // Runs the no-placeholder DELETE. Placing it inside try means h() is reached only when
            // this call returns normally.
            statement.a();
            this.database.h();
        } finally {
            this.database.g();
            // The statement taken at the start is handed back through
            // deleteAllStatement.a(statement) after g() and inside finally. It is returned whether
            // or not the delete succeeded.
            this.deleteAllStatement.a(statement);
        }
    }

    /**
     * Lists trips that are neither complete nor cancelled and either start after currentTime or
     * are active, with active trips first and the rest in ascending trip_time. Example with
     * currentTime 1000: row A has trip_time 500 and is active, so it is kept. Row B has trip_time
     * 2000 and is inactive, so it is kept. Row C has trip_time 800 and is inactive, so it is
     * dropped. Row D has trip_time 3000 but is cancelled, so it is dropped. The result order is A,
     * B.
     */
    @Override
    public LiveData<List<TripDetails>> observeUpcoming(long currentTime) {
        // A NULL trip_time makes trip_time > ? NULL rather than true, so such a row appears only
        // when is_active is set. is_active DESC puts 1 before 0, and trip_time then breaks ties in
        // ascending order.
        final String _sql = "SELECT * FROM trip_details WHERE NOT is_complete AND NOT is_cancelled AND (trip_time > ? OR is_active) ORDER BY " +
                " is_active DESC, trip_time";
        // The second argument is the placeholder count, 1 for currentTime. This single object is
        // reused by every run of c() below, so currentTime stays fixed for the life of the
        // returned LiveData. Trips that become past are not dropped until a new call supplies a
        // newer time.
        final i _statement = i.a(_sql, 1);
        int _argIndex = 1;
        _statement.a(_argIndex, currentTime);
        // The anonymous object's c() does the query work, and the trailing .a() call yields the
        // LiveData returned to the caller. It captures _statement, database and both converter
        // fields.
        return new android.arch.lifecycle.b<List<TripDetails>>() {
            // Null until the first c() run, then kept for the life of this object. Later runs see
            // it is set and skip creating or registering another observer.
            private android.arch.b.b.d.b _observer;

            // Each run queries the database afresh with the same bound currentTime and builds a
            // new list. Nothing is cached between runs, so every result reflects the table as it
            // is at that moment.
            @Override
            protected List<TripDetails> c() {
                if (_observer == null) {
                    // The observer names the trip_details table, which every write method in this
                    // class modifies. Its callback ignores the set of tables it receives and
                    // simply calls b() on the enclosing object.
                    _observer = new android.arch.b.b.d.b("trip_details") {
                        @Override
                        public void a(Set<String> tables) {
                            b();
                        }
                    };
                    // Registration happens inside c() rather than when observeUpcoming is called.
                    // No observer exists for this LiveData until c() has run once.
                    database.i().b(_observer);
                }

                // The cursor comes from database.a(_statement) on every run. It is closed in the
                // finally block below, even if a column lookup or setter throws partway through
                // the mapping.
                Cursor _cursor = database.a(_statement);
                try {
                    // getColumnIndexOrThrow, a standard Cursor method, throws
                    // IllegalArgumentException when the named column is absent. A renamed or
                    // missing column therefore fails the whole query before any row is read.
                    // Indices are looked up once per run, not once per row.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfIsCommon = _cursor.getColumnIndexOrThrow("is_common");
                    final int _cursorIndexOfTripStatus = _cursor.getColumnIndexOrThrow("trip_status");
                    final int _cursorIndexOfSourceName = _cursor.getColumnIndexOrThrow("source_name");
                    final int _cursorIndexOfCabTripId = _cursor.getColumnIndexOrThrow("cab_trip_id");
                    final int _cursorIndexOfCabDriverId = _cursor.getColumnIndexOrThrow("cab_driver_id");
                    final int _cursorIndexOfIsDriverAssigned = _cursor.getColumnIndexOrThrow("is_driver_assigned");
                    final int _cursorIndexOfDriverName = _cursor.getColumnIndexOrThrow("driver_name");
                    final int _cursorIndexOfCabNumber = _cursor.getColumnIndexOrThrow("cab_number");
                    final int _cursorIndexOfCabModel = _cursor.getColumnIndexOrThrow("cab_model");
                    final int _cursorIndexOfCabColor = _cursor.getColumnIndexOrThrow("cab_color");
                    final int _cursorIndexOfIsMaleDriver = _cursor.getColumnIndexOrThrow("is_male_driver");
                    final int _cursorIndexOfDestinationName = _cursor.getColumnIndexOrThrow("destination_name");
                    final int _cursorIndexOfOffGroupCode = _cursor.getColumnIndexOrThrow("off_group_code");
                    final int _cursorIndexOfCompanyCode = _cursor.getColumnIndexOrThrow("company_code");
                    final int _cursorIndexOfOtp = _cursor.getColumnIndexOrThrow("otp");
                    final int _cursorIndexOfValidateByOtp = _cursor.getColumnIndexOrThrow("validate_by_otp");
                    final int _cursorIndexOfBusinessDate = _cursor.getColumnIndexOrThrow("business_date");
                    final int _cursorIndexOfMinute = _cursor.getColumnIndexOrThrow("minute");
                    final int _cursorIndexOfHour = _cursor.getColumnIndexOrThrow("hour");
                    final int _cursorIndexOfIsShuttle = _cursor.getColumnIndexOrThrow("is_shuttle");
                    final int _cursorIndexOfStatusCode = _cursor.getColumnIndexOrThrow("statusCode");
                    final int _cursorIndexOfDriverMobile = _cursor.getColumnIndexOrThrow("driver_mobile");
                    final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
                    final int _cursorIndexOfDestination = _cursor.getColumnIndexOrThrow("destination");
                    final int _cursorIndexOfPickUpTime = _cursor.getColumnIndexOrThrow("pickup_time");
                    final int _cursorIndexOfDropTime = _cursor.getColumnIndexOrThrow("drop_time");
                    final int _cursorIndexOfEditTime = _cursor.getColumnIndexOrThrow("edit_time");
                    final int _cursorIndexOfTripTime = _cursor.getColumnIndexOrThrow("trip_time");
                    final int _cursorIndexOfIsLoginTrip = _cursor.getColumnIndexOrThrow("is_login_trip");
                    final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("is_active");
                    final int _cursorIndexOfIsComplete = _cursor.getColumnIndexOrThrow("is_complete");
                    final int _cursorIndexOfIsCancelled = _cursor.getColumnIndexOrThrow("is_cancelled");
                    final int _cursorIndexOfIsAbsent = _cursor.getColumnIndexOrThrow("is_absent");
                    final int _cursorIndexOfIsOff = _cursor.getColumnIndexOrThrow("is_off");
                    final int _cursorIndexOfIsShowNo = _cursor.getColumnIndexOrThrow("is_no_show");
                    final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("edit_latitude");
                    final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("edit_longitude");
                    final int _cursorIndexOfBaseLatitude = _cursor.getColumnIndexOrThrow("edit_baseLatitude");
                    final int _cursorIndexOfBaseLongtitude = _cursor.getColumnIndexOrThrow("edit_baseLongitude");
                    final int _cursorIndexOfOfficeName = _cursor.getColumnIndexOrThrow("edit_name");
                    final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("edit_groupName");
                    final int _cursorIndexOfGroupCode = _cursor.getColumnIndexOrThrow("edit_groupCode");
                    final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("edit_groupId");
                    final int _cursorIndexOfArea = _cursor.getColumnIndexOrThrow("edit_area");
                    final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("edit_city");
                    final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("edit_state");
                    // The list is pre-sized to the cursor's row count. An empty result yields an
                    // empty list, never null.
                    final List<TripDetails> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // The embedded office is only created when at least one of its columns is set
                        final Office _tmpOffice;
                        // Example: a row written with a null office has all eleven columns NULL,
                        // so _tmpOffice is null. A row written with an office has at least the
                        // four coordinates set, so the condition holds and a new Office is filled
                        // from every edit_ column.
                        if (!(_cursor.isNull(_cursorIndexOfLatitude) &&
                                _cursor.isNull(_cursorIndexOfLongitude) &&
                                _cursor.isNull(_cursorIndexOfBaseLatitude) &&
                                _cursor.isNull(_cursorIndexOfBaseLongtitude) &&
                                _cursor.isNull(_cursorIndexOfOfficeName) &&
                                _cursor.isNull(_cursorIndexOfGroupName) &&
                                _cursor.isNull(_cursorIndexOfGroupCode) &&
                                _cursor.isNull(_cursorIndexOfGroupId) &&
                                _cursor.isNull(_cursorIndexOfArea) &&
                                _cursor.isNull(_cursorIndexOfCity) &&
                                _cursor.isNull(_cursorIndexOfState))) {
                            _tmpOffice = new Office();
                            _tmpOffice.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
                            _tmpOffice.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
                            // Round trips depend on Office pairing these setters with the getters
                            // used by the binders. setGroupLatitude and setGroupLongitude pair
                            // with getBaseLatitude and getBaseLongitude, setLocationName with
                            // getName, setGroupName with getBaseLocationName, and setGroupCode
                            // with getOfficeGroupCode.
                            _tmpOffice.setGroupLatitude(_cursor.getDouble(_cursorIndexOfBaseLatitude));
                            _tmpOffice.setGroupLongitude(_cursor.getDouble(_cursorIndexOfBaseLongtitude));
                            _tmpOffice.setLocationName(_cursor.getString(_cursorIndexOfOfficeName));
                            _tmpOffice.setGroupName(_cursor.getString(_cursorIndexOfGroupName));
                            _tmpOffice.setGroupCode(_cursor.getString(_cursorIndexOfGroupCode));
                            _tmpOffice.setGroupId(_cursor.getString(_cursorIndexOfGroupId));
                            _tmpOffice.setArea(_cursor.getString(_cursorIndexOfArea));
                            _tmpOffice.setCity(_cursor.getString(_cursorIndexOfCity));
                            _tmpOffice.setState(_cursor.getString(_cursorIndexOfState));
                        } else {
                            _tmpOffice = null;
                        }
                        final TripDetails _item;
                        _item = new TripDetails();
                        final String _tmpId;
                        // _id is read with getString and no isNull check, like the other text
                        // columns.
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        _item.setTripId(_tmpId);
                        final Boolean _tmpIsCommon;
                        final Integer _tmp;
                        // Nullable flags are decoded in two steps. A NULL column gives a null
                        // Integer, and anything else becomes value != 0. For example, 1 gives
                        // true, 0 gives false, 5 gives true and NULL gives null.
                        if (_cursor.isNull(_cursorIndexOfIsCommon)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfIsCommon);
                        }
                        _tmpIsCommon = _tmp == null ? null : _tmp != 0;
                        _item.setBusStop(_tmpIsCommon);
                        final String _tmpTripStatus;
                        _tmpTripStatus = _cursor.getString(_cursorIndexOfTripStatus);
                        _item.setStatus(_tmpTripStatus);
                        final String _tmpSourceName;
                        _tmpSourceName = _cursor.getString(_cursorIndexOfSourceName);
                        _item.setFromLocationName(_tmpSourceName);
                        final String _tmpCabTripId;
                        _tmpCabTripId = _cursor.getString(_cursorIndexOfCabTripId);
                        _item.setCabTripId(_tmpCabTripId);
                        final String _tmpCabDriverId;
                        _tmpCabDriverId = _cursor.getString(_cursorIndexOfCabDriverId);
                        _item.setDriverId(_tmpCabDriverId);
                        final Boolean _tmpIsDriverAssigned;
                        final Integer _isDriverAssignedRaw;
                        if (_cursor.isNull(_cursorIndexOfIsDriverAssigned)) {
                            _isDriverAssignedRaw = null;
                        } else {
                            _isDriverAssignedRaw = _cursor.getInt(_cursorIndexOfIsDriverAssigned);
                        }
                        _tmpIsDriverAssigned = _isDriverAssignedRaw == null ? null : _isDriverAssignedRaw != 0;
                        _item.setCabAssigned(_tmpIsDriverAssigned);
                        final String _tmpDriverName;
                        _tmpDriverName = _cursor.getString(_cursorIndexOfDriverName);
                        _item.setDriverName(_tmpDriverName);
                        final String _tmpCabNumber;
                        _tmpCabNumber = _cursor.getString(_cursorIndexOfCabNumber);
                        _item.setVehicleNumber(_tmpCabNumber);
                        final String _tmpCabModel;
                        _tmpCabModel = _cursor.getString(_cursorIndexOfCabModel);
                        _item.setVehicleModel(_tmpCabModel);
                        final String _tmpCabColor;
                        _tmpCabColor = _cursor.getString(_cursorIndexOfCabColor);
                        _item.setVehicleColor(_tmpCabColor);
                        final Boolean _tmpIsMaleDriver;
                        final Integer _isMaleDriverRaw;
                        if (_cursor.isNull(_cursorIndexOfIsMaleDriver)) {
                            _isMaleDriverRaw = null;
                        } else {
                            _isMaleDriverRaw = _cursor.getInt(_cursorIndexOfIsMaleDriver);
                        }
                        _tmpIsMaleDriver = _isMaleDriverRaw == null ? null : _isMaleDriverRaw != 0;
                        _item.setDriverMale(_tmpIsMaleDriver);
                        final String _tmpDestinationName;
                        _tmpDestinationName = _cursor.getString(_cursorIndexOfDestinationName);
                        _item.setToLocationName(_tmpDestinationName);
                        final String _tmpOffGroupCode;
                        _tmpOffGroupCode = _cursor.getString(_cursorIndexOfOffGroupCode);
                        _item.setOfficeGroupCode(_tmpOffGroupCode);
                        final String _tmpCompanyCode;
                        _tmpCompanyCode = _cursor.getString(_cursorIndexOfCompanyCode);
                        _item.setEntityCode(_tmpCompanyCode);
                        final String _tmpOtp;
                        _tmpOtp = _cursor.getString(_cursorIndexOfOtp);
                        _item.setOtp(_tmpOtp);
                        final Boolean _tmpIsValidateByOtp;
                        final Integer _validateByOtpRaw;
                        if (_cursor.isNull(_cursorIndexOfValidateByOtp)) {
                            _validateByOtpRaw = null;
                        } else {
                            _validateByOtpRaw = _cursor.getInt(_cursorIndexOfValidateByOtp);
                        }
                        _tmpIsValidateByOtp = _validateByOtpRaw == null ? null : _validateByOtpRaw != 0;
                        _item.setOtpEnabled(_tmpIsValidateByOtp);
                        final long _tmpBusinessDate;
                        // business_date, minute, hour and statusCode are read as primitives with
                        // no isNull check. This matches the binders, which also write them without
                        // a null branch.
                        _tmpBusinessDate = _cursor.getLong(_cursorIndexOfBusinessDate);
                        _item.setBusinessDate(_tmpBusinessDate);
                        final int _tmpMinute;
                        _tmpMinute = _cursor.getInt(_cursorIndexOfMinute);
                        _item.setMinute(_tmpMinute);
                        final int _tmpHour;
                        _tmpHour = _cursor.getInt(_cursorIndexOfHour);
                        _item.setHour(_tmpHour);
                        final boolean _tmpIsShuttle;
                        final int _isShuttleRaw;
                        // is_shuttle is a primitive boolean here. Any nonzero stored value maps to
                        // true, with no null state.
                        _isShuttleRaw = _cursor.getInt(_cursorIndexOfIsShuttle);
                        _tmpIsShuttle = _isShuttleRaw != 0;
                        _item.setShuttleTrip(_tmpIsShuttle);
                        final int _tmpStatusCode;
                        _tmpStatusCode = _cursor.getInt(_cursorIndexOfStatusCode);
                        _item.setStatusCode(_tmpStatusCode);
                        final String _tmpDriverMobile;
                        _tmpDriverMobile = _cursor.getString(_cursorIndexOfDriverMobile);
                        _item.setDriverNumber(_tmpDriverMobile);
                        final String _sourceRaw;
                        _sourceRaw = _cursor.getString(_cursorIndexOfSource);
                        // Location text is parsed back with LatLngConverter.stringToLatLng, the
                        // counterpart of the latLngToString calls in both binders.
                        _item.setPickupLocation(LatLngConverter.stringToLatLng(_sourceRaw));
                        final String _destinationRaw;
                        _destinationRaw = _cursor.getString(_cursorIndexOfDestination);
                        _item.setDropLocation(LatLngConverter.stringToLatLng(_destinationRaw));
                        final Long _pickUpTimeRaw;
                        // The Long stays null for a NULL column instead of being read with
                        // getLong. dateConverter.toDate then receives null rather than a number.
                        if (_cursor.isNull(_cursorIndexOfPickUpTime)) {
                            _pickUpTimeRaw = null;
                        } else {
                            _pickUpTimeRaw = _cursor.getLong(_cursorIndexOfPickUpTime);
                        }
                        _item.setPickupTime(dateConverter.toDate(_pickUpTimeRaw));
                        final Long _dropTimeRaw;
                        if (_cursor.isNull(_cursorIndexOfDropTime)) {
                            _dropTimeRaw = null;
                        } else {
                            _dropTimeRaw = _cursor.getLong(_cursorIndexOfDropTime);
                        }
                        _item.setDropTime(dateConverter.toDate(_dropTimeRaw));
                        final Long _editTimeRaw;
                        if (_cursor.isNull(_cursorIndexOfEditTime)) {
                            _editTimeRaw = null;
                        } else {
                            _editTimeRaw = _cursor.getLong(_cursorIndexOfEditTime);
                        }
                        // edit_time is decoded with timestampConverter, matching the binders,
                        // which encode the selected shift time with the same converter.
                        _item.setSelectedShiftTime(timestampConverter.toDate(_editTimeRaw));
                        final Long _tripTimeRaw;
                        if (_cursor.isNull(_cursorIndexOfTripTime)) {
                            _tripTimeRaw = null;
                        } else {
                            _tripTimeRaw = _cursor.getLong(_cursorIndexOfTripTime);
                        }
                        _item.setTripTime(dateConverter.toDate(_tripTimeRaw));
                        final Boolean _tmpIsLoginTrip;
                        final Integer _isLoginTripRaw;
                        if (_cursor.isNull(_cursorIndexOfIsLoginTrip)) {
                            _isLoginTripRaw = null;
                        } else {
                            _isLoginTripRaw = _cursor.getInt(_cursorIndexOfIsLoginTrip);
                        }
                        _tmpIsLoginTrip = _isLoginTripRaw == null ? null : _isLoginTripRaw != 0;
                        _item.setLoginTrip(_tmpIsLoginTrip);
                        // The six status flags are primitive booleans, each true when the stored
                        // int is nonzero. No null state exists for these.
                        final boolean _tmpIsActive;
                        final int _isActiveRaw;
                        _isActiveRaw = _cursor.getInt(_cursorIndexOfIsActive);
                        _tmpIsActive = _isActiveRaw != 0;
                        _item.setActive(_tmpIsActive);
                        final boolean _tmpIsComplete;
                        final int _isCompleteRaw;
                        _isCompleteRaw = _cursor.getInt(_cursorIndexOfIsComplete);
                        _tmpIsComplete = _isCompleteRaw != 0;
                        _item.setComplete(_tmpIsComplete);
                        final boolean _tmpIsCancelled;
                        final int _isCancelledRaw;
                        _isCancelledRaw = _cursor.getInt(_cursorIndexOfIsCancelled);
                        _tmpIsCancelled = _isCancelledRaw != 0;
                        _item.setCancelled(_tmpIsCancelled);
                        final boolean _tmpIsAbsent;
                        final int _isAbsentRaw;
                        _isAbsentRaw = _cursor.getInt(_cursorIndexOfIsAbsent);
                        _tmpIsAbsent = _isAbsentRaw != 0;
                        _item.setAbsent(_tmpIsAbsent);
                        final boolean _tmpIsOff;
                        final int _isOffRaw;
                        _isOffRaw = _cursor.getInt(_cursorIndexOfIsOff);
                        _tmpIsOff = _isOffRaw != 0;
                        _item.setOff(_tmpIsOff);
                        final boolean _tmpIsShowNo;
                        final int _isNoShowRaw;
                        _isNoShowRaw = _cursor.getInt(_cursorIndexOfIsShowNo);
                        _tmpIsShowNo = _isNoShowRaw != 0;
                        _item.setNoShow(_tmpIsShowNo);
                        // The office built at the top of the loop is attached last. For a row
                        // whose eleven office columns are all NULL, this sets null.
                        _item.setSelectedOffice(_tmpOffice);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed here on every run, but _statement is not released here
                    // because the next run of c() reuses it.
                    _cursor.close();
                }
            }

            // _statement.b() runs only when this object is finalized. getCurrent and findByCode
            // instead call b() in finally after their single query, because their statement serves
            // just one use.
            @Override
            protected void finalize() {
                _statement.b();
            }
        }.a();
    }

    /**
     * Returns the first row whose is_shuttle is nonzero, or null when there is none. The query has
     * no ORDER BY, and SQLite does not fix row order without one, so if two shuttle rows exist,
     * which of them is returned is not set by this query.
     */
    @Override
    public TripDetails getCurrent() {
        final String _sql = "SELECT * FROM trip_details WHERE is_shuttle";
        // The placeholder count is 0 because the SQL has no ? to bind.
        final i _statement = i.a(_sql, 0);
        // The cursor is obtained directly in this call, so the caller waits for the query. Unlike
        // observeUpcoming, nothing re-runs when the table changes later.
        final Cursor _cursor = database.a(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfIsCommon = _cursor.getColumnIndexOrThrow("is_common");
            final int _cursorIndexOfTripStatus = _cursor.getColumnIndexOrThrow("trip_status");
            final int _cursorIndexOfSourceName = _cursor.getColumnIndexOrThrow("source_name");
            final int _cursorIndexOfCabTripId = _cursor.getColumnIndexOrThrow("cab_trip_id");
            final int _cursorIndexOfCabDriverId = _cursor.getColumnIndexOrThrow("cab_driver_id");
            final int _cursorIndexOfIsDriverAssigned = _cursor.getColumnIndexOrThrow("is_driver_assigned");
            final int _cursorIndexOfDriverName = _cursor.getColumnIndexOrThrow("driver_name");
            final int _cursorIndexOfCabNumber = _cursor.getColumnIndexOrThrow("cab_number");
            final int _cursorIndexOfCabModel = _cursor.getColumnIndexOrThrow("cab_model");
            final int _cursorIndexOfCabColor = _cursor.getColumnIndexOrThrow("cab_color");
            final int _cursorIndexOfIsMaleDriver = _cursor.getColumnIndexOrThrow("is_male_driver");
            final int _cursorIndexOfDestinationName = _cursor.getColumnIndexOrThrow("destination_name");
            final int _cursorIndexOfOffGroupCode = _cursor.getColumnIndexOrThrow("off_group_code");
            final int _cursorIndexOfCompanyCode = _cursor.getColumnIndexOrThrow("company_code");
            final int _cursorIndexOfOtp = _cursor.getColumnIndexOrThrow("otp");
            final int _cursorIndexOfValidateByOtp = _cursor.getColumnIndexOrThrow("validate_by_otp");
            final int _cursorIndexOfBusinessDate = _cursor.getColumnIndexOrThrow("business_date");
            final int _cursorIndexOfMinute = _cursor.getColumnIndexOrThrow("minute");
            final int _cursorIndexOfHour = _cursor.getColumnIndexOrThrow("hour");
            final int _cursorIndexOfIsShuttle = _cursor.getColumnIndexOrThrow("is_shuttle");
            final int _cursorIndexOfStatusCode = _cursor.getColumnIndexOrThrow("statusCode");
            final int _cursorIndexOfDriverMobile = _cursor.getColumnIndexOrThrow("driver_mobile");
            final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
            final int _cursorIndexOfDestination = _cursor.getColumnIndexOrThrow("destination");
            final int _cursorIndexOfPickUpTime = _cursor.getColumnIndexOrThrow("pickup_time");
            final int _cursorIndexOfDropTime = _cursor.getColumnIndexOrThrow("drop_time");
            final int _cursorIndexOfEditTime = _cursor.getColumnIndexOrThrow("edit_time");
            final int _cursorIndexOfTripTime = _cursor.getColumnIndexOrThrow("trip_time");
            final int _cursorIndexOfIsLoginTrip = _cursor.getColumnIndexOrThrow("is_login_trip");
            final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("is_active");
            final int _cursorIndexOfIsComplete = _cursor.getColumnIndexOrThrow("is_complete");
            final int _cursorIndexOfIsCancelled = _cursor.getColumnIndexOrThrow("is_cancelled");
            final int _cursorIndexOfIsAbsent = _cursor.getColumnIndexOrThrow("is_absent");
            final int _cursorIndexOfIsOff = _cursor.getColumnIndexOrThrow("is_off");
            final int _cursorIndexOfIsShowNo = _cursor.getColumnIndexOrThrow("is_no_show");
            final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("edit_latitude");
            final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("edit_longitude");
            final int _cursorIndexOfBaseLatitude = _cursor.getColumnIndexOrThrow("edit_baseLatitude");
            final int _cursorIndexOfBaseLongtitude = _cursor.getColumnIndexOrThrow("edit_baseLongitude");
            final int _cursorIndexOfOfficeName = _cursor.getColumnIndexOrThrow("edit_name");
            final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("edit_groupName");
            final int _cursorIndexOfGroupCode = _cursor.getColumnIndexOrThrow("edit_groupCode");
            final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("edit_groupId");
            final int _cursorIndexOfArea = _cursor.getColumnIndexOrThrow("edit_area");
            final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("edit_city");
            final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("edit_state");
            final TripDetails _result;
            // moveToFirst returns false on an empty result, which sends control to the branch that
            // sets the result to null. Only the first matching row is mapped.
            if (_cursor.moveToFirst()) {
                final Office _tmpOffice;
                if (!(_cursor.isNull(_cursorIndexOfLatitude) &&
                        _cursor.isNull(_cursorIndexOfLongitude) &&
                        _cursor.isNull(_cursorIndexOfBaseLatitude) &&
                        _cursor.isNull(_cursorIndexOfBaseLongtitude) &&
                        _cursor.isNull(_cursorIndexOfOfficeName) &&
                        _cursor.isNull(_cursorIndexOfGroupName) &&
                        _cursor.isNull(_cursorIndexOfGroupCode) &&
                        _cursor.isNull(_cursorIndexOfGroupId) &&
                        _cursor.isNull(_cursorIndexOfArea) &&
                        _cursor.isNull(_cursorIndexOfCity) &&
                        _cursor.isNull(_cursorIndexOfState))) {
                    _tmpOffice = new Office();
                    _tmpOffice.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
                    _tmpOffice.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
                    _tmpOffice.setGroupLatitude(_cursor.getDouble(_cursorIndexOfBaseLatitude));
                    _tmpOffice.setGroupLongitude(_cursor.getDouble(_cursorIndexOfBaseLongtitude));
                    _tmpOffice.setLocationName(_cursor.getString(_cursorIndexOfOfficeName));
                    _tmpOffice.setGroupName(_cursor.getString(_cursorIndexOfGroupName));
                    _tmpOffice.setGroupCode(_cursor.getString(_cursorIndexOfGroupCode));
                    _tmpOffice.setGroupId(_cursor.getString(_cursorIndexOfGroupId));
                    _tmpOffice.setArea(_cursor.getString(_cursorIndexOfArea));
                    _tmpOffice.setCity(_cursor.getString(_cursorIndexOfCity));
                    _tmpOffice.setState(_cursor.getString(_cursorIndexOfState));
                } else {
                    _tmpOffice = null;
                }
                _result = new TripDetails();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _result.setTripId(_tmpId);
                final Boolean _tmpIsCommon;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsCommon)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsCommon);
                }
                _tmpIsCommon = _tmp == null ? null : _tmp != 0;
                _result.setBusStop(_tmpIsCommon);
                final String _tmpTripStatus;
                _tmpTripStatus = _cursor.getString(_cursorIndexOfTripStatus);
                _result.setStatus(_tmpTripStatus);
                final String _tmpSourceName;
                _tmpSourceName = _cursor.getString(_cursorIndexOfSourceName);
                _result.setFromLocationName(_tmpSourceName);
                final String _tmpCabTripId;
                _tmpCabTripId = _cursor.getString(_cursorIndexOfCabTripId);
                _result.setCabTripId(_tmpCabTripId);
                final String _tmpCabDriverId;
                _tmpCabDriverId = _cursor.getString(_cursorIndexOfCabDriverId);
                _result.setDriverId(_tmpCabDriverId);
                final Boolean _tmpIsDriverAssigned;
                final Integer _isDriverAssignedRaw;
                if (_cursor.isNull(_cursorIndexOfIsDriverAssigned)) {
                    _isDriverAssignedRaw = null;
                } else {
                    _isDriverAssignedRaw = _cursor.getInt(_cursorIndexOfIsDriverAssigned);
                }
                _tmpIsDriverAssigned = _isDriverAssignedRaw == null ? null : _isDriverAssignedRaw != 0;
                _result.setCabAssigned(_tmpIsDriverAssigned);
                final String _tmpDriverName;
                _tmpDriverName = _cursor.getString(_cursorIndexOfDriverName);
                _result.setDriverName(_tmpDriverName);
                final String _tmpCabNumber;
                _tmpCabNumber = _cursor.getString(_cursorIndexOfCabNumber);
                _result.setVehicleNumber(_tmpCabNumber);
                final String _tmpCabModel;
                _tmpCabModel = _cursor.getString(_cursorIndexOfCabModel);
                _result.setVehicleModel(_tmpCabModel);
                final String _tmpCabColor;
                _tmpCabColor = _cursor.getString(_cursorIndexOfCabColor);
                _result.setVehicleColor(_tmpCabColor);
                final Boolean _tmpIsMaleDriver;
                final Integer _isMaleDriverRaw;
                if (_cursor.isNull(_cursorIndexOfIsMaleDriver)) {
                    _isMaleDriverRaw = null;
                } else {
                    _isMaleDriverRaw = _cursor.getInt(_cursorIndexOfIsMaleDriver);
                }
                _tmpIsMaleDriver = _isMaleDriverRaw == null ? null : _isMaleDriverRaw != 0;
                _result.setDriverMale(_tmpIsMaleDriver);
                final String _tmpDestinationName;
                _tmpDestinationName = _cursor.getString(_cursorIndexOfDestinationName);
                _result.setToLocationName(_tmpDestinationName);
                final String _tmpOffGroupCode;
                _tmpOffGroupCode = _cursor.getString(_cursorIndexOfOffGroupCode);
                _result.setOfficeGroupCode(_tmpOffGroupCode);
                final String _tmpCompanyCode;
                _tmpCompanyCode = _cursor.getString(_cursorIndexOfCompanyCode);
                _result.setEntityCode(_tmpCompanyCode);
                final String _tmpOtp;
                _tmpOtp = _cursor.getString(_cursorIndexOfOtp);
                _result.setOtp(_tmpOtp);
                final Boolean _tmpIsValidateByOtp;
                final Integer _validateByOtpRaw;
                if (_cursor.isNull(_cursorIndexOfValidateByOtp)) {
                    _validateByOtpRaw = null;
                } else {
                    _validateByOtpRaw = _cursor.getInt(_cursorIndexOfValidateByOtp);
                }
                _tmpIsValidateByOtp = _validateByOtpRaw == null ? null : _validateByOtpRaw != 0;
                _result.setOtpEnabled(_tmpIsValidateByOtp);
                final long _tmpBusinessDate;
                _tmpBusinessDate = _cursor.getLong(_cursorIndexOfBusinessDate);
                _result.setBusinessDate(_tmpBusinessDate);
                final int _tmpMinute;
                _tmpMinute = _cursor.getInt(_cursorIndexOfMinute);
                _result.setMinute(_tmpMinute);
                final int _tmpHour;
                _tmpHour = _cursor.getInt(_cursorIndexOfHour);
                _result.setHour(_tmpHour);
                final boolean _tmpIsShuttle;
                final int _isShuttleRaw;
                _isShuttleRaw = _cursor.getInt(_cursorIndexOfIsShuttle);
                _tmpIsShuttle = _isShuttleRaw != 0;
                _result.setShuttleTrip(_tmpIsShuttle);
                final int _tmpStatusCode;
                _tmpStatusCode = _cursor.getInt(_cursorIndexOfStatusCode);
                _result.setStatusCode(_tmpStatusCode);
                final String _tmpDriverMobile;
                _tmpDriverMobile = _cursor.getString(_cursorIndexOfDriverMobile);
                _result.setDriverNumber(_tmpDriverMobile);
                final String _sourceRaw;
                _sourceRaw = _cursor.getString(_cursorIndexOfSource);
                _result.setPickupLocation(LatLngConverter.stringToLatLng(_sourceRaw));
                final String _destinationRaw;
                _destinationRaw = _cursor.getString(_cursorIndexOfDestination);
                _result.setDropLocation(LatLngConverter.stringToLatLng(_destinationRaw));
                final Long _pickUpTimeRaw;
                if (_cursor.isNull(_cursorIndexOfPickUpTime)) {
                    _pickUpTimeRaw = null;
                } else {
                    _pickUpTimeRaw = _cursor.getLong(_cursorIndexOfPickUpTime);
                }
                _result.setPickupTime(dateConverter.toDate(_pickUpTimeRaw));
                final Long _dropTimeRaw;
                if (_cursor.isNull(_cursorIndexOfDropTime)) {
                    _dropTimeRaw = null;
                } else {
                    _dropTimeRaw = _cursor.getLong(_cursorIndexOfDropTime);
                }
                _result.setDropTime(dateConverter.toDate(_dropTimeRaw));
                final Long _editTimeRaw;
                if (_cursor.isNull(_cursorIndexOfEditTime)) {
                    _editTimeRaw = null;
                } else {
                    _editTimeRaw = _cursor.getLong(_cursorIndexOfEditTime);
                }
                _result.setSelectedShiftTime(timestampConverter.toDate(_editTimeRaw));
                final Long _tripTimeRaw;
                if (_cursor.isNull(_cursorIndexOfTripTime)) {
                    _tripTimeRaw = null;
                } else {
                    _tripTimeRaw = _cursor.getLong(_cursorIndexOfTripTime);
                }
                _result.setTripTime(dateConverter.toDate(_tripTimeRaw));
                final Boolean _tmpIsLoginTrip;
                final Integer _isLoginTripRaw;
                if (_cursor.isNull(_cursorIndexOfIsLoginTrip)) {
                    _isLoginTripRaw = null;
                } else {
                    _isLoginTripRaw = _cursor.getInt(_cursorIndexOfIsLoginTrip);
                }
                _tmpIsLoginTrip = _isLoginTripRaw == null ? null : _isLoginTripRaw != 0;
                _result.setLoginTrip(_tmpIsLoginTrip);
                final boolean _tmpIsActive;
                final int _isActiveRaw;
                _isActiveRaw = _cursor.getInt(_cursorIndexOfIsActive);
                _tmpIsActive = _isActiveRaw != 0;
                _result.setActive(_tmpIsActive);
                final boolean _tmpIsComplete;
                final int _isCompleteRaw;
                _isCompleteRaw = _cursor.getInt(_cursorIndexOfIsComplete);
                _tmpIsComplete = _isCompleteRaw != 0;
                _result.setComplete(_tmpIsComplete);
                final boolean _tmpIsCancelled;
                final int _isCancelledRaw;
                _isCancelledRaw = _cursor.getInt(_cursorIndexOfIsCancelled);
                _tmpIsCancelled = _isCancelledRaw != 0;
                _result.setCancelled(_tmpIsCancelled);
                final boolean _tmpIsAbsent;
                final int _isAbsentRaw;
                _isAbsentRaw = _cursor.getInt(_cursorIndexOfIsAbsent);
                _tmpIsAbsent = _isAbsentRaw != 0;
                _result.setAbsent(_tmpIsAbsent);
                final boolean _tmpIsOff;
                final int _isOffRaw;
                _isOffRaw = _cursor.getInt(_cursorIndexOfIsOff);
                _tmpIsOff = _isOffRaw != 0;
                _result.setOff(_tmpIsOff);
                final boolean _tmpIsShowNo;
                final int _isNoShowRaw;
                _isNoShowRaw = _cursor.getInt(_cursorIndexOfIsShowNo);
                _tmpIsShowNo = _isNoShowRaw != 0;
                _result.setNoShow(_tmpIsShowNo);
                _result.setSelectedOffice(_tmpOffice);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed first and the statement released second, both in finally, so
            // each call frees them even when the mapping throws.
            _cursor.close();
            _statement.b();
        }
    }

    /**
     * Looks up one trip by _id and returns it, or null when no row matches. Example: findByCode
     * with an id that was never inserted returns null, while an id inserted through insertAll
     * returns a fully rebuilt TripDetails including its office.
     */
    @Override
    public TripDetails findByCode(String id) {
        final String _sql = "SELECT * FROM trip_details WHERE _id = ?";
        final i _statement = i.a(_sql, 1);
        int _argIndex = 1;
        // A null id is bound with the one-argument form. In SQL, _id = NULL is never true, so a
        // null id always returns null without an error.
        if (id == null) {
            _statement.a(_argIndex);
        } else {
            _statement.a(_argIndex, id);
        }
        final Cursor _cursor = database.a(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfIsCommon = _cursor.getColumnIndexOrThrow("is_common");
            final int _cursorIndexOfTripStatus = _cursor.getColumnIndexOrThrow("trip_status");
            final int _cursorIndexOfSourceName = _cursor.getColumnIndexOrThrow("source_name");
            final int _cursorIndexOfCabTripId = _cursor.getColumnIndexOrThrow("cab_trip_id");
            final int _cursorIndexOfCabDriverId = _cursor.getColumnIndexOrThrow("cab_driver_id");
            final int _cursorIndexOfIsDriverAssigned = _cursor.getColumnIndexOrThrow("is_driver_assigned");
            final int _cursorIndexOfDriverName = _cursor.getColumnIndexOrThrow("driver_name");
            final int _cursorIndexOfCabNumber = _cursor.getColumnIndexOrThrow("cab_number");
            final int _cursorIndexOfCabModel = _cursor.getColumnIndexOrThrow("cab_model");
            final int _cursorIndexOfCabColor = _cursor.getColumnIndexOrThrow("cab_color");
            final int _cursorIndexOfIsMaleDriver = _cursor.getColumnIndexOrThrow("is_male_driver");
            final int _cursorIndexOfDestinationName = _cursor.getColumnIndexOrThrow("destination_name");
            final int _cursorIndexOfOffGroupCode = _cursor.getColumnIndexOrThrow("off_group_code");
            final int _cursorIndexOfCompanyCode = _cursor.getColumnIndexOrThrow("company_code");
            final int _cursorIndexOfOtp = _cursor.getColumnIndexOrThrow("otp");
            final int _cursorIndexOfValidateByOtp = _cursor.getColumnIndexOrThrow("validate_by_otp");
            final int _cursorIndexOfBusinessDate = _cursor.getColumnIndexOrThrow("business_date");
            final int _cursorIndexOfMinute = _cursor.getColumnIndexOrThrow("minute");
            final int _cursorIndexOfHour = _cursor.getColumnIndexOrThrow("hour");
            final int _cursorIndexOfIsShuttle = _cursor.getColumnIndexOrThrow("is_shuttle");
            final int _cursorIndexOfStatusCode = _cursor.getColumnIndexOrThrow("statusCode");
            final int _cursorIndexOfDriverMobile = _cursor.getColumnIndexOrThrow("driver_mobile");
            final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
            final int _cursorIndexOfDestination = _cursor.getColumnIndexOrThrow("destination");
            final int _cursorIndexOfPickUpTime = _cursor.getColumnIndexOrThrow("pickup_time");
            final int _cursorIndexOfDropTime = _cursor.getColumnIndexOrThrow("drop_time");
            final int _cursorIndexOfEditTime = _cursor.getColumnIndexOrThrow("edit_time");
            final int _cursorIndexOfTripTime = _cursor.getColumnIndexOrThrow("trip_time");
            final int _cursorIndexOfIsLoginTrip = _cursor.getColumnIndexOrThrow("is_login_trip");
            final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("is_active");
            final int _cursorIndexOfIsComplete = _cursor.getColumnIndexOrThrow("is_complete");
            final int _cursorIndexOfIsCancelled = _cursor.getColumnIndexOrThrow("is_cancelled");
            final int _cursorIndexOfIsAbsent = _cursor.getColumnIndexOrThrow("is_absent");
            final int _cursorIndexOfIsOff = _cursor.getColumnIndexOrThrow("is_off");
            final int _cursorIndexOfIsShowNo = _cursor.getColumnIndexOrThrow("is_no_show");
            final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("edit_latitude");
            final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("edit_longitude");
            final int _cursorIndexOfBaseLatitude = _cursor.getColumnIndexOrThrow("edit_baseLatitude");
            final int _cursorIndexOfBaseLongtitude = _cursor.getColumnIndexOrThrow("edit_baseLongitude");
            final int _cursorIndexOfOfficeName = _cursor.getColumnIndexOrThrow("edit_name");
            final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("edit_groupName");
            final int _cursorIndexOfGroupCode = _cursor.getColumnIndexOrThrow("edit_groupCode");
            final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("edit_groupId");
            final int _cursorIndexOfArea = _cursor.getColumnIndexOrThrow("edit_area");
            final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("edit_city");
            final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("edit_state");
            final TripDetails _result;
            // Only the first row is mapped. If several rows shared an _id, the rest would be
            // ignored.
            if (_cursor.moveToFirst()) {
                final Office _tmpOffice;
                if (!(_cursor.isNull(_cursorIndexOfLatitude) &&
                        _cursor.isNull(_cursorIndexOfLongitude) &&
                        _cursor.isNull(_cursorIndexOfBaseLatitude) &&
                        _cursor.isNull(_cursorIndexOfBaseLongtitude) &&
                        _cursor.isNull(_cursorIndexOfOfficeName) &&
                        _cursor.isNull(_cursorIndexOfGroupName) &&
                        _cursor.isNull(_cursorIndexOfGroupCode) &&
                        _cursor.isNull(_cursorIndexOfGroupId) &&
                        _cursor.isNull(_cursorIndexOfArea) &&
                        _cursor.isNull(_cursorIndexOfCity) &&
                        _cursor.isNull(_cursorIndexOfState))) {
                    _tmpOffice = new Office();
                    _tmpOffice.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
                    _tmpOffice.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
                    _tmpOffice.setGroupLatitude(_cursor.getDouble(_cursorIndexOfBaseLatitude));
                    _tmpOffice.setGroupLongitude(_cursor.getDouble(_cursorIndexOfBaseLongtitude));
                    _tmpOffice.setLocationName(_cursor.getString(_cursorIndexOfOfficeName));
                    _tmpOffice.setGroupName(_cursor.getString(_cursorIndexOfGroupName));
                    _tmpOffice.setGroupCode(_cursor.getString(_cursorIndexOfGroupCode));
                    _tmpOffice.setGroupId(_cursor.getString(_cursorIndexOfGroupId));
                    _tmpOffice.setArea(_cursor.getString(_cursorIndexOfArea));
                    _tmpOffice.setCity(_cursor.getString(_cursorIndexOfCity));
                    _tmpOffice.setState(_cursor.getString(_cursorIndexOfState));
                } else {
                    _tmpOffice = null;
                }
                _result = new TripDetails();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _result.setTripId(_tmpId);
                final Boolean _tmpIsCommon;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsCommon)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsCommon);
                }
                _tmpIsCommon = _tmp == null ? null : _tmp != 0;
                _result.setBusStop(_tmpIsCommon);
                final String _tmpTripStatus;
                _tmpTripStatus = _cursor.getString(_cursorIndexOfTripStatus);
                _result.setStatus(_tmpTripStatus);
                final String _tmpSourceName;
                _tmpSourceName = _cursor.getString(_cursorIndexOfSourceName);
                _result.setFromLocationName(_tmpSourceName);
                final String _tmpCabTripId;
                _tmpCabTripId = _cursor.getString(_cursorIndexOfCabTripId);
                _result.setCabTripId(_tmpCabTripId);
                final String _tmpCabDriverId;
                _tmpCabDriverId = _cursor.getString(_cursorIndexOfCabDriverId);
                _result.setDriverId(_tmpCabDriverId);
                final Boolean _tmpIsDriverAssigned;
                final Integer _isDriverAssignedRaw;
                if (_cursor.isNull(_cursorIndexOfIsDriverAssigned)) {
                    _isDriverAssignedRaw = null;
                } else {
                    _isDriverAssignedRaw = _cursor.getInt(_cursorIndexOfIsDriverAssigned);
                }
                _tmpIsDriverAssigned = _isDriverAssignedRaw == null ? null : _isDriverAssignedRaw != 0;
                _result.setCabAssigned(_tmpIsDriverAssigned);
                final String _tmpDriverName;
                _tmpDriverName = _cursor.getString(_cursorIndexOfDriverName);
                _result.setDriverName(_tmpDriverName);
                final String _tmpCabNumber;
                _tmpCabNumber = _cursor.getString(_cursorIndexOfCabNumber);
                _result.setVehicleNumber(_tmpCabNumber);
                final String _tmpCabModel;
                _tmpCabModel = _cursor.getString(_cursorIndexOfCabModel);
                _result.setVehicleModel(_tmpCabModel);
                final String _tmpCabColor;
                _tmpCabColor = _cursor.getString(_cursorIndexOfCabColor);
                _result.setVehicleColor(_tmpCabColor);
                final Boolean _tmpIsMaleDriver;
                final Integer _isMaleDriverRaw;
                if (_cursor.isNull(_cursorIndexOfIsMaleDriver)) {
                    _isMaleDriverRaw = null;
                } else {
                    _isMaleDriverRaw = _cursor.getInt(_cursorIndexOfIsMaleDriver);
                }
                _tmpIsMaleDriver = _isMaleDriverRaw == null ? null : _isMaleDriverRaw != 0;
                _result.setDriverMale(_tmpIsMaleDriver);
                final String _tmpDestinationName;
                _tmpDestinationName = _cursor.getString(_cursorIndexOfDestinationName);
                _result.setToLocationName(_tmpDestinationName);
                final String _tmpOffGroupCode;
                _tmpOffGroupCode = _cursor.getString(_cursorIndexOfOffGroupCode);
                _result.setOfficeGroupCode(_tmpOffGroupCode);
                final String _tmpCompanyCode;
                _tmpCompanyCode = _cursor.getString(_cursorIndexOfCompanyCode);
                _result.setEntityCode(_tmpCompanyCode);
                final String _tmpOtp;
                _tmpOtp = _cursor.getString(_cursorIndexOfOtp);
                _result.setOtp(_tmpOtp);
                final Boolean _tmpIsValidateByOtp;
                final Integer _validateByOtpRaw;
                if (_cursor.isNull(_cursorIndexOfValidateByOtp)) {
                    _validateByOtpRaw = null;
                } else {
                    _validateByOtpRaw = _cursor.getInt(_cursorIndexOfValidateByOtp);
                }
                _tmpIsValidateByOtp = _validateByOtpRaw == null ? null : _validateByOtpRaw != 0;
                _result.setOtpEnabled(_tmpIsValidateByOtp);
                final long _tmpBusinessDate;
                _tmpBusinessDate = _cursor.getLong(_cursorIndexOfBusinessDate);
                _result.setBusinessDate(_tmpBusinessDate);
                final int _tmpMinute;
                _tmpMinute = _cursor.getInt(_cursorIndexOfMinute);
                _result.setMinute(_tmpMinute);
                final int _tmpHour;
                _tmpHour = _cursor.getInt(_cursorIndexOfHour);
                _result.setHour(_tmpHour);
                final boolean _tmpIsShuttle;
                final int _isShuttleRaw;
                _isShuttleRaw = _cursor.getInt(_cursorIndexOfIsShuttle);
                _tmpIsShuttle = _isShuttleRaw != 0;
                _result.setShuttleTrip(_tmpIsShuttle);
                final int _tmpStatusCode;
                _tmpStatusCode = _cursor.getInt(_cursorIndexOfStatusCode);
                _result.setStatusCode(_tmpStatusCode);
                final String _tmpDriverMobile;
                _tmpDriverMobile = _cursor.getString(_cursorIndexOfDriverMobile);
                _result.setDriverNumber(_tmpDriverMobile);
                final String _sourceRaw;
                _sourceRaw = _cursor.getString(_cursorIndexOfSource);
                _result.setPickupLocation(LatLngConverter.stringToLatLng(_sourceRaw));
                final String _destinationRaw;
                _destinationRaw = _cursor.getString(_cursorIndexOfDestination);
                _result.setDropLocation(LatLngConverter.stringToLatLng(_destinationRaw));
                final Long _pickUpTimeRaw;
                if (_cursor.isNull(_cursorIndexOfPickUpTime)) {
                    _pickUpTimeRaw = null;
                } else {
                    _pickUpTimeRaw = _cursor.getLong(_cursorIndexOfPickUpTime);
                }
                _result.setPickupTime(dateConverter.toDate(_pickUpTimeRaw));
                final Long _dropTimeRaw;
                if (_cursor.isNull(_cursorIndexOfDropTime)) {
                    _dropTimeRaw = null;
                } else {
                    _dropTimeRaw = _cursor.getLong(_cursorIndexOfDropTime);
                }
                _result.setDropTime(dateConverter.toDate(_dropTimeRaw));
                final Long _editTimeRaw;
                if (_cursor.isNull(_cursorIndexOfEditTime)) {
                    _editTimeRaw = null;
                } else {
                    _editTimeRaw = _cursor.getLong(_cursorIndexOfEditTime);
                }
                _result.setSelectedShiftTime(timestampConverter.toDate(_editTimeRaw));
                final Long _tripTimeRaw;
                if (_cursor.isNull(_cursorIndexOfTripTime)) {
                    _tripTimeRaw = null;
                } else {
                    _tripTimeRaw = _cursor.getLong(_cursorIndexOfTripTime);
                }
                _result.setTripTime(dateConverter.toDate(_tripTimeRaw));
                final Boolean _tmpIsLoginTrip;
                final Integer _isLoginTripRaw;
                if (_cursor.isNull(_cursorIndexOfIsLoginTrip)) {
                    _isLoginTripRaw = null;
                } else {
                    _isLoginTripRaw = _cursor.getInt(_cursorIndexOfIsLoginTrip);
                }
                _tmpIsLoginTrip = _isLoginTripRaw == null ? null : _isLoginTripRaw != 0;
                _result.setLoginTrip(_tmpIsLoginTrip);
                final boolean _tmpIsActive;
                final int _isActiveRaw;
                _isActiveRaw = _cursor.getInt(_cursorIndexOfIsActive);
                _tmpIsActive = _isActiveRaw != 0;
                _result.setActive(_tmpIsActive);
                final boolean _tmpIsComplete;
                final int _isCompleteRaw;
                _isCompleteRaw = _cursor.getInt(_cursorIndexOfIsComplete);
                _tmpIsComplete = _isCompleteRaw != 0;
                _result.setComplete(_tmpIsComplete);
                final boolean _tmpIsCancelled;
                final int _isCancelledRaw;
                _isCancelledRaw = _cursor.getInt(_cursorIndexOfIsCancelled);
                _tmpIsCancelled = _isCancelledRaw != 0;
                _result.setCancelled(_tmpIsCancelled);
                final boolean _tmpIsAbsent;
                final int _isAbsentRaw;
                _isAbsentRaw = _cursor.getInt(_cursorIndexOfIsAbsent);
                _tmpIsAbsent = _isAbsentRaw != 0;
                _result.setAbsent(_tmpIsAbsent);
                final boolean _tmpIsOff;
                final int _isOffRaw;
                _isOffRaw = _cursor.getInt(_cursorIndexOfIsOff);
                _tmpIsOff = _isOffRaw != 0;
                _result.setOff(_tmpIsOff);
                final boolean _tmpIsShowNo;
                final int _isNoShowRaw;
                _isNoShowRaw = _cursor.getInt(_cursorIndexOfIsShowNo);
                _tmpIsShowNo = _isNoShowRaw != 0;
                _result.setNoShow(_tmpIsShowNo);
                _result.setSelectedOffice(_tmpOffice);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // As in getCurrent, the cursor is closed before the statement is released, and both
            // happen on success and failure alike.
            _cursor.close();
            _statement.b();
        }
    }

    /**
     * Deletes every row whose _id is not in tripIds. Example: the table holds A, B and C and
     * tripIds is [A, C]. The SQL becomes DELETE ... NOT IN (?,?) with A and C bound, and only B is
     * removed.
     */
    @Override
    public void deleteTripsNotIn(final List<String> tripIds) {
        // The SQL is assembled at call time because the number of placeholders depends on the list
        // size. A fixed statement object like deleteAllStatement cannot serve this method.
        final StringBuilder _stringBuilder = android.arch.b.b.b.a.a();
        _stringBuilder.append("DELETE FROM trip_details WHERE _id NOT IN (");
        // size() is called on tripIds before anything else, so a null list throws
        // NullPointerException before any SQL is built.
        final int _inputSize = tripIds.size();
        // The helper receives the list size. The loop below binds exactly that many arguments at
        // indices 1 to n, so the helper's output and the loop must agree on the count. SQLite
        // limits the number of host parameters per statement, so a very long list can make
        // compilation fail.
        android.arch.b.b.b.a.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled here, outside the f()/h()/g() bracket. Compilation and binding
        // errors are thrown before f() is called.
        final android.arch.b.a.f _stmt = database.a(_sql);
        int _argIndex = 1;
        // Arguments are bound in list order. Duplicate ids just repeat a value and do not change
        // which rows match. A null element matters: with NULL in the list, NOT IN yields NULL
        // instead of true for rows not listed, so the statement then deletes no rows at all.
        for (String _item : tripIds) {
            if (_item == null) {
                _stmt.a(_argIndex);
            } else {
                _stmt.a(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The bracket starts only after every argument is bound. Inside it, h() is reached only
        // when the delete returns normally, and g() runs in finally either way.
        this.database.f();
        try {
            _stmt.a();
            this.database.h();
        } finally {
            this.database.g();
        }
    }
}
