/*
 * Converts rows between the app's SQLite tables and entity objects: each from-cursor method reads
 * columns by fixed index, and each to-values method builds ContentValues keyed by column name.
 * Every stored text payload goes through b_2.f, with context and sdkInstance, before it is
 * written. It goes through b_2.c after it is read, so a value written here must be read back
 * through the matching cursor method. Cursors must sit on a row and project columns in the order
 * the indices assume.
 */
package app.storage

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.action.KeyValueEntity
import app.entity.AttributeEntity
import app.entity.BatchEntity
import app.entity.LogEntity
import app.model.DeviceAttribute
import app.model.SdkInstance
import app.prefs.SharedPrefsProvider
import com.moengage.core.internal.storage.b_2
import org.json.JSONObject

class EntityMapper(val context: Context, val sdkInstance: SdkInstance) {

    /**
     * Expects the id in column 0 and the batch text in column 1; JSONObject throws JSONException
     * if the text returned by b_2.c is not valid JSON.
     */
    fun batchFromCursor(cursor: Cursor): BatchEntity {
        val batchId = cursor.getLong(0)
        val batchJsonString =
            b_2.c(context, sdkInstance, cursor.getString(1))
        val jsonPayload = JSONObject(batchJsonString)
        return BatchEntity(batchId, jsonPayload)
    }

    /**
     * Reads name, value, time and type from columns 1 to 4; the constructor takes the time first,
     * unlike the column order.
     */
    fun attributeFromCursor(cursor: Cursor): AttributeEntity {
        // Skip the id at index 0
        val name = cursor.getString(1)
        val value =
            b_2.c(context, sdkInstance, cursor.getString(2))
        val timeStamp = cursor.getLong(3)
        val dataType = cursor.getString(4)

        return AttributeEntity(timeStamp, name, value, dataType)
    }

    /**
     * No id is written, so the row's id is never taken from the entity; the columns match what
     * attributeFromCursor reads back.
     */
    fun attributeToValues(attributeEntity: AttributeEntity): ContentValues {
        val values = ContentValues()
        //Skip the id
        values.put("name", attributeEntity.name)
        values.put(
            "value",
            b_2.f(context, sdkInstance, attributeEntity.value)
        )
        values.put("last_tracked_time", attributeEntity.lastTrackedTime)
        values.put("datatype", attributeEntity.dataType)
        return values
    }

    fun batchToValues(batchEntity: BatchEntity): ContentValues {
        val values = ContentValues()

        // An id of -1 means none, and _id is then left out of the values.
        if (batchEntity.id != -1L) {
            values.put("_id", batchEntity.id)
        }
        values.put(
            "batch_data",
            b_2.f(context, sdkInstance, batchEntity.payload.toString())
        )

        return values
    }

    fun logToValues(logEntity: LogEntity): ContentValues {
        val values = ContentValues()

        if (logEntity.id != -1L) {
            values.put("_id", logEntity.id)
        }
        values.put("gtime", logEntity.gtime)
        values.put("details", b_2.f(context, sdkInstance, logEntity.details))

        return values
    }

    fun deviceAttributeToValues(deviceAttribute: DeviceAttribute): ContentValues {
        val values = ContentValues()

        // Skip the id
        values.put("attribute_name", deviceAttribute.name)
        values.put(
            "attribute_value",
            b_2.f(context, sdkInstance, deviceAttribute.value)
        )

        return values
    }

    fun kvToValues(keyValueEntity: KeyValueEntity): ContentValues {
        val values = ContentValues()

        if (keyValueEntity.id != -1L) {
            values.put("_id", keyValueEntity.id)
        }
        values.put("key", keyValueEntity.key)
        values.put(
            "value",
            b_2.f(context, sdkInstance, keyValueEntity.value)
        )
        values.put("timestamp", keyValueEntity.timestamp)

        return values
    }

    fun logFromCursor(cursor: Cursor): LogEntity {
        val id = cursor.getLong(0)
        val gtime = cursor.getLong(1)
        val logDetails = b_2.c(context, sdkInstance, cursor.getString(2))

        return LogEntity(id, gtime, logDetails)
    }

    fun deviceAttributeFromCursor(cursor: Cursor): DeviceAttribute {
        // Skip the id at index 0
        val name = cursor.getString(1)
        val value = b_2.c(context, sdkInstance,
            cursor.getString(
                2
            )
        )

        // The id is always 0 here, whatever column 0 holds.
        return DeviceAttribute(0, name, value)
    }

    fun kvFromCursor(cursor: Cursor): KeyValueEntity {
        val id = cursor.getLong(0)
        val key = cursor.getString(1)
        val value = b_2.c(context, sdkInstance, cursor.getString(2))
        val timestamp = cursor.getLong(3)

        return KeyValueEntity(id, key, value, timestamp)
    }

    fun syncLastInAppShownTime() {
        // Rewrites the stored time from milliseconds to seconds
        val preferences = SharedPrefsProvider.getPreferences(context, sdkInstance)
        // Each call divides again, so it must run only once per stored value: 1700000000000
        // becomes 1700000000, and a second call would make it 1700000. A missing key or a null
        // sharedPreferences gives 0.
        preferences
            .putLong(
                (preferences.sharedPreferences?.getLong("MOE_LAST_IN_APP_SHOWN_TIME", 0L) ?: 0L) / 1000,
                "MOE_LAST_IN_APP_SHOWN_TIME"
            )
    }
}
