/*
 * Adapts a FileOutputStream, SegmentBuffer or ByteSink to OutputStream by switching on kind in
 * every method and casting target to match. A target of the wrong type for its kind throws
 * ClassCastException on first use.
 */
package io

import bytes.SegmentBuffer
import sink.ByteSink
import java.io.FileOutputStream
import java.io.OutputStream

/**
 * Output stream whose [target] is chosen by [kind]: 0 a [FileOutputStream] that is
 * never closed through this stream, 1 a [SegmentBuffer], anything else a [ByteSink].
 */
class WrappedOutputStream(
    val target: Any?,
    val kind: Int,
) : OutputStream() {

    constructor(stream: FileOutputStream) : this(stream, 0)

    /**
     * Kinds 0 and 1 ignore close, so the target stays open. Other kinds fall to
     * OutputStream.close, which does nothing.
     */
    override fun close() {
        when (kind) {
            0, 1 -> Unit
            else -> super.close()
        }
    }

    override fun flush() {
        when (kind) {
            0 -> (target as FileOutputStream).flush()
            1 -> Unit
            else -> super.flush()
        }
    }

    override fun toString(): String {
        return when (kind) {
            1 -> "${target as SegmentBuffer}.outputStream()"
            else -> super.toString()
        }
    }

    override fun write(
        data: ByteArray,
        offset: Int,
        byteCount: Int,
    ) {
        when (kind) {
            0 -> (target as FileOutputStream).write(data, offset, byteCount)
            1 -> (target as SegmentBuffer).write(data, offset, byteCount)
            else -> (target as ByteSink).write(data, offset, byteCount)
        }
    }

    /**
     * For ByteSink targets, the byte keeps only its low 8 bits and goes through the three-argument
     * write; for example, 0x1FF writes 0xFF.
     */
    override fun write(b: Int) {
        when (kind) {
            0 -> (target as FileOutputStream).write(b)
            1 -> (target as SegmentBuffer).writeByte(b)
            else -> write(byteArrayOf(b.toByte()), 0, 1)
        }
    }

    /**
     * For kinds other than 0, OutputStream.write(b) calls write(b, 0, b.size), which dispatches by
     * kind again.
     */
    override fun write(b: ByteArray) {
        when (kind) {
            0 -> (target as FileOutputStream).write(b)
            else -> super.write(b)
        }
    }
}
