/*
 * A Room auto-migration spec with no annotations and no post-migration callback.
 */
package io.realm

import androidx.room.migration.AutoMigrationSpec

class BookingsMigrationHelper : AutoMigrationSpec
