/*
 * Runs a prepared query and turns the first returned row into a TenantGeometryEntity, or gives
 * null when no row comes back. The type text it accepts matches what TenantGeometryInsertAdapter
 * writes.
 */
package app.booking.db;

import android.database.Cursor;

import com.evnevik.driver.data.model.tenant.TenantGeometry;
import com.evnevik.driver.data.model.tenant.TenantGeometryEntity;
import com.evnevik.driver.data.room.EvnevikDatabase;

import f2.o_2;

import java.util.concurrent.Callable;

public final class TenantGeometryQueryCallable implements Callable {
    public final TenantGeometryDaoImpl owner;
    public final o_2 query;

    public TenantGeometryQueryCallable(TenantGeometryDaoImpl owner, o_2 query) {
        this.owner = owner;
        this.query = query;
    }

    @Override
    public Object call() {
        EvnevikDatabase db = owner.database;
        o_2 q = query;
        Cursor cursor = W6.i.H(db, q);
        try {
            // Column positions are looked up by name once, before any row is read.
            int idIndex = Ub.l_2.m(cursor, "id");
            int typeIndex = Ub.l_2.m(cursor, "type");
            int coordinatesIndex = Ub.l_2.m(cursor, "coordinates");
            int multiIndex = Ub.l_2.m(cursor, "multiPolygonCoordinates");
            TenantGeometryEntity result;
            // Only the first row is read, and any further rows are ignored.
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(idIndex);
                String typeStr = cursor.getString(typeIndex);
                TenantGeometry.GeoType type;
                // The text must be exactly "MULTI_POLYGON" or "POLYGON". Any other text throws
                // IllegalArgumentException, and a null value throws NullPointerException from the
                // String switch.
                switch (typeStr) {
                    case "MULTI_POLYGON": type = TenantGeometry.GeoType.MULTI_POLYGON; break;
                    case "POLYGON": type = TenantGeometry.GeoType.POLYGON; break;
                    default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + typeStr);
                }
                // isNull is checked first, so a NULL column becomes a null array and not an empty
                // one.
                byte[] coordinates = cursor.isNull(coordinatesIndex) ? null : cursor.getBlob(coordinatesIndex);
                byte[] multiPolygon = cursor.isNull(multiIndex) ? null : cursor.getBlob(multiIndex);
                result = new TenantGeometryEntity(id, type, coordinates, multiPolygon);
            } else result = null;
            return result;
        } finally {
            cursor.close();
            q.h();
        }
    }
}
