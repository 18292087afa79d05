/*
 * Implements many small interfaces in one class whose construct and toString results depend on
 * kind, while most other overrides return fixed values or delegate to e_2. executeRequest performs
 * one request over HttpURLConnection. It merges headers, applies the request's timeout, and lets
 * setConnectionMethod pick the verb and write any body through writeBody. It then wraps the status
 * code, the headers from toHeaderList and, when there is one, a body reader tied to the still-open
 * connection. The companion also holds okio ByteString helpers, a length-prefixed protocol-name
 * encoding, and a cursor-relative text deletion that treats surrogate pairs as single code points.
 */
package app.http

import H1.z_2

import P5.e_2

import android.content.Context
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.view.inputmethod.InputConnection

import androidx.compose.ui.unit.LayoutDirection
import androidx.datastore.core.CorruptionException

import b3.h_2

import com.android.volley.AuthFailureError
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.google.gson.internal.ObjectConstructor

import h0.B_2
import h0.J

import java.io.DataOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

import kotlin.text.Charsets

import okhttp3.Protocol

import okio.ByteString

open class HttpStack(val kind: Int) : C3.c_2, D.c_2, D1.a_2, Ha.c_2, P5.b_2, ObjectConstructor<Any>, d2.d_2, e3.d_2, J {
    override fun h(context: Context, name: String?, useArrayContainsForArrays: Boolean): Int =
        e_2.d(
            context,
            name,
            useArrayContainsForArrays
        )
    /**
     * Kind 23 gives an insertion-ordered LinkedHashSet; every other kind gives a
     * ConcurrentHashMap, so the result's type changes with kind.
     */
    override fun construct(): Any = when (kind) {
        23 -> LinkedHashSet<Any?>()
        else -> ConcurrentHashMap<Any?, Any?>()
    }

    override fun a(): Float = 0f

    override fun apply(mProfilingEnabled: Any?): Any? = mProfilingEnabled
    override fun j() {}

    override fun k(index: Int, value: Any?) {}

    override fun b(density: O0.b_2, size: Int,
                size2: IntArray, layoutDirection: LayoutDirection,
                outPosition: IntArray) = when {
        // Left-to-right calls c with size2, outPosition and false; any other direction calls d,
        // which also receives size, with true.
        layoutDirection == LayoutDirection.Ltr -> androidx.compose.foundation.layout.a_2.c(
            size2,
            outPosition,
            false
        )
        else -> androidx.compose.foundation.layout.a_2.d(
            size,
            size2,
            outPosition,
            true
        )
    }

    override fun toString() = when (kind) {
        3 -> "Arrangement#Start"
        9 -> "IdentityFunction"
        14 -> "JavascriptConfig(isJavascriptEnabled=true)"
        15 -> "(isStorageEncryptionEnabled=false)"
        28 -> "RectangleShape"
        else -> super.toString()
    }

    override fun f(size: Long, layoutDirection: LayoutDirection,
                density: O0.b_2): B_2 = h0.z_2(
        a.a_2.a0(
            size
        )
    )
    override fun e(bytes: ByteArray, updated: Any?, messageDigest: MessageDigest) {}

    /**
     * Rethrows the corruption exception unchanged, so no fallback value is ever produced.
     */
    override fun c(e: CorruptionException): Any = throw e
    override fun g(context: Context, name: String?): Int = e_2.a(
        context,
        name
    )
    /**
     * Casts to MutableList, so any other argument throws ClassCastException instead of clearing.
     */
    override fun d(mHeightPaddingRequired: Any?) = (mHeightPaddingRequired as MutableList<*>).clear()

