/*
 * Holds the database and an insert adapter built for it. TenantGeometryQueryCallable reads the
 * database field from this object.
 */
package app.booking.db;

import com.evnevik.driver.data.room.EvnevikDatabase;

public final class TenantGeometryDaoImpl implements TenantGeometryDao {
    public final EvnevikDatabase database;

    public final TenantGeometryInsertAdapter insertionAdapter;

    public TenantGeometryDaoImpl(EvnevikDatabase database) {
        this.database = database;
        this.insertionAdapter = new TenantGeometryInsertAdapter(this, database);
    }
}
