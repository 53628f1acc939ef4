/*
 * Implements DaisDao against a RoomDatabase. The constructor builds one insert adapter, one update
 * adapter and one shared DELETE statement, all bound to the same database. Each write runs in its
 * own transaction, which commits only if the statement completes without throwing. The read path
 * binds its query once and wraps it in ComputableLiveData, which runs the query on the database's
 * query executor and runs it again whenever the invalidation tracker reports a change to
 * dais_table.
 */
package com.rallarix.roomDataBase;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.Set;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class DaisDao_Impl implements DaisDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDais;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDais;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DaisDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds screen_name to slot 1 and json_data to slot 2, and binds null values as SQL NULL.
    this.__insertionAdapterOfDais = new EntityInsertionAdapter<Dais>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `dais_table`(`screen_name`,`json_data`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Dais value) {
        if (value.getScreenName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getScreenName());
        }
        if (value.getJsonString() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getJsonString());
        }
      }
    };
    // Slot 3 is the WHERE key and is bound from the same getScreenName() as slot 1, so an update
    // never moves a row to a new screen name. If no row has that name, nothing changes.
    this.__updateAdapterOfDais = new EntityDeletionOrUpdateAdapter<Dais>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `dais_table` SET `screen_name` = ?,`json_data` = ? WHERE `screen_name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Dais value) {
        if (value.getScreenName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getScreenName());
        }
        if (value.getJsonString() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getJsonString());
        }
        if (value.getScreenName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getScreenName());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM dais_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(Dais dais) {
    // endTransaction in the finally block commits only if setTransactionSuccessful ran. An
    // exception from the adapter skips that call, so the transaction is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDais.insert(dais);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Dais dais) {
    __db.beginTransaction();
    try {
      __updateAdapterOfDais.handle(dais);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction and released after endTransaction,
    // so it is returned for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<String> jsonString(String screenName) {
    final String _sql = "SELECT json_data FROM dais_table WHERE screen_name = ?";
    // The pooled statement is released in finalize below, not after each query, because compute
    // runs it again on every invalidation.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (screenName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, screenName);
    }
    return new ComputableLiveData<String>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected String compute() {
        // The observer is created on the first compute and kept in a field so it is added only
        // once. The tracker holds it weakly, so this field keeps it alive as long as this object
        // lives.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("dais_table") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final String _result;
          // Only the first column of the first row is read. No matching row and a NULL json_data
          // both yield null, so observers cannot tell the two cases apart.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
