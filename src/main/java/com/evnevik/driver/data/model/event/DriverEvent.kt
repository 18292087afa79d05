/*
 * Abstract base for driver events; because it extends Parcelable, every concrete subclass must be
 * Parcelable.
 */
package com.evnevik.driver.data.model.event

import android.os.Parcelable

abstract class DriverEvent : Parcelable
