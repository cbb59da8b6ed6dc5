/*
 * Maps AppFeature objects to rows of the app_feature table and back: a text group code plus four
 * nullable flags stored as integers. The constructor builds three statement holders on the shared
 * __db: an INSERT OR REPLACE of all five columns, an UPDATE OR REPLACE matched on grp_code, and a
 * DELETE with no WHERE clause. insert and deleteAll run their statement between __db.f() and
 * __db.g(), and call __db.h() only after the statement returns without throwing. findByGroupCode
 * builds its own one-parameter SELECT on each call and turns the first matching row into an
 * AppFeature, or returns null when none matches.
 */
package com.pelravel.lithiumuser.dbutilities;

import android.arch.b.b.b_2;
import android.arch.b.b.c;
import android.arch.b.b.f;
import android.arch.b.b.i;
import android.arch.b.b.j;
import android.database.Cursor;

@SuppressWarnings("unchecked")
public class AppFeatureDaoImpl implements AppFeatureDao {
  /**
   * Set once in the constructor and shared by all three statement holders and every method below.
   */
  private final f __db;

  private final c __insertionAdapterOfAppFeature;

  private final b_2 __updateAdapterOfAppFeature;

  private final j __preparedStmtOfDeleteAll;

  public AppFeatureDaoImpl(f __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppFeature = new c<AppFeature>(__db) {
      @Override
      public String a() {
        // OR REPLACE makes SQLite remove any existing row that conflicts on a unique or primary
        // key and then insert this one, so a repeated key replaces the row instead of failing.
        return "INSERT OR REPLACE INTO `app_feature`(`grp_code`,`is_call_available`,`is_call_masking`,`is_editable`,`is_deletable`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void a(android.arch.b.a.f stmt, AppFeature value) {
        // Indexes 1 to 5 follow the column order in the INSERT string above; reordering one
        // without the other puts values in the wrong columns.
        if (value.getGroupCode() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getGroupCode());
        }
        // Each nullable Boolean becomes 1, 0 or null before binding, so an unset flag stays
        // distinct from false: true gives 1, false gives 0, and null takes the one-argument call.
        final Integer _tmp;
        if (value.getCallAvailable() == null) {
          _tmp = null;
        } else {
          _tmp = value.getCallAvailable() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.a(2);
        } else {
          stmt.a(2, _tmp);
        }
        final Integer _tmp_1;
        if (value.getCallMasking() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getCallMasking() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.a(3);
        } else {
          stmt.a(3, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.getEditable() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getEditable() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.a(4);
        } else {
          stmt.a(4, _tmp_2);
        }
        final Integer _tmp_3;
        if (value.getDeletable() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getDeletable() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.a(5);
        } else {
          stmt.a(5, _tmp_3);
        }
      }
    };
    this.__updateAdapterOfAppFeature = new b_2<AppFeature>(__db) {
      @Override
      public String a() {
        // The group code is bound twice, at 1 for SET and at 6 for WHERE, so this statement never
        // changes a row's grp_code; a null code matches no row, because grp_code = NULL is never
        // true in SQL.
        return "UPDATE OR REPLACE `app_feature` SET `grp_code` = ?,`is_call_available` = ?,`is_call_masking` = ?,`is_editable` = ?,`is_deletable` = ? WHERE `grp_code` = ?";
      }

      @Override
      public void a(android.arch.b.a.f stmt, AppFeature value) {
        if (value.getGroupCode() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getGroupCode());
        }
        final Integer _tmp;
        if (value.getCallAvailable() == null) {
          _tmp = null;
        } else {
          _tmp = value.getCallAvailable() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.a(2);
        } else {
          stmt.a(2, _tmp);
        }
        final Integer _tmp_1;
        if (value.getCallMasking() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getCallMasking() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.a(3);
        } else {
          stmt.a(3, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.getEditable() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getEditable() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.a(4);
        } else {
          stmt.a(4, _tmp_2);
        }
        final Integer _tmp_3;
        if (value.getDeletable() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getDeletable() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.a(5);
        } else {
          stmt.a(5, _tmp_3);
        }
        if (value.getGroupCode() == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.getGroupCode());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new j(__db) {
      @Override
      public String a() {
        final String _query = "DELETE FROM app_feature";
        return _query;
      }
    };
  }

  @Override
  public void insert(AppFeature element) {
    // If the adapter call throws, __db.h() is skipped but __db.g() still runs from finally.
    __db.f();
    try {
      __insertionAdapterOfAppFeature.a(element);
      __db.h();
    } finally {
      __db.g();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is obtained before __db.f() and handed back through a(_stmt) last in finally,
    // after __db.g(), even when execution throws.
    final android.arch.b.a.f _stmt = __preparedStmtOfDeleteAll.c();
    __db.f();
    try {
      _stmt.a();
      __db.h();
    } finally {
      __db.g();
      __preparedStmtOfDeleteAll.a(_stmt);
    }
  }

  @Override
  public AppFeature findByGroupCode(String groupCode) {
    final String _sql = "SELECT * FROM app_feature WHERE grp_code = ?";
    final i _statement = i.a(_sql, 1);
    // A null groupCode takes the one-argument branch; grp_code = NULL never matches, so the method
    // then returns null.
    if (groupCode == null) {
      _statement.a(1);
    } else {
      _statement.a(1, groupCode);
    }
    final Cursor _cursor = __db.a(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, and the
      // finally block still closes the cursor.
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("grp_code");
      final int _cursorIndexOfIsCallAvailable = _cursor.getColumnIndexOrThrow("is_call_available");
      final int _cursorIndexOfIsCallMasking = _cursor.getColumnIndexOrThrow("is_call_masking");
      final int _cursorIndexOfIsEditable = _cursor.getColumnIndexOrThrow("is_editable");
      final int _cursorIndexOfIsDeletable = _cursor.getColumnIndexOrThrow("is_deletable");
      final AppFeature _result;
      // Only the first row is read: further rows with the same code are ignored, and an empty
      // result gives null.
      if(_cursor.moveToFirst()) {
        final AppFeature _item;
        _item = new AppFeature();
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        _item.setGroupCode( _tmpCode);
        final Boolean _tmpIsCallAvailable;
        final Integer _tmp;
        // SQL NULL reads back as null, 0 as false and any other integer as true, so a stored 2
        // becomes true; this mirrors the 1/0/null the insert writes.
        if (_cursor.isNull(_cursorIndexOfIsCallAvailable)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsCallAvailable);
        }
        if (_tmp == null) {
          _tmpIsCallAvailable = null;
        } else {
          _tmpIsCallAvailable = _tmp != 0;
        }
        _item.setCallAvailable( _tmpIsCallAvailable);
        final Boolean _tmpIsCallMasking;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsCallMasking)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsCallMasking);
        }
        if (_tmp_1 == null) {
          _tmpIsCallMasking = null;
        } else {
          _tmpIsCallMasking = _tmp_1 != 0;
        }
        _item.setCallMasking( _tmpIsCallMasking);
        final Boolean _tmpIsEditable;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsEditable)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsEditable);
        }
        if (_tmp_2 == null) {
          _tmpIsEditable = null;
        } else {
          _tmpIsEditable = _tmp_2 != 0;
        }
        _item.setEditable( _tmpIsEditable);
        final Boolean _tmpIsDeletable;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfIsDeletable)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeletable);
        }
        if (_tmp_3 == null) {
          _tmpIsDeletable = null;
        } else {
          _tmpIsDeletable = _tmp_3 != 0;
        }
        _item.setDeletable( _tmpIsDeletable);
        _result = _item;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every path, including a throw from a column lookup or a setter, and _statement.b()
      // follows it.
      _cursor.close();
      _statement.b();
    }
  }
}
