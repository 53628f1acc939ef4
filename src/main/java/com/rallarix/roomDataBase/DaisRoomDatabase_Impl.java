/*
 * Concrete database class. createOpenHelper supplies the table SQL, the create and open hooks and
 * a schema check, and wraps them in a RoomOpenHelper built from the builder's configuration. The
 * invalidation tracker watches dais_table so that LiveData queries run again after writes. daisDao
 * lazily builds one DAO for each database object.
 */
package com.rallarix.roomDataBase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomDatabase;

import java.util.HashMap;
import java.util.HashSet;

import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

@SuppressWarnings("unchecked")
public final class DaisRoomDatabase_Impl extends DaisRoomDatabase {
  private volatile DaisDao _daisDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // screen_name is NOT NULL and is the primary key, while json_data is nullable.
        // room_master_table holds a single row whose string RoomOpenHelper checks against the one
        // passed to its constructor when the database opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dais_table` (`screen_name` TEXT NOT NULL, `json_data` TEXT, PRIMARY KEY(`screen_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9e64a020ca9443bd2ca773f3f69a043c\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `dais_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Runs on every open. The database is stored and change tracking is set up first, and then
        // this loop calls the onOpen callback that DaisRoomDatabase registered.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected schema for dais_table. The last Column argument is the primary-key
        // position: 1 for screen_name, and 0 for json_data, meaning it is not part of the key. The
        // expected schema is compared with what TableInfo.read finds, and any difference throws.
        final HashMap<String, TableInfo.Column> _columnsDais = new HashMap<String, TableInfo.Column>(2);
        _columnsDais.put("screen_name", new TableInfo.Column("screen_name", "TEXT", true, 1));
        _columnsDais.put("json_data", new TableInfo.Column("json_data", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDais = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDais = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDais = new TableInfo("dais_table", _columnsDais, _foreignKeysDais, _indicesDais);
        final TableInfo _existingDais = TableInfo.read(_db, "dais_table");
        if (! _infoDais.equals(_existingDais)) {
          throw new IllegalStateException("Migration didn't properly handle dais_table(com.rallarix.roomDataBase.Dais).\n"
                  + " Expected:\n" + _infoDais + "\n"
                  + " Found:\n" + _existingDais);
        }
      }
    }, "9e64a020ca9443bd2ca773f3f69a043c", "9cd44a78ce9b18f48bc5c21896be493f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only dais_table is tracked, so only writes to it invalidate the DAO's LiveData.
    return new InvalidationTracker(this, "dais_table");
  }

  @Override
  public void clearAllTables() {
    // Must run off the main thread. After the delete commits, a full WAL checkpoint runs, and
    // VACUUM follows only when no outer transaction is open, because SQLite will not run VACUUM
    // inside a transaction.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `dais_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DaisDao daisDao() {
    // Reads the field without the lock first, then checks again under the lock, so concurrent
    // callers share one DaisDao_Impl.
    if (_daisDao != null) {
      return _daisDao;
    } else {
      synchronized(this) {
        if(_daisDao == null) {
          _daisDao = new DaisDao_Impl(this);
        }
        return _daisDao;
      }
    }
  }
}
