/*
 * Room migration with two variants chosen by an int. One moves the schema from version 10 to 11 by
 * replacing the tenant table with tenant_table and tenant_geometry. The other moves it from 11 to
 * 12 by adding waiting-time columns and rebuilding bookings. The constructor fixes both the
 * version pair and a helper object from the type, and migrate, which Room calls with the open
 * database, runs that type's SQL in order.
 */
package migration;

import io.realm.BookingsMigrationHelper;
import io.realm.TenantMigrationHelper;

public final class AppMigration extends androidx.room.migration.Migration {
    public final Object helper;
    public final int type;

    /**
     * The version pair comes from type: 1 gives 11 to 12, and any other value gives 10 to 11; for
     * example, new AppMigration(0) registers as the 10 to 11 step.
     */
    public AppMigration(int type) {
        // The super call must come first in the constructor, so the version choice is computed
        // inline with conditionals.
        super(type == 1 ? 11 : 10, type == 1 ? 12 : 11);
        this.type = type;
        if (type == 1) {
            this.helper = new BookingsMigrationHelper();
        } else {
            this.helper = new TenantMigrationHelper(0);
        }
    }

    @Override
    public final void migrate(androidx.sqlite.db.SupportSQLiteDatabase supportSQLiteDatabase) {
        switch (type) {
            case 0:
                // The old tenant table is dropped without copying any data, so its rows do not
                // carry over into tenant_table.
                supportSQLiteDatabase.execSQL("DROP TABLE `tenant`");
                // IF NOT EXISTS lets the step run when a table of that name is already present; in
                // that case the existing table and its columns are kept.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `tenant_table` (`table_id` INTEGER NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `config` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `currency` TEXT NOT NULL, `thousandSeparator` INTEGER NOT NULL, `decimalSeparator` INTEGER NOT NULL, `secretName` TEXT NOT NULL, `timezones` TEXT NOT NULL, `availableLocales` TEXT NOT NULL, PRIMARY KEY(`table_id`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `tenant_geometry` (`id` INTEGER NOT NULL, `type` TEXT NOT NULL, `coordinates` BLOB, `multiPolygonCoordinates` BLOB, PRIMARY KEY(`id`))");
                ((TenantMigrationHelper) this.helper).getClass();
                return;
            default:
                // These ALTER statements run on the old bookings table before it is rebuilt, and
                // vehicle_type keeps its data.
                supportSQLiteDatabase.execSQL("ALTER TABLE `bookings` ADD COLUMN `waiting_times` TEXT DEFAULT null");
                supportSQLiteDatabase.execSQL("ALTER TABLE `vehicle_type` ADD COLUMN `waitingTimeGracePeriods` TEXT DEFAULT NULL");
                // The rebuild creates the new layout under a temporary name, copies the rows,
                // drops the old table and then renames the new one; the rename must follow the
                // drop, or it would collide with the existing bookings name.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `_new_bookings` (`accountName` TEXT, `arrivalBy` TEXT, `asap` INTEGER NOT NULL, `bookingChannelId` TEXT, `bookingChannelType` TEXT NOT NULL, `bookingId` TEXT NOT NULL, `bookingStatus` TEXT NOT NULL, `flightNumber` TEXT, `numberOfPassengers` INTEGER NOT NULL, `notes` TEXT, `paid` INTEGER NOT NULL, `passengerContactNumber` TEXT NOT NULL, `passengerName` TEXT NOT NULL, `paymentType` TEXT NOT NULL, `pickupTime` TEXT NOT NULL, `price` INTEGER NOT NULL, `cashCollected` INTEGER NOT NULL, `discount` INTEGER NOT NULL, `rating` INTEGER, `vehicleType` TEXT, `waiting_times` TEXT DEFAULT null, `waypoints` TEXT NOT NULL, `tripEnded` TEXT, `tripStarted` TEXT, `duration` INTEGER NOT NULL, `optional` INTEGER NOT NULL, `dispatchTime` INTEGER NOT NULL DEFAULT 0, `pricingDetails` TEXT DEFAULT null, `isCabApproaching` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`bookingId`))");
                // waiting_times is left out of the copy list, so every copied row takes its null
                // default; any column of the old table not named here, such as waitingTime, is
                // lost when that table is dropped.
                supportSQLiteDatabase.execSQL("INSERT INTO `_new_bookings` (`accountName`,`arrivalBy`,`asap`,`bookingChannelId`,`bookingChannelType`,`bookingId`,`bookingStatus`,`flightNumber`,`numberOfPassengers`,`notes`,`paid`,`passengerContactNumber`,`passengerName`,`paymentType`,`pickupTime`,`price`,`cashCollected`,`discount`,`rating`,`vehicleType`,`waypoints`,`tripEnded`,`tripStarted`,`duration`,`optional`,`dispatchTime`,`pricingDetails`,`isCabApproaching`) SELECT `accountName`,`arrivalBy`,`asap`,`bookingChannelId`,`bookingChannelType`,`bookingId`,`bookingStatus`,`flightNumber`,`numberOfPassengers`,`notes`,`paid`,`passengerContactNumber`,`passengerName`,`paymentType`,`pickupTime`,`price`,`cashCollected`,`discount`,`rating`,`vehicleType`,`waypoints`,`tripEnded`,`tripStarted`,`duration`,`optional`,`dispatchTime`,`pricingDetails`,`isCabApproaching` FROM `bookings`");
                supportSQLiteDatabase.execSQL("DROP TABLE `bookings`");
                supportSQLiteDatabase.execSQL("ALTER TABLE `_new_bookings` RENAME TO `bookings`");
                ((BookingsMigrationHelper) this.helper).getClass();
                return;
        }
    }
}
