/*
 * Converts in-app campaign and stat records between database cursors or ContentValues and entity
 * objects, and hands clearing, app id lookup, data store access and campaign deletion to the SDK
 * data repository for the held context and SdkInstance. Campaign state is stored as a JSON string
 * in the "state" column. The template and stat payload pass through StorageEncryption: they are
 * encrypted on write and decrypted on read with the same context and instance. Cursor readers take
 * columns by position, so each query must return columns in the order they read.
 */
package app.inapp.storage

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.support.v4.media.session.cleanAllSharedPref
import sdk.SdkInstances
import app.model.DataStore
import app.model.SdkInstance
import com.moengage.core.internal.storage.StorageEncryption
import inapp.campaign.CampaignRecord
import inapp.campaign.TimedPayload
import state.CampaignState
import org.json.JSONException
import org.json.JSONObject

/**
 * 应用内消息存储：在数据库游标、ContentValues 与实体之间转换，其余操作交给 SDK 的数据仓库
 */
class SdkContextHolder(val context: Context,
     val sdkInstance: SdkInstance
) : InAppStorage {

    /**
     * Returns true whatever cleanAllSharedPref does.
     */
    override fun clearAll(): Boolean {
        context.cleanAllSharedPref(sdkInstance)
        return true
    }

    /**
     * Uses the second element of the identifiers() pair; a value that is not a String throws
     * ClassCastException.
     */
    override fun getAppId(): String {
        return SdkInstances.getDataRepository(context, sdkInstance).localRepository.identifiers().second as String
    }

    override fun getDataStore(): DataStore {
        return SdkInstances.getDataRepository(context, sdkInstance).localRepository.dataStore()
    }

    override fun deleteCampaign(campaignId: String) {
        SdkInstances.getDataRepository(context, sdkInstance).delete(campaignId)
    }

    companion object{
        /**
         * Reads column 0 of every row in cursor order, and LinkedHashSet keeps the first of any
         * duplicates. A null or empty cursor gives an empty set, and the cursor is not closed
         * here.
         */
        fun cursorToStringSet(cursor: Cursor?): Set<String> {
            val set: MutableSet<String> =
                LinkedHashSet()
            if (cursor == null || !cursor.moveToFirst()) {
                return set
            }
            do {
                set.add(cursor.getString(0))
            } while (cursor.moveToNext())
            return set
        }

        @Throws(JSONException::class)
        fun stateToContentValues(state: CampaignState): ContentValues {
            val contentValues = ContentValues()
            val json = JSONObject()
            json.put("show_count", state.showCount)
                .put("last_show_time", state.lastShowTime)
                .put("is_clicked", state.isClicked)
            contentValues.put("state", json.toString())
            return contentValues
        }

    }

    fun toContentValues(entity: CampaignRecord): ContentValues {
        val contentValues = ContentValues()
        // -1 means no id yet, so "_id" is left out and the database assigns one.
        if (entity.createdTime != -1L) {
            contentValues.put("_id", entity.createdTime)
        }
        contentValues.put("campaign_id", entity.campaignId)
        // Property names differ from column names (campaignName goes to "type", payload to
        // "status", startTime to "priority"). cursorToCampaign reads them back by position, so
        // this order must stay matched to it.
        contentValues.put("type", entity.campaignName)
        contentValues.put("status", entity.payload)
        contentValues.put(
            "state",
            stateToContentValues(entity.meta).get("state").toString()
        )
        contentValues.put("priority", entity.startTime)
        contentValues.put("last_updated_time", entity.endTime)
        contentValues.put("template_type", entity.category)
        contentValues.put("deletion_time", entity.lastShownTime)
        contentValues.put("last_received_time", entity.delayTime)
        contentValues.put("campaign_meta", StorageEncryption.encrypt(context, sdkInstance, entity.template))
        return contentValues
    }

    @Throws(JSONException::class)
    fun cursorToCampaigns(cursor: Cursor?): List<CampaignRecord> {
        // A null or empty cursor gives an empty list. A malformed state JSON in any row throws and
        // loses the whole list.
        if (cursor == null || !cursor.moveToFirst()) {
            return emptyList<CampaignRecord>()
        }
        val list: MutableList<CampaignRecord> =
            ArrayList()
        do {
            list.add(cursorToCampaign(cursor))
        } while (cursor.moveToNext())
        return list
    }

    @Throws(JSONException::class)
    fun cursorToCampaign(cursor: Cursor): CampaignRecord {
        // Expects columns 0 to 10 in a fixed order. Category at 7 is read before state at 4.
        val campaignTime = cursor.getLong(0)
        val campaignId = cursor.getString(1)
        val campaignName = cursor.getString(2)
        val campaignPayload = cursor.getString(3)
        // A null category becomes an empty string.
        val category = if (cursor.getString(7) == null) "" else cursor.getString(7)
        val state = cursor.getString(4)
        // Missing JSON keys fall back to 0, 0 and false. Text that is not valid JSON throws
        // JSONException.
        val js = JSONObject(state)
        val stateEntity = CampaignState(
            js.optLong("show_count", 0),
            js.optLong("last_show_time", 0),
            js.optBoolean("is_clicked", false)
        )
        val startTime = cursor.getLong(5)
        val endTime = cursor.getLong(6)
        val lastShownTime = cursor.getLong(8)
        val delayTime = cursor.getLong(9)
        val template = StorageEncryption.decrypt(
            context,
            sdkInstance, cursor.getString(10)
        )
        return CampaignRecord(
            campaignTime,
            campaignId,
            campaignName,
            campaignPayload,
            category,
            stateEntity,
            startTime,
            endTime,
            lastShownTime,
            delayTime,
            template
        )
    }

    @Throws(JSONException::class)
    fun cursorToStat(cursor: Cursor): TimedPayload {
        // Column 3 is decrypted and then parsed, so a value that does not decrypt to JSON throws.
        val startTime = cursor.getLong(0)
        val timeStamp = cursor.getLong(1)
        val requestId = cursor.getString(2)
        val attributes = StorageEncryption.decrypt(context, sdkInstance, cursor.getString(3))
        val payload = JSONObject(attributes)
        return TimedPayload(startTime, timeStamp, requestId, payload)
    }

    fun statToContentValues(payload: TimedPayload): ContentValues {
        val contentValues = ContentValues()
        // Same -1 rule as toContentValues: no "_id" lets the database assign one.
        if (payload.startTime != -1L) {
            contentValues.put("_id", payload.startTime)
        }
        // endTime goes to "timestamp" and name to "request_id", which cursorToStat reads back as
        // columns 1 and 2.
        contentValues.put("timestamp", payload.endTime)
        contentValues.put("request_id", payload.name)
        val attributes = StorageEncryption.encrypt(context, sdkInstance, payload.attributes.toString())
        contentValues.put(
            "payload",
            attributes
        )
        return contentValues
    }
}
