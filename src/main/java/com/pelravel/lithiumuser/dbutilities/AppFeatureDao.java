/*
 * Declares inserting an AppFeature, finding one by group code, and deleting all.
 */
package com.pelravel.lithiumuser.dbutilities;

public interface AppFeatureDao {
    void insert(AppFeature element);

    AppFeature findByGroupCode(String groupCode);

    void deleteAll();
}
