/*
 * AndroidViewModel that builds a DaisRepository from the application and forwards each call to it.
 * The LiveData it returns comes directly from the repository.
 */
package com.rallarix.roomDataBase;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

public class DaisViewModel extends AndroidViewModel {

    private DaisRepository mRepository;

    public DaisViewModel(Application application) {
        super(application);
        // The repository is created once per ViewModel, so it lasts as long as the ViewModel,
        // across configuration changes.
        mRepository = new DaisRepository(application);
    }

    public LiveData<String> getJsonData(String screenName) {
        return mRepository.getJsonData(screenName);
    }

    public void insert(Dais dais) {
        mRepository.insert(dais);
    }

    public void update(Dais dais) {
        mRepository.update(dais);
    }

    public void delete() {
        mRepository.deleteData();
    }


}
