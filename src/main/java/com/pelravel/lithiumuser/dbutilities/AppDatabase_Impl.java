/*
 * Supplies the concrete database behind AppDatabase. Its b method builds an open callback holding
 * the SQL that creates the trip_details, user_details and app_feature tables with their unique
 * indexes, the SQL that drops them, and a check that rebuilds each table's expected columns and
 * indexes, compares them with what the open file holds and throws IllegalStateException on any
 * difference. That callback is chained with values from the incoming configuration and handed to
 * the configuration's factory, whose result is returned. The three DAO getters each build their
 * implementation on the first call, under a lock on this object, and return that same object
 * afterwards.
 */
package com.pelravel.lithiumuser.dbutilities;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO objects; volatile so the unlocked first check in each getter sees an object fully
   * built inside another thread's synchronized block.
   */
  private volatile TripDetailsDao _tripDetailsDao;

  private volatile UserProfileDao _userProfileDao;

  private volatile AppFeatureDao _appFeatureDao;

  /**
   * Builds the open callback, folds it together with configuration.b and configuration.c into one
   * builder result, and returns what configuration.a makes from that; the database itself is
   * reached only through the callback methods below.
   */
  @Override
  protected android.arch.b.a.c b(android.arch.b.b.a_2 configuration) {
    android.arch.b.b.h _openCallback = new android.arch.b.b.h(configuration, new android.arch.b.b.h.a(6) {
      @Override
      public void b(android.arch.b.a.b _db) {
        // IF NOT EXISTS lets this run against a file that already has the table. Every column,
        // type and NOT NULL here must match the map built in e(); a column added here but not
        // there, or one whose type differs, makes e() throw.
        _db.c("CREATE TABLE IF NOT EXISTS `trip_details` (`_id` TEXT NOT NULL, `is_common` INTEGER, `trip_status` TEXT, `source_name` TEXT, `cab_trip_id` TEXT, `cab_driver_id` TEXT, `is_driver_assigned` INTEGER, `driver_name` TEXT, `cab_number` TEXT, `cab_model` TEXT, `cab_color` TEXT, `is_male_driver` INTEGER, `destination_name` TEXT, `off_group_code` TEXT, `company_code` TEXT, `otp` TEXT, `validate_by_otp` INTEGER, `business_date` INTEGER NOT NULL, `minute` INTEGER NOT NULL, `hour` INTEGER NOT NULL, `is_shuttle` INTEGER NOT NULL, `statusCode` INTEGER NOT NULL, `driver_mobile` TEXT, `source` TEXT, `destination` TEXT, `pickup_time` INTEGER, `drop_time` INTEGER, `edit_time` INTEGER, `trip_time` INTEGER, `is_login_trip` INTEGER, `is_active` INTEGER NOT NULL, `is_complete` INTEGER NOT NULL, `is_cancelled` INTEGER NOT NULL, `is_absent` INTEGER NOT NULL, `is_off` INTEGER NOT NULL, `is_no_show` INTEGER NOT NULL, `edit_latitude` REAL, `edit_longitude` REAL, `edit_baseLatitude` REAL, `edit_baseLongitude` REAL, `edit_name` TEXT, `edit_groupName` TEXT, `edit_groupCode` TEXT, `edit_groupId` TEXT, `edit_area` TEXT, `edit_city` TEXT, `edit_state` TEXT, PRIMARY KEY(`_id`))");
        // e() expects an index with exactly this name, marked unique, over _id alone, in addition
        // to the primary key on the same column.
        _db.c("CREATE UNIQUE INDEX `index_trip_details__id` ON `trip_details` (`_id`)");
        // user_details gets no extra index, so e() expects an empty index set for it.
        _db.c("CREATE TABLE IF NOT EXISTS `user_details` (`_id` TEXT NOT NULL, `token` TEXT, `user_name` TEXT, `status` TEXT, `entity_name` TEXT, `entity_code` TEXT, `email` TEXT, `emp_id` TEXT, `mobile` TEXT, `mobile_status` INTEGER, `isMale` INTEGER, `is_location_edit` INTEGER, `eme_number` TEXT, `eme_name` TEXT, `office_locations` TEXT, `login_times` TEXT, `logout_times` TEXT, `loc_latitude` REAL, `loc_longitude` REAL, `loc_name` TEXT, `loc_area` TEXT, `loc_city` TEXT, `loc_state` TEXT, PRIMARY KEY(`_id`))");
        _db.c("CREATE TABLE IF NOT EXISTS `app_feature` (`grp_code` TEXT NOT NULL, `is_call_available` INTEGER, `is_call_masking` INTEGER, `is_editable` INTEGER, `is_deletable` INTEGER, PRIMARY KEY(`grp_code`))");
        _db.c("CREATE UNIQUE INDEX `index_app_feature_grp_code` ON `app_feature` (`grp_code`)");
        // IF NOT EXISTS and INSERT OR REPLACE on a fixed id mean rerunning these two statements
        // leaves a single row instead of failing or duplicating it.
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The string written here is the same one passed as the callback's second constructor
        // argument after its body; change one and the other must follow.
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"cf2030713ac20d5ceb70b8138fc42ed4\")");
      }

      // Drops the three data tables; IF EXISTS keeps a missing table from failing the call. The
      // room_master_table created alongside them is left in place.
      @Override
      public void a(android.arch.b.a.b _db) {
        _db.c("DROP TABLE IF EXISTS `trip_details`");
        _db.c("DROP TABLE IF EXISTS `user_details`");
        _db.c("DROP TABLE IF EXISTS `app_feature`");
      }

      // Passes the database to a(...) on each element of the inherited list b_3, in list order; a
      // null list means nothing is called.
      @Override
      protected void d(android.arch.b.a.b _db) {
        if (AppDatabase_Impl.this.b_3 != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.b_3.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.b_3.get(_i).a(_db);
          }
        }
      }

      @Override
      public void c(android.arch.b.a.b _db) {
        // Stores the opened database in the inherited field a_4 before calling this object's
        // a(_db) and then b(_db) on every b_3 element. The loop reads the size once, so elements
        // added during the loop are not visited.
        AppDatabase_Impl.this.a_4 = _db;
        AppDatabase_Impl.this.a(_db);
        if (AppDatabase_Impl.this.b_3 != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.b_3.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.b_3.get(_i).b(_db);
          }
        }
      }

      // Validates the open file one table at a time, in the order trip_details, user_details,
      // app_feature; the first table that differs throws, so later tables are not checked. For
      // each table it fills a column map, an empty foreign-key set and an index set, wraps them
      // with the table name, reads the actual description with the static a(_db, name) and
      // compares the two with equals.
      @Override
      protected void e(android.arch.b.a.b _db) {
        // Capacity 47 matches the 47 columns put below; the map is keyed by column name, so a
        // repeated put would replace the earlier entry rather than add one.
        final HashMap<String, android.arch.b.b.b.b.a> _columnsTripDetails = new HashMap<String, android.arch.b.b.b.b.a>(47);
        // The boolean is true exactly for the columns the CREATE TABLE statement marks NOT NULL,
        // and the last argument is 1 only for the PRIMARY KEY column and 0 everywhere else.
        _columnsTripDetails.put("_id", new android.arch.b.b.b.b.a("_id", "TEXT", true, 1));
        _columnsTripDetails.put("is_common", new android.arch.b.b.b.b.a("is_common", "INTEGER", false, 0));
        _columnsTripDetails.put("trip_status", new android.arch.b.b.b.b.a("trip_status", "TEXT", false, 0));
        _columnsTripDetails.put("source_name", new android.arch.b.b.b.b.a("source_name", "TEXT", false, 0));
        _columnsTripDetails.put("cab_trip_id", new android.arch.b.b.b.b.a("cab_trip_id", "TEXT", false, 0));
        _columnsTripDetails.put("cab_driver_id", new android.arch.b.b.b.b.a("cab_driver_id", "TEXT", false, 0));
        _columnsTripDetails.put("is_driver_assigned", new android.arch.b.b.b.b.a("is_driver_assigned", "INTEGER", false, 0));
        _columnsTripDetails.put("driver_name", new android.arch.b.b.b.b.a("driver_name", "TEXT", false, 0));
        _columnsTripDetails.put("cab_number", new android.arch.b.b.b.b.a("cab_number", "TEXT", false, 0));
        _columnsTripDetails.put("cab_model", new android.arch.b.b.b.b.a("cab_model", "TEXT", false, 0));
        _columnsTripDetails.put("cab_color", new android.arch.b.b.b.b.a("cab_color", "TEXT", false, 0));
        _columnsTripDetails.put("is_male_driver", new android.arch.b.b.b.b.a("is_male_driver", "INTEGER", false, 0));
        _columnsTripDetails.put("destination_name", new android.arch.b.b.b.b.a("destination_name", "TEXT", false, 0));
        _columnsTripDetails.put("off_group_code", new android.arch.b.b.b.b.a("off_group_code", "TEXT", false, 0));
        _columnsTripDetails.put("company_code", new android.arch.b.b.b.b.a("company_code", "TEXT", false, 0));
        _columnsTripDetails.put("otp", new android.arch.b.b.b.b.a("otp", "TEXT", false, 0));
        _columnsTripDetails.put("validate_by_otp", new android.arch.b.b.b.b.a("validate_by_otp", "INTEGER", false, 0));
        // Example of a NOT NULL column: business_date is INTEGER NOT NULL in the CREATE TABLE
        // statement, so it is described as INTEGER, true, 0; dropping NOT NULL there without
        // changing true here makes the check throw.
        _columnsTripDetails.put("business_date", new android.arch.b.b.b.b.a("business_date", "INTEGER", true, 0));
        _columnsTripDetails.put("minute", new android.arch.b.b.b.b.a("minute", "INTEGER", true, 0));
        _columnsTripDetails.put("hour", new android.arch.b.b.b.b.a("hour", "INTEGER", true, 0));
        _columnsTripDetails.put("is_shuttle", new android.arch.b.b.b.b.a("is_shuttle", "INTEGER", true, 0));
        _columnsTripDetails.put("statusCode", new android.arch.b.b.b.b.a("statusCode", "INTEGER", true, 0));
        _columnsTripDetails.put("driver_mobile", new android.arch.b.b.b.b.a("driver_mobile", "TEXT", false, 0));
        _columnsTripDetails.put("source", new android.arch.b.b.b.b.a("source", "TEXT", false, 0));
        _columnsTripDetails.put("destination", new android.arch.b.b.b.b.a("destination", "TEXT", false, 0));
        _columnsTripDetails.put("pickup_time", new android.arch.b.b.b.b.a("pickup_time", "INTEGER", false, 0));
        _columnsTripDetails.put("drop_time", new android.arch.b.b.b.b.a("drop_time", "INTEGER", false, 0));
        _columnsTripDetails.put("edit_time", new android.arch.b.b.b.b.a("edit_time", "INTEGER", false, 0));
        _columnsTripDetails.put("trip_time", new android.arch.b.b.b.b.a("trip_time", "INTEGER", false, 0));
        _columnsTripDetails.put("is_login_trip", new android.arch.b.b.b.b.a("is_login_trip", "INTEGER", false, 0));
        _columnsTripDetails.put("is_active", new android.arch.b.b.b.b.a("is_active", "INTEGER", true, 0));
        _columnsTripDetails.put("is_complete", new android.arch.b.b.b.b.a("is_complete", "INTEGER", true, 0));
        _columnsTripDetails.put("is_cancelled", new android.arch.b.b.b.b.a("is_cancelled", "INTEGER", true, 0));
        _columnsTripDetails.put("is_absent", new android.arch.b.b.b.b.a("is_absent", "INTEGER", true, 0));
        _columnsTripDetails.put("is_off", new android.arch.b.b.b.b.a("is_off", "INTEGER", true, 0));
        _columnsTripDetails.put("is_no_show", new android.arch.b.b.b.b.a("is_no_show", "INTEGER", true, 0));
        _columnsTripDetails.put("edit_latitude", new android.arch.b.b.b.b.a("edit_latitude", "REAL", false, 0));
        _columnsTripDetails.put("edit_longitude", new android.arch.b.b.b.b.a("edit_longitude", "REAL", false, 0));
        _columnsTripDetails.put("edit_baseLatitude", new android.arch.b.b.b.b.a("edit_baseLatitude", "REAL", false, 0));
        _columnsTripDetails.put("edit_baseLongitude", new android.arch.b.b.b.b.a("edit_baseLongitude", "REAL", false, 0));
        _columnsTripDetails.put("edit_name", new android.arch.b.b.b.b.a("edit_name", "TEXT", false, 0));
        _columnsTripDetails.put("edit_groupName", new android.arch.b.b.b.b.a("edit_groupName", "TEXT", false, 0));
        _columnsTripDetails.put("edit_groupCode", new android.arch.b.b.b.b.a("edit_groupCode", "TEXT", false, 0));
        _columnsTripDetails.put("edit_groupId", new android.arch.b.b.b.b.a("edit_groupId", "TEXT", false, 0));
        _columnsTripDetails.put("edit_area", new android.arch.b.b.b.b.a("edit_area", "TEXT", false, 0));
        _columnsTripDetails.put("edit_city", new android.arch.b.b.b.b.a("edit_city", "TEXT", false, 0));
        _columnsTripDetails.put("edit_state", new android.arch.b.b.b.b.a("edit_state", "TEXT", false, 0));
        // No foreign keys are declared, so the expected set is empty; the capacity only sizes the
        // set.
        final HashSet<android.arch.b.b.b.b.b_2> _foreignKeysTripDetails = new HashSet<android.arch.b.b.b.b.b_2>(0);
        final HashSet<android.arch.b.b.b.b.d> _indicesTripDetails = new HashSet<android.arch.b.b.b.b.d>(1);
        // Name, unique flag and column list must match the CREATE UNIQUE INDEX statement for
        // trip_details.
        _indicesTripDetails.add(new android.arch.b.b.b.b.d("index_trip_details__id", true, Arrays.asList("_id")));
        final android.arch.b.b.b.b _infoTripDetails = new android.arch.b.b.b.b("trip_details", _columnsTripDetails, _foreignKeysTripDetails, _indicesTripDetails);
        // Reads how trip_details actually looks in the open database.
        final android.arch.b.b.b.b _existingTripDetails = android.arch.b.b.b.b.a(_db, "trip_details");
        // Any difference in columns, foreign keys or indexes throws, and the message prints both
        // descriptions so the differing entry can be found by comparing them.
        if (! _infoTripDetails.equals(_existingTripDetails)) {
          throw new IllegalStateException("Migration didn't properly handle trip_details(com.pelravel.lithiumuser.dbutilities.TripDetails).\n"
                  + " Expected:\n" + _infoTripDetails + "\n"
                  + " Found:\n" + _existingTripDetails);
        }
        // Capacity 23 matches the 23 user_details columns put below; only _id is NOT NULL and
        // primary key.
        final HashMap<String, android.arch.b.b.b.b.a> _columnsUserDetails = new HashMap<String, android.arch.b.b.b.b.a>(23);
        _columnsUserDetails.put("_id", new android.arch.b.b.b.b.a("_id", "TEXT", true, 1));
        _columnsUserDetails.put("token", new android.arch.b.b.b.b.a("token", "TEXT", false, 0));
        _columnsUserDetails.put("user_name", new android.arch.b.b.b.b.a("user_name", "TEXT", false, 0));
        _columnsUserDetails.put("status", new android.arch.b.b.b.b.a("status", "TEXT", false, 0));
        _columnsUserDetails.put("entity_name", new android.arch.b.b.b.b.a("entity_name", "TEXT", false, 0));
        _columnsUserDetails.put("entity_code", new android.arch.b.b.b.b.a("entity_code", "TEXT", false, 0));
        _columnsUserDetails.put("email", new android.arch.b.b.b.b.a("email", "TEXT", false, 0));
        _columnsUserDetails.put("emp_id", new android.arch.b.b.b.b.a("emp_id", "TEXT", false, 0));
        _columnsUserDetails.put("mobile", new android.arch.b.b.b.b.a("mobile", "TEXT", false, 0));
        _columnsUserDetails.put("mobile_status", new android.arch.b.b.b.b.a("mobile_status", "INTEGER", false, 0));
        _columnsUserDetails.put("isMale", new android.arch.b.b.b.b.a("isMale", "INTEGER", false, 0));
        _columnsUserDetails.put("is_location_edit", new android.arch.b.b.b.b.a("is_location_edit", "INTEGER", false, 0));
        _columnsUserDetails.put("eme_number", new android.arch.b.b.b.b.a("eme_number", "TEXT", false, 0));
        _columnsUserDetails.put("eme_name", new android.arch.b.b.b.b.a("eme_name", "TEXT", false, 0));
        _columnsUserDetails.put("office_locations", new android.arch.b.b.b.b.a("office_locations", "TEXT", false, 0));
        _columnsUserDetails.put("login_times", new android.arch.b.b.b.b.a("login_times", "TEXT", false, 0));
        _columnsUserDetails.put("logout_times", new android.arch.b.b.b.b.a("logout_times", "TEXT", false, 0));
        _columnsUserDetails.put("loc_latitude", new android.arch.b.b.b.b.a("loc_latitude", "REAL", false, 0));
        _columnsUserDetails.put("loc_longitude", new android.arch.b.b.b.b.a("loc_longitude", "REAL", false, 0));
        _columnsUserDetails.put("loc_name", new android.arch.b.b.b.b.a("loc_name", "TEXT", false, 0));
        _columnsUserDetails.put("loc_area", new android.arch.b.b.b.b.a("loc_area", "TEXT", false, 0));
        _columnsUserDetails.put("loc_city", new android.arch.b.b.b.b.a("loc_city", "TEXT", false, 0));
        _columnsUserDetails.put("loc_state", new android.arch.b.b.b.b.a("loc_state", "TEXT", false, 0));
        final HashSet<android.arch.b.b.b.b.b_2> _foreignKeysUserDetails = new HashSet<android.arch.b.b.b.b.b_2>(0);
        final HashSet<android.arch.b.b.b.b.d> _indicesUserDetails = new HashSet<android.arch.b.b.b.b.d>(0);
        final android.arch.b.b.b.b _infoUserDetails = new android.arch.b.b.b.b("user_details", _columnsUserDetails, _foreignKeysUserDetails, _indicesUserDetails);
        final android.arch.b.b.b.b _existingUserDetails = android.arch.b.b.b.b.a(_db, "user_details");
        // Same comparison as for trip_details, reached only when trip_details matched.
        if (! _infoUserDetails.equals(_existingUserDetails)) {
          throw new IllegalStateException("Migration didn't properly handle user_details(com.pelravel.lithiumuser.dbutilities.UserDetails).\n"
                  + " Expected:\n" + _infoUserDetails + "\n"
                  + " Found:\n" + _existingUserDetails);
        }
        // Capacity 5 matches the five app_feature columns; grp_code is the only NOT NULL and
        // primary key column.
        final HashMap<String, android.arch.b.b.b.b.a> _columnsAppFeature = new HashMap<String, android.arch.b.b.b.b.a>(5);
        _columnsAppFeature.put("grp_code", new android.arch.b.b.b.b.a("grp_code", "TEXT", true, 1));
        _columnsAppFeature.put("is_call_available", new android.arch.b.b.b.b.a("is_call_available", "INTEGER", false, 0));
        _columnsAppFeature.put("is_call_masking", new android.arch.b.b.b.b.a("is_call_masking", "INTEGER", false, 0));
        _columnsAppFeature.put("is_editable", new android.arch.b.b.b.b.a("is_editable", "INTEGER", false, 0));
        _columnsAppFeature.put("is_deletable", new android.arch.b.b.b.b.a("is_deletable", "INTEGER", false, 0));
        final HashSet<android.arch.b.b.b.b.b_2> _foreignKeysAppFeature = new HashSet<android.arch.b.b.b.b.b_2>(0);
        final HashSet<android.arch.b.b.b.b.d> _indicesAppFeature = new HashSet<android.arch.b.b.b.b.d>(1);
        // Must match the unique index the create step builds on grp_code.
        _indicesAppFeature.add(new android.arch.b.b.b.b.d("index_app_feature_grp_code", true, Arrays.asList("grp_code")));
        final android.arch.b.b.b.b _infoAppFeature = new android.arch.b.b.b.b("app_feature", _columnsAppFeature, _foreignKeysAppFeature, _indicesAppFeature);
        final android.arch.b.b.b.b _existingAppFeature = android.arch.b.b.b.b.a(_db, "app_feature");
        if (! _infoAppFeature.equals(_existingAppFeature)) {
          throw new IllegalStateException("Migration didn't properly handle app_feature(com.pelravel.lithiumuser.dbutilities.AppFeature).\n"
                  + " Expected:\n" + _infoAppFeature + "\n"
                  + " Found:\n" + _existingAppFeature);
        }
      }
    }, "cf2030713ac20d5ceb70b8138fc42ed4");
    // Chains configuration.b, configuration.c and the open callback into a builder, then finishes
    // it with a().
    final android.arch.b.a.c.b _sqliteConfig = android.arch.b.a.c.b.a(configuration.b).a(configuration.c).a(_openCallback).a();
    // configuration.a turns the finished configuration into the helper returned to the caller.
    final android.arch.b.a.c _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the same three table names the create step makes, together with this object.
   */
  @Override
  protected android.arch.b.b.d c() {
    return new android.arch.b.b.d(this, "trip_details","user_details","app_feature");
  }

  /**
   * Returns the cached DAO without locking once set. Otherwise it locks on this and checks again,
   * so two threads that both saw null still create only one TripDaoImpl.
   */
  @Override
  public TripDetailsDao tripDao() {
    if (_tripDetailsDao != null) {
      return _tripDetailsDao;
    } else {
      synchronized(this) {
        if(_tripDetailsDao == null) {
          _tripDetailsDao = new TripDaoImpl(this);
        }
        return _tripDetailsDao;
      }
    }
  }

  /**
   * Same double-checked pattern as tripDao, building UserDaoImpl; all three getters lock on this,
   * so a first call to one waits while another getter is inside its block.
   */
  @Override
  public UserProfileDao userDao() {
    if (_userProfileDao != null) {
      return _userProfileDao;
    } else {
      synchronized(this) {
        if(_userProfileDao == null) {
          _userProfileDao = new UserDaoImpl(this);
        }
        return _userProfileDao;
      }
    }
  }

  /**
   * Same pattern again, building AppFeatureDaoImpl once.
   */
  @Override
  public AppFeatureDao appFeatureDao() {
    if (_appFeatureDao != null) {
      return _appFeatureDao;
    } else {
      synchronized(this) {
        if(_appFeatureDao == null) {
          _appFeatureDao = new AppFeatureDaoImpl(this);
        }
        return _appFeatureDao;
      }
    }
  }
}
