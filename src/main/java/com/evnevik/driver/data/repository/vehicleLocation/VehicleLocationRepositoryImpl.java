/*
 * Fetches vehicle locations around a point through VehicleLocationApi. Latitude, longitude, radius
 * and the trusted type list go to a generated block that safeApiCall runs with an error message.
 */
package com.evnevik.driver.data.repository.vehicleLocation;

import com.evnevik.driver.data.model.request.vehicleLocation.VehicleLocation;
import com.evnevik.driver.data.repository.BaseRepository;

import java.util.List;

import kotlin.coroutines.Continuation;

import location.VehicleLocationApi;

public final class VehicleLocationRepositoryImpl extends BaseRepository {
    public final VehicleLocationApi api;
    public VehicleLocation lastVehicleLocation;

    public VehicleLocationRepositoryImpl(
            VehicleLocationApi api
    ) {
        super();
        this.api = api;
    }

    public final Object getVehicleLocations(double lat,
                                            double lon,
                                            int radius,
                                            List<String> trustedTypes,
                                            Continuation $completion) {
        // The arguments are not validated here, so any radius or list value reaches the block as
        // given.
        return safeApiCall("Error fetching cabs locations", $completion, new VehicleLocationRepository$getVehicleLocations$2(this, lat, lon, radius, trustedTypes, null));
    }
}
