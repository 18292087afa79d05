/*
 * Prefetches vehicle types by running a generated block through safeApiCall. The block receives
 * this repository, which holds both the VehicleTypeApi and the PageHomeFactory store.
 */
package com.evnevik.driver.data.repository.vehicleType;

import app.booking.db.PageHomeFactory;

import com.evnevik.driver.data.repository.BaseRepository;

import kotlin.coroutines.Continuation;

import vehicletype.VehicleTypeApi;

public final class VehicleTypesRepositoryImpl extends BaseRepository {

    public final VehicleTypeApi api;
    public final PageHomeFactory vehicleTypeStore;

    public VehicleTypesRepositoryImpl(
            VehicleTypeApi api,
            PageHomeFactory vehicleTypeStore) {
        super();
        this.api = api;
        this.vehicleTypeStore = vehicleTypeStore;
    }

    public final Object prefetchVehicleTypes(Continuation $completion) {
        return safeApiCall("", $completion, new VehicleTypesRepository$prefetchVehicleTypes$2(this, null));
    }
}
