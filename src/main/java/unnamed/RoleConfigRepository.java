/*
 * Reads every row of the local role_config table into RoleConfigEntity objects through one shared
 * instance. Each call queries again, so the list reflects the table at that moment, and an empty
 * table gives an empty list.
 */
package unnamed;

import android.database.Cursor;

import com.lorbedor.imsdk.db.greendao.RoleConfigEntity;

import java.util.ArrayList;
import java.util.List;

public final class RoleConfigRepository {
    private static final RoleConfigRepository INSTANCE = new RoleConfigRepository();

    public static RoleConfigRepository getInstance() {
        return INSTANCE;
    }

    public List<RoleConfigEntity> getRoleConfigs() {
        List<RoleConfigEntity> configs = new ArrayList<>();
        // try-with-resources closes the cursor even if building an entity throws.
        try (Cursor c = LocalDb.get().rawQuery("SELECT roleId, showRoleName, roleName, enName FROM role_config", null)) {
            while (c.moveToNext()) {
                // Columns are read by their position in the SELECT. showRoleName is stored as an
                // integer, and any non-zero value becomes true.
                configs.add(new RoleConfigEntity(c.getInt(0), c.getInt(1) != 0, c.getString(2), c.getString(3)));
            }
        }
        return configs;
    }
}
