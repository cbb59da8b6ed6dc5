package com.pelravel.lithiumuser.dbutilities;

import android.arch.lifecycle.LiveData;

public interface UserProfileDao {
	void update(UserProfile profile);

	/**
	 * Returns the id produced by the insert.
	 */
	long insertAndGetId(UserProfile profile);

	void deleteAll();

	UserProfile getProfile();


	/**
	 * Provides the profile as LiveData, which notifies observers when the value changes.
	 */
	LiveData<UserProfile> observeProfile();
}
