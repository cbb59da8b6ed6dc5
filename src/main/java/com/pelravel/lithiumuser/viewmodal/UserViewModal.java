/*
 * Holds the database's observed user profile, so screens can watch it across configuration
 * changes.
 */
package com.pelravel.lithiumuser.viewmodal;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import com.pelravel.lithiumuser.dbutilities.AppDatabase;
import com.pelravel.lithiumuser.dbutilities.UserProfile;

public class UserViewModal extends AndroidViewModel {
    private final LiveData<UserProfile> user;

    public UserViewModal(Application application) {
        super(application);
        // The query is created once per ViewModel, and every observer shares this LiveData.
        user = AppDatabase.getInstance(application).userDao().observeProfile();
    }

    public LiveData<UserProfile> getUser() {
        return user;
    }

    /**
     * Returns the same object as getUser.
     */
    public LiveData<UserProfile> getUserProfile() {
        return getUser();
    }
}