    @Throws(AuthFailureError::class, IOException::class)
    fun executeRequest(rigRequest: h_2, additionalHttpHeaders: Map<String, String>): com.android.volley.toolbox.a_2 {
            val headers = HashMap<String, String>()

        // additionalHttpHeaders go in first, so a header set on the request itself replaces a
        // same-named additional one; if both give Accept, the request's value is sent.
        headers.putAll(additionalHttpHeaders)
            headers.putAll(rigRequest.headers)
            val url = URL(rigRequest.url)
            // A URL whose connection is not an HttpURLConnection fails this cast.
            val connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
            // Uses the process-wide default redirect setting rather than deciding per request.
            connection.instanceFollowRedirects = HttpURLConnection.getFollowRedirects()
            val timeoutMs = rigRequest.timeoutMs
            connection.connectTimeout = timeoutMs
            connection.readTimeout = timeoutMs
            // Records whether the open connection now belongs to the response body, so the catch
            // block knows not to disconnect it.
            var bodyHandedOver = false
            connection.useCaches = false
            connection.doInput = true

            if ("https" == url.protocol) {

            }
            val response = try {
                // Headers must be set before setConnectionMethod, because writing a body connects
                // and later setRequestProperty calls would then fail.
                for (name in headers.keys) {
                    connection.setRequestProperty(name, headers[name])
                }
                setConnectionMethod(connection, rigRequest)

                // Reading the code sends the request if writing a body has not already done so.
                val responseCode = connection.responseCode
                if (responseCode == -1) {
                    // -1 is returned by getResponseCode() if the response code could not be retrieved.
                    // Signal to the caller that something was wrong with the connection.
                    throw IOException("Could not retrieve response code from HttpUrlConnection.")
                }
                // HEAD requests, 1xx, 204 and 304 responses carry no body.
                if (rigRequest.method != 4 && (responseCode < 100 || responseCode >= 200) &&
                    responseCode != 204 && responseCode != 304
                ) {
                    // The body is read from the open connection later, so it is not closed here.
                    bodyHandedOver = true
                    // Returning from inside try skips the disconnect after it, leaving the
                    // connection open for the body stream; a 200 reply to GET lands here with its
                    // content length, which is -1 when unknown.
                    return com.android.volley.toolbox.a_2(
                        responseCode,
                        toHeaderList(connection.headerFields),
                        connection.contentLength,
                        com.android.volley.toolbox.d_2(connection)
                    )
                }
                // Bodiless responses get length -1 and no stream and fall through to the
                // disconnect below, for example a 304 or any reply to HEAD.
                com.android.volley.toolbox.a_2(responseCode, toHeaderList(connection.headerFields), -1, null)
            } catch (t: Throwable) {
                // Any failure before the body is handed over closes the connection, then the
                // original throwable is rethrown.
                if (!bodyHandedOver) {
                    connection.disconnect()
                }
                throw t
            }
            connection.disconnect()
            return response
        }

    fun acceptsSpannable(text: Spannable): Boolean = false

