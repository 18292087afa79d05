/*
 * Runs one of several jobs on a single target object: expired-event cleanup, dropped-event reset,
 * event scheduling, session-event encoding, or IME content commit. The integer kind, fixed at
 * construction, picks the branch in produce and apply, and each branch casts target to the type it
 * needs, so kind and target must match. The cleanup branch wraps the same store in a second worker
 * of the record kind. It passes that worker to LocalEventStore.withCursor with a count cursor, and
 * that worker's apply reads the count and transport_name columns the query returns. commitContent
 * ignores kind.
 */
package datatransport

import android.content.ClipData
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import app.booking.internal.TaggedWrapper
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import contentinfo.InputContentInfoHolder
import eventstore.EventTransformer
import eventstore.LocalEventStore
import inputconnection.ContentCommitListener
import inputcontent.InputConnectionInfo
import kotlin.text.Charsets
import queries.EventQuery
import sessions.SessionEventEncoder
import synchronization.Producer
import transport.PersistedEvent
import viewcontent.ContentInfoBuilder
import viewcontent.ContentInfoBuilderCompat
import viewcontent.ViewCompatState
import w8.s_2

/**
 * Shared worker whose behaviour is selected by [kind]: committing IME content to a view,
 * cleaning up and recording expired events in the event store, resetting dropped-event
 * metrics, scheduling stored contexts and encoding session events.
 *
 * @param target The object the selected behaviour works on.
 * @param kind   Selects the behaviour of [produce] and [apply].
 */
class TransportWorker(
    private val target: Any,
    private val kind: Int,
) : ContentCommitListener, EventTransformer, Producer {
    override fun produce(): Any? =
        when (kind) {
            CLEAN_UP_EXPIRED_EVENTS -> {
                val store = target as LocalEventStore
                // Events older than the configured age expire. With now at 1,000,000 ms and an age
                // of 600,000 ms the cutoff is 400,000, so only rows with timestamp_ms below
                // 400,000 are counted and deleted.
                val cutoff = store.clock.now() - store.config.eventCleanUpAgeMs
                val database = store.database()
                database.beginTransaction()
                // Counting runs before the delete, and both sit in one transaction, so the
                // recorded counts describe exactly the removed rows. If either step throws,
                // endTransaction runs without setTransactionSuccessful and nothing is committed.
                val deleted =
                    try {
                        val args = arrayOf(cutoff.toString())
                        LocalEventStore.withCursor(
                            database.rawQuery(
                                "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                                args,
                            ),
                            TransportWorker(store, RECORD_EXPIRED_EVENTS),
                        )
                        // The same cutoff string is bound again, and the number of deleted rows
                        // becomes the result of produce.
                        val count = database.delete("events", "timestamp_ms < ?", args)
                        database.setTransactionSuccessful()
                        count
                    } finally {
                        database.endTransaction()
                    }
                deleted
            }
            // Clears every dropped-event row and sets the upload time to now in one transaction,
            // so both changes commit together or not at all.
            RESET_DROPPED_EVENTS -> {
                val store = (target as MetricsTask).eventStore as LocalEventStore
                val database = store.database()
                database.beginTransaction()
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.now())
                        .execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                null
            }
            else -> {
                // Any kind other than the two above lands here. Each event that inTransaction
                // yields for EventQuery(3) is handed to the task's scheduler.
                val task = target as ScheduleTask
                for (event in (task.eventStore as LocalEventStore).inTransaction(EventQuery(3)) as Iterable<PersistedEvent>) {
                    task.scheduler.schedule(event, 1, false)
                }
                null
            }
        }

    override fun apply(input: Any): Any? =
        when (kind) {
            // Column 0 is COUNT(*) and column 1 is transport_name, matching the cleanup query, so
            // one MESSAGE_TOO_OLD record is written per transport. An empty cursor records
            // nothing.
            RECORD_EXPIRED_EVENTS -> {
                val cursor = input as Cursor
                val store = target as LocalEventStore
                while (cursor.moveToNext()) {
                    val count = cursor.getInt(0)
                    val transportName = cursor.getString(1)
                    store.recordDroppedEvent(count, LogEventDropped.Reason.MESSAGE_TOO_OLD, transportName)
                }
                null
            }
            else -> {
                // Every kind except the record kind encodes the session event, logs the text and
                // returns its UTF-8 bytes.
                val event = input as s_2
                val encoded = SessionEventEncoder.ENCODER.encode(event)
                Log.d("EventGDTLogger", "Session Event: $encoded")
                encoded.toByteArray(Charsets.UTF_8)
            }
        }

    /**
     * Treats target as the View receiving IME content and returns false when requestPermission
     * throws.
     */
    override fun commitContent(
        inputContentInfo: InputConnectionInfo,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        var opts = opts
        val is25OrLater = Build.VERSION.SDK_INT >= 25
        // Permission and the content-info extra are handled only on API 25 and above, and only
        // when bit 1 of flags is set.
        if (is25OrLater && (flags and 1) != 0) {
            try {
                (inputContentInfo.holder as InputContentInfoHolder).requestPermission()
            } catch (e: Exception) {
                Log.w(
                    "InputConnectionCompat",
                    "Can't insert content from IME; requestPermission() failed",
                    e,
                )
                return false
            }
            val inputContentInfoParams =
                (inputContentInfo.holder as InputContentInfoHolder).getInputContentInfo() as Parcelable
            // A copy is made even when opts is given, so the caller's Bundle never gains the extra
            // key.
            if (opts == null) {
                opts = Bundle()
            } else {
                opts = Bundle(opts)
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfoParams)
        }
        val clip = inputContentInfo.holder as InputContentInfoHolder
        val clipData = ClipData(
            clip.getDescription(),
            ClipData.Item(clip.getLinkUri()),
        )
        // Both builders get the same clip and source value 2, then the same flags and extras.
        val builder: ContentInfoBuilder =
            if (Build.VERSION.SDK_INT >= 31) {
                TaggedWrapper(clipData, 2)
            } else {
                ContentInfoBuilderCompat().apply {
                    this.clip = clipData
                    this.source = 2
                }
            }
        builder.setFlags(clip.getFlags())
        builder.setExtras(opts)

        return ViewCompatState.performReceiveContent(
            target as View?,
            builder.build(),
        ) == null
    }

    /**
     * produce names kinds 0 and 1 and apply names kind 3; any other value falls to the else branch
     * of each.
     */
    companion object {
        private const val CLEAN_UP_EXPIRED_EVENTS = 0
        private const val RESET_DROPPED_EVENTS = 1
        private const val RECORD_EXPIRED_EVENTS = 3
    }
}
