/*
 * Binds a TenantGeometryEntity's four fields into an INSERT OR REPLACE on tenant_geometry, so a
 * row that clashes on a unique key is replaced instead of failing.
 */
package app.booking.db;

import com.evnevik.driver.data.model.tenant.TenantGeometry;
import com.evnevik.driver.data.model.tenant.TenantGeometryEntity;
import com.evnevik.driver.data.room.EvnevikDatabase;

public final class TenantGeometryInsertAdapter extends f2.e_2 {
    public final TenantGeometryDaoImpl owner;

    public TenantGeometryInsertAdapter(TenantGeometryDaoImpl owner, EvnevikDatabase database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public final String c() {
        return "INSERT OR REPLACE INTO `tenant_geometry` (`id`,`type`,`coordinates`,`multiPolygonCoordinates`) VALUES (?,?,?,?)";
    }

    /**
     * Bind positions 1 to 4 follow the column order in the SQL: id, type, coordinates,
     * multiPolygonCoordinates.
     */
    @Override
    public final void e(k2.e_2 stmt, Object value) {
        TenantGeometryEntity entity = (TenantGeometryEntity) value;
        stmt.T(1, entity.getId());
        TenantGeometry.GeoType type = entity.getType2();
        // The type is stored as its constant name. A null type throws NullPointerException from
        // the switch, and any constant other than the two listed throws IllegalArgumentException.
        switch (type) {
            case MULTI_POLYGON: stmt.m(2, "MULTI_POLYGON"); break;
            case POLYGON: stmt.m(2, "POLYGON"); break;
            default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + type);
        }
        byte[] coordinates = entity.getCoordinates();
        // Each coordinate array is checked for null and takes a separate call when null, instead
        // of being bound as bytes.
        if (coordinates == null) stmt.x(3);
        else stmt.Z(3, coordinates);
        byte[] multiPolygon = entity.getMultiPolygonCoordinates();
        if (multiPolygon == null) stmt.x(4);
        else stmt.Z(4, multiPolygon);
    }
}
