/*
 * Static helpers that read, set and clear the bearing, speed and vertical accuracy values of an
 * Android Location. Getters, has-checks and setters pass straight to the Location's own methods.
 * The clear methods instead rewrite a byte field reached by reflection through AppUtils, ANDing it
 * with the complement of one mask so that only that mask's bits are reset. Checked reflection
 * failures are rethrown as unchecked linkage errors carrying the original exception as cause, so
 * no caller needs a throws clause.
 */
package location;

import utils.AppUtils;

import android.location.Location;

/**
 * Declared abstract and given only static members, so it serves as a namespace and is never
 * instantiated.
 */
public abstract class LocationAccuracy {

    public static float getBearingAccuracyDegrees(Location location) {
        return location.getBearingAccuracyDegrees();
    }

    public static float getSpeedAccuracyMetersPerSecond(Location location) {
        return location.getSpeedAccuracyMetersPerSecond();
    }

    public static float getVerticalAccuracyMeters(Location location) {
        return location.getVerticalAccuracyMeters();
    }

    public static boolean hasBearingAccuracy(Location location) {
        return location.hasBearingAccuracy();
    }

    public static boolean hasSpeedAccuracy(Location location) {
        return location.hasSpeedAccuracy();
    }

    public static boolean hasVerticalAccuracy(Location location) {
        return location.hasVerticalAccuracy();
    }

    public static void clearBearingAccuracy(Location location) {
        try {
            // Reads the current mask byte, clears only the bearing-accuracy bits and writes the
            // result back, leaving the other flag bits unchanged; for example, a mask byte of
            // 0b0110 with a bearing mask of 0b0100 would become 0b0010.
            AppUtils.getFieldsMaskField().setByte(location, (byte) (AppUtils.getFieldsMaskField().getByte(location) & ((byte) (~AppUtils.getBearingAccuracyMask()))));
        } catch (NoSuchFieldException e) {
            // The checked exception becomes an error with the reflection exception as its cause,
            // so the method keeps a signature with no throws clause.
            NoSuchFieldError e_ = new NoSuchFieldError();
            e_.initCause(e);
            throw e_;
        } catch (IllegalAccessException e2) {
            IllegalAccessError e_ = new IllegalAccessError();
            e_.initCause(e2);
            throw e_;
        }
    }

    public static void clearSpeedAccuracy(Location location) {
        try {
            // Same read, clear and write-back as the bearing case, but using the speed-accuracy
            // mask.
            AppUtils.getFieldsMaskField().setByte(location, (byte) (AppUtils.getFieldsMaskField().getByte(location) & ((byte) (~AppUtils.getSpeedAccuracyMask()))));
        } catch (NoSuchFieldException e) {
            NoSuchFieldError e_ = new NoSuchFieldError();
            e_.initCause(e);
            throw e_;
        } catch (IllegalAccessException e2) {
            IllegalAccessError e_ = new IllegalAccessError();
            e_.initCause(e2);
            throw e_;
        }
    }

    public static void clearVerticalAccuracy(Location location) {
        try {
            // Same read, clear and write-back, using the vertical-accuracy mask.
            AppUtils.getFieldsMaskField().setByte(location, (byte) (AppUtils.getFieldsMaskField().getByte(location) & ((byte) (~AppUtils.getVerticalAccuracyMask()))));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            IllegalAccessError e_ = new IllegalAccessError();
            e_.initCause(e);
            throw e_;
        }
    }

    public static void setBearingAccuracyDegrees(Location location, float f) {
        // The platform setter also marks the value as present, so hasBearingAccuracy reports true
        // afterwards until clearBearingAccuracy resets the flag.
        location.setBearingAccuracyDegrees(f);
    }

    public static void setSpeedAccuracyMetersPerSecond(Location location, float f) {
        location.setSpeedAccuracyMetersPerSecond(f);
    }

    public static void setVerticalAccuracyMeters(Location location, float f) {
        location.setVerticalAccuracyMeters(f);
    }
}
