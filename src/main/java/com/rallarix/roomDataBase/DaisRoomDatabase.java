/*
 * Declares the Room database, with Dais as its only entity at schema version 1, and shares one
 * instance through getDatabase. The builder adds a callback that runs on each open and starts a
 * background task that holds the DAO.
 */
package com.rallarix.roomDataBase;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

@Database(entities = {Dais.class}, version = 1, exportSchema = false)
public abstract class DaisRoomDatabase extends RoomDatabase {

    public abstract DaisDao daisDao();

    private static volatile DaisRoomDatabase INSTANCE;

    // Double-checked locking: the volatile field lets the unlocked check see a fully built
    // instance, and the lock keeps two threads from building two databases. The application
    // context is stored, so the singleton does not keep the caller's context alive.
    static DaisRoomDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (DaisRoomDatabase.class) {
                if (INSTANCE == null) {
                    // With destructive fallback, a stored schema version other than 1 with no
                    // migration makes Room drop and recreate the tables, so cached JSON is lost
                    // instead of the open failing.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), DaisRoomDatabase.class, "dais_database")
                            .fallbackToDestructiveMigration()
                            .addCallback(sRoomDatabaseCallback)
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    private static RoomDatabase.Callback sRoomDatabaseCallback = new RoomDatabase.Callback() {

        @Override
        public void onOpen(@NonNull SupportSQLiteDatabase db) {
            super.onOpen(db);
            // This runs on every open, not only on creation. INSTANCE must already be set, because
            // the task's constructor calls daisDao on it.
            new DaisRoomDatabase.PopulateDbAsync(INSTANCE).execute();
        }
    };

    /**
     * Background task started on every open; currently does nothing.
     */
    private static class PopulateDbAsync extends AsyncTask<Void, Void, Void> {

        private final DaisDao mDao;

        PopulateDbAsync(DaisRoomDatabase db) {
            mDao = db.daisDao();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            return null;
        }
    }
}
