/*
 * The tenant record, which Gson reads from the server and Room stores as one row of tenant_table,
 * with a small info holder beside it. The nested config, currency, timezones and locales go into
 * columns through type converters.
 */
package com.evnevik.driver.data.model.tenant

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * tableId has no autoGenerate, so each row keeps the key it is given, 0 by default, and rows left
 * at the default share that key.
 */
@Entity(tableName = "tenant_table")
data class Tenant(
    @PrimaryKey @ColumnInfo(name = "table_id") var tableId: Int = 0,
    @SerializedName("id") var id: String = "",
    @SerializedName("name") var name: String = "",
    @SerializedName("config") var config: TenantConfig = TenantConfig(null),
    @SerializedName("enabled") var enabled: Boolean = false,
    @SerializedName("currency") var currency: TenantCurrency = TenantCurrency(2, "EUR", "€", true),
    @SerializedName("thousand_separator") var thousandSeparator: Char = ',',
    @SerializedName("decimal_separator") var decimalSeparator: Char = '.',
    @SerializedName("secret_name") var secretName: String = "",
    @SerializedName("timezones") var timezones: List<TenantTimezone> = emptyList(),
    @SerializedName("available_locales") var availableLocales: List<TenantLocale> = emptyList(),
) {
    @Ignore
    @SerializedName("geometry")
    var geometry: TenantGeometry = TenantGeometry()

    @Ignore
    @SerializedName("info")
    var info: TenantInfo = TenantInfo()

    @Ignore
    @SerializedName("token")
    var token: String? = null
}

data class TenantInfo(
    @SerializedName("name") val name: String? = null,
    @SerializedName("code") val code: String? = null,
    @SerializedName("domain") val domain: String? = null,
)
