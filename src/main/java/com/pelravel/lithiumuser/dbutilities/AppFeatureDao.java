package com.pelravel.lithiumuser.dbutilities;

public interface AppFeatureDao {
    void insert(AppFeature element);

    /**
     * The parameter is named groupId, but the lookup is by group code, the key of app_feature.
     */
    AppFeature findByGroupCode(String groupId);

    void deleteAll();
}
