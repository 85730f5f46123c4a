/*
 * Holds one role's display settings as boxed values, any of which may be null.
 */
package com.lorbedor.imsdk.db.greendao;

/**
 * How a role is named: in Chinese and English, or not at all unless showRoleName.
 */
public class RoleConfigEntity {
    public Integer roleId;
    public Boolean showRoleName;
    public String roleName;
    public String enName;

    public RoleConfigEntity(Integer roleId, Boolean showRoleName, String roleName, String enName) {
        this.roleId = roleId;
        this.showRoleName = showRoleName;
        this.roleName = roleName;
        this.enName = enName;
    }

    /**
     * Boxed, so compare it with equals rather than ==, which compares identity for Integer values
     * outside the small cached range.
     */
    public Integer getRoleId() {
        return roleId;
    }

    /**
     * A Boolean, so a missing value is null, and unboxing it straight into a boolean throws
     * NullPointerException.
     */
    public Boolean getShowRoleName() {
        return showRoleName;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getEnName() {
        return enName;
    }
}
