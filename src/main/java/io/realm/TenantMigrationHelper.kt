/*
 * A Room auto-migration spec that carries an integer kind and no migration rules.
 */
package io.realm

import androidx.room.migration.AutoMigrationSpec

class TenantMigrationHelper(val kind: Int) : AutoMigrationSpec
