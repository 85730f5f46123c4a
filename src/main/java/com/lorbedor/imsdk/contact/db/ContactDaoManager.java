/*
 * Reads group names from the local contact_group table through one shared instance.
 */
package com.lorbedor.imsdk.contact.db;

import android.database.Cursor;

import com.lorbedor.imsdk.contact.model.GroupEntity;

import unnamed.LocalDb;

/**
 * The contact side's groups, per signed-in user.
 */
public final class ContactDaoManager {
    private static final ContactDaoManager INSTANCE = new ContactDaoManager();

    public static ContactDaoManager getInstance() {
        return INSTANCE;
    }

    public GroupEntity getGroup(String userUid, String groupId) {
        // Both userUid and groupId must match, so a row stored for another user is never returned.
        // Only the first row is read, null comes back when none matches, and the cursor is closed
        // on every path.
        try (Cursor c = LocalDb.get().rawQuery("SELECT groupName FROM contact_group WHERE userUid = ? AND groupId = ?",
                new String[]{userUid, groupId})) {
            return c.moveToNext() ? new GroupEntity(c.getString(0)) : null;
        }
    }
}
