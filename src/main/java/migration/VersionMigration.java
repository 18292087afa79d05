/*
 * Room migration whose SQL is chosen by a selector number that is independent of the version pair
 * passed to Room. Selectors 0 to 9 each run one fixed step: nothing, one or two column additions,
 * or a table creation. Any other value drops geofence_info. The start and end versions are only
 * handed to Room, so the caller must pair each selector with the versions whose schema change it
 * performs.
 */
package migration;

public final class VersionMigration extends androidx.room.migration.Migration {
    public final int version;

    /**
     * The version argument picks the SQL, while startVersion and endVersion go to Room unchanged;
     * for example, new VersionMigration(a, b, 5) adds isCabApproaching whatever a and b are.
     */
    public VersionMigration(int startVersion, int endVersion, int version) {
        super(startVersion, endVersion);
        this.version = version;
    }

    private final void migrateLegacy(androidx.sqlite.db.framework.FrameworkSQLiteDatabase supportSQLiteDatabase) {
    }

    @Override
    public final void migrate(androidx.sqlite.db.SupportSQLiteDatabase supportSQLiteDatabase) {
        switch (version) {
            // A version step with no schema change.
            case 0:
                return;
            case 1:
                // SQLite requires a non-null default when ALTER TABLE adds a NOT NULL column, so
                // existing rows get the empty string.
                supportSQLiteDatabase.execSQL("ALTER TABLE `vehicle_type` ADD COLUMN `code` TEXT NOT NULL DEFAULT ''");
                return;
            case 2:
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `tenant` (`table_id` INTEGER NOT NULL, `tenant_value` TEXT NOT NULL, PRIMARY KEY(`table_id`))");
                return;
            case 3:
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `vehicle_type` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `value` TEXT NOT NULL, `name` TEXT NOT NULL)");
                return;
            case 4:
                // The column is nullable, so existing bookings read null for pricingDetails.
                supportSQLiteDatabase.execSQL("ALTER TABLE `bookings` ADD COLUMN `pricingDetails` TEXT DEFAULT null");
                return;
            case 5:
                // Existing bookings get 0 for isCabApproaching.
                supportSQLiteDatabase.execSQL("ALTER TABLE `bookings` ADD COLUMN `isCabApproaching` INTEGER NOT NULL DEFAULT 0");
                return;
            case 6:
                // SQLite's ALTER TABLE adds one column per statement, so two statements run, and
                // existing geofences get 0 for both coordinates.
                supportSQLiteDatabase.execSQL("ALTER TABLE geofence_info ADD COLUMN latitude REAL NOT NULL DEFAULT 0");
                supportSQLiteDatabase.execSQL("ALTER TABLE geofence_info ADD COLUMN longitude REAL NOT NULL DEFAULT 0");
                return;
            case 7:
                // The waitingTime column created here is the one that the bookings rebuild in
                // AppMigration leaves out of its copy.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS bookings (bookingId TEXT NOT NULL, accountName TEXT, arrivalBy TEXT, asap INTEGER NOT NULL, bookingChannelId TEXT, bookingChannelType TEXT NOT NULL, bookingStatus TEXT NOT NULL, flightNumber TEXT, numberOfPassengers INTEGER NOT NULL, notes TEXT, paid INTEGER NOT NULL, passengerContactNumber TEXT NOT NULL, passengerName TEXT NOT NULL, paymentType TEXT NOT NULL, pickupTime TEXT NOT NULL, price INTEGER NOT NULL, cashCollected INTEGER NOT NULL, discount INTEGER NOT NULL, rating INTEGER, vehicleType TEXT, waitingTime INTEGER NOT NULL, waypoints TEXT NOT NULL, tripEnded TEXT, tripStarted TEXT, duration INTEGER NOT NULL, optional INTEGER NOT NULL, PRIMARY KEY (bookingId))");
                return;
            case 8:
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS scatter (id INTEGER NOT NULL, shiftId INTEGER NOT NULL, landmarkId INTEGER NOT NULL, latitude REAL NOT NULL, longitude REAL NOT NULL, landmarkName TEXT NOT NULL, status TEXT NOT NULL, PRIMARY KEY (id))");
                return;
            case 9:
                supportSQLiteDatabase.execSQL("ALTER TABLE bookings ADD COLUMN dispatchTime INTEGER NOT NULL DEFAULT 0");
                return;
            default:
                // Reached for every selector outside 0 to 9, including negative values; without IF
                // EXISTS, the statement fails when the table is absent.
                supportSQLiteDatabase.execSQL("DROP TABLE geofence_info");
                return;
        }
    }
}