    companion object {

        @JvmField
        var sharedInstance: HttpStack? = null

        @JvmStatic
        fun toHeaderList(headers: Map<String?, List<String>>): ArrayList<b3.c_2> {
            val result = ArrayList<b3.c_2>(headers.size)
            for ((key, values) in headers) {
                if (key != null) {
                    for (value in values) {
                        result.add(b3.c_2(key, value))
                    }
                }
            }
            return result
        }

        @JvmStatic
        fun decodeHex(h: String): ByteString {
            // Odd lengths throw IllegalArgumentException. Otherwise each char pair becomes one
            // byte, the ac.b_2.a result for the first char shifted four bits left plus that for
            // the second, so a 6-char string gives 3 bytes.
            require(h.length % 2 == 0) { "Unexpected hex string: $h" }
            val result = ByteArray(h.length / 2)
            for (i in result.indices) {
                val d1 = ac.b_2.a(h[i * 2]) shl 4
                val d2 = ac.b_2.a(h[i * 2 + 1])
                result[i] = (d1 + d2).toByte()
            }
            return ByteString(result)
        }

        @JvmStatic
        fun encodeUtf8(utf8String: String): ByteString {
            // Besides the UTF-8 bytes, the source string is assigned to the result's v before
            // returning.
            val byteString = ByteString(utf8String.toByteArray(Charsets.UTF_8))
            byteString.v = utf8String
            return byteString
        }

        @JvmStatic
        fun toProtocolStrings(protocols: List<Protocol>): ArrayList<String> {
            val result = ArrayList<Protocol>()

            for (protocol in protocols) {
                if (protocol === Protocol.HTTP_1_0) continue
                result.add(protocol)
            }

            val list = ArrayList<String>(hb.c_2.k0(result))
            for (protocol in result) {
                list.add(protocol.toString())
            }
            return list
        }

        // Each protocol name is written with a one-byte length prefix.
        @JvmStatic
        fun encodeProtocols(protocols: List<Protocol>): ByteArray {
            // HTTP_1_0 never reaches this loop, since toProtocolStrings has already removed it.
            val result = Zb.h_2()
            for (protocol in toProtocolStrings(protocols)) {
                result.o0(protocol.length)
                result.u0(protocol)
            }
            return result.C(result.u)
        }

        @JvmStatic
        fun isDalvik(): Boolean {
            val vmName = System.getProperty("java.vm.name")
            // A missing java.vm.name property compares unequal and gives false.
            return "Dalvik" == vmName
        }

        @JvmStatic
        fun byteStringOf(data: ByteArray): ByteString {
            val length = data.size
            P5.g_2.d(data.size, 0, length)
            return ByteString(Z6.b_2.s(data, 0, length))
        }

        @JvmStatic
        fun deleteSurroundingCodePoints(
            mConnection: InputConnection?,
            content: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean
        ): Boolean {
            // Returns false without touching the text when content or the connection is null or
            // either length is negative.
            if (
                content != null && mConnection != null && beforeLength >= 0 && afterLength >= 0
            ) {
                var start = Selection.getSelectionStart(content)
                var end = Selection.getSelectionEnd(content)
                // Works only with a collapsed cursor; a selection whose ends differ, or no
                // selection (-1), returns false.
                if (start != -1 && end != -1 && start == end) {
                    if (inCodePoints) {
                        // Step back over beforeLength code points; -1 when a surrogate pair is broken.
                        var remainingBefore = Math.max(beforeLength, 0)
                        var index = start
                        var newStart = -1
                        if (start >= 0 && content.length >= start && remainingBefore >= 0) {
                            var expectHighSurrogate = false
                            // Walking back, a low surrogate counts only together with the high one
                            // before it. Example: for a, high, low, b with the cursor at 3 and
                            // beforeLength 1, index 2 is low, index 1 is high, so newStart becomes
                            // 1.
                            while (true) {
                                if (remainingBefore == 0) {
                                    newStart = index
                                    break
                                }
                                if (--index < 0) {
                                    // Running out of text before the count is used up stops at 0,
                                    // unless a pair was left half-read.
                                    newStart = if (expectHighSurrogate) -1 else 0
                                    break
                                }
                                val c = content[index]
                                if (expectHighSurrogate) {
                                    if (!Character.isHighSurrogate(c)) break
                                    remainingBefore--
                                    expectHighSurrogate = false
                                } else if (!Character.isSurrogate(c)) {
                                    remainingBefore--
                                } else if (Character.isHighSurrogate(c)) {
                                    // A high surrogate met without its low partner cannot end a
                                    // code point here, so the walk stops with newStart still -1.
                                    break
                                } else {
                                    expectHighSurrogate = true
                                }
                            }
                        }
                        start = newStart

                        // Step forward over afterLength code points; -1 when a surrogate pair is broken.
                        var remainingAfter = Math.max(afterLength, 0)
                        val size = content.length
                        index = end
                        var newEnd = -1
                        if (end >= 0 && size >= end && remainingAfter >= 0) {
                            var expectLowSurrogate = false
                            while (true) {
                                if (remainingAfter == 0) {
                                    newEnd = index
                                    break
                                }
                                // Reaching the end clamps to the text length, or leaves -1 when a
                                // high surrogate has no low partner.
                                if (index >= size) {
                                    if (!expectLowSurrogate) newEnd = size
                                    break
                                }
                                val c = content[index]
                                if (expectLowSurrogate) {
                                    if (!Character.isLowSurrogate(c)) break
                                    remainingAfter--
                                    index++
                                    expectLowSurrogate = false
                                } else if (!Character.isSurrogate(c)) {
                                    remainingAfter--
                                    index++
                                } else if (Character.isLowSurrogate(c)) {
                                    // A low surrogate at the start of a step means the pair is
                                    // split here, so newEnd stays -1.
                                    break
                                } else {
                                    index++
                                    expectLowSurrogate = true
                                }
                            }
                        }
                        end = newEnd
                        // A split pair on either side cancels the whole deletion.
                        if (start == -1 || end == -1) return false
                    } else {
                        // Char mode only clamps; cursor 2 with beforeLength 5 starts at 0.
                        start = Math.max(start - beforeLength, 0)
                        end = Math.min(end + afterLength, content.length)
                    }
                    // Only spans of type z_2 are looked up; with none in the range, nothing is
                    // deleted and the method returns false.
                    val spans = content.getSpans<z_2>(start, end,
                        z_2::class.java)
                    if (!spans.isNullOrEmpty()) {
                        // Widen the range so every touched span is deleted whole.
                        for (span in spans) {
                            // Example: a range of 5 to 6 overlapping a span from 2 to 8 becomes 2
                            // to 8.
                            start = Math.min(content.getSpanStart(span), start)
                            end = Math.max(content.getSpanEnd(span), end)
                        }
                        start = Math.max(start, 0)
                        end = Math.min(end, content.length)
                        // beginBatchEdit and endBatchEdit bracket the delete so the connection
                        // receives it as one edit.
                        mConnection.beginBatchEdit()
                        content.delete(start, end)
                        mConnection.endBatchEdit()
                        return true
                    }
                }
            }
            return false
        }

        @JvmStatic
        @Throws(IOException::class)
        fun writeBody(connection: HttpURLConnection, rigRequest: h_2, body: ByteArray) {
            // doOutput must be true before outputStream is requested, or the connection refuses to
            // send a body.
            connection.doOutput = true
            // A Content-Type already supplied through the request headers wins over the request's
            // bodyContentType.
            if (!connection.requestProperties.containsKey("Content-Type")) {
                connection.setRequestProperty("Content-Type", rigRequest.bodyContentType)
            }
            val stream = DataOutputStream(connection.outputStream)
            stream.write(body)
            stream.close()
        }

        @JvmStatic
        @Throws(AuthFailureError::class, IOException::class)
        fun setConnectionMethod(connection: HttpURLConnection, rigRequest: h_2) {
            // Codes 1, 2 and 7 send body when it is non-null, code -1 sends postBody, and any code
            // outside -1 to 7 throws IllegalStateException.
            when (rigRequest.method) {
                -1 -> {
                    // POST is used only when a post body is set.
                    val postBody = rigRequest.postBody
                    // With no post body the method is left unset, so HttpURLConnection's default
                    // GET applies.
                    if (postBody != null) {
                        connection.requestMethod = "POST"
                        writeBody(connection, rigRequest, postBody)
                    }
                }
                0 -> connection.requestMethod = "GET"
                1 -> {
                    connection.requestMethod = "POST"
                    val body = rigRequest.body
                    if (body != null) {
                        writeBody(connection, rigRequest, body)
                    }
                }
                2 -> {
                    connection.requestMethod = "PUT"
                    val body = rigRequest.body
                    if (body != null) {
                        writeBody(connection, rigRequest, body)
                    }
                }
                3 -> connection.requestMethod = "DELETE"
                4 -> connection.requestMethod = "HEAD"
                5 -> connection.requestMethod = "OPTIONS"
                6 -> connection.requestMethod = "TRACE"
                7 -> {

                    connection.requestMethod = "PATCH"
                    val body = rigRequest.body

                    if (body != null) {
                        writeBody(connection, rigRequest, body)
                    }
                }
                else -> throw IllegalStateException("Unknown method type.")
            }
        }
    }
}
