/*
 * Holds only a group's name, as ContactDaoManager.getGroup reads it from the local database.
 */
package com.lorbedor.imsdk.contact.model;

/**
 * A group as the contact side stores it.
 */
public class GroupEntity {
    public String groupName;

    public GroupEntity(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }
}
