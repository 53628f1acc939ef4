/*
 * Wraps the DAO of the shared Room database. Reads return a LiveData that Room refreshes on
 * change. Each write is queued on AsyncTask's serial executor, so writes run one at a time in call
 * order and finish after the method returns.
 */
package com.rallarix.roomDataBase;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

/**
 * Reads through Room's LiveData; writes run off the main thread, which Room requires.
 */
class DaisRepository {

    private final DaisDao mDaisDao;

    DaisRepository(Application application) {
        mDaisDao = DaisRoomDatabase.getDatabase(application).daisDao();
    }

    LiveData<String> getJsonData(String screenName) {
        return mDaisDao.jsonString(screenName);
    }

    void insert(Dais dais) {
        AsyncTask.execute(() -> mDaisDao.insert(dais));
    }

    void update(Dais dais) {
        AsyncTask.execute(() -> mDaisDao.update(dais));
    }

    void deleteData() {
        AsyncTask.execute(mDaisDao::deleteAll);
    }
}
