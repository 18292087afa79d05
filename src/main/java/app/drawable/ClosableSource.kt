package app.drawable

import L2.closeQuietly
import P8.Owner
import Zb.Source

internal class ClosableSource(
    private val source: Source?,
    private val sourceFactory: () -> Source,
    override val owner: Owner
) : ResourceHandle() {
    private var closed = false

    // Without a source, one is created from sourceFactory.
    @Synchronized
    override fun acquireSource(): Source = check(!closed) {
        "closed"
    }.let {
        // A null source falls back to sourceFactory.
        source ?: sourceFactory()
    }

    @Synchronized
    override fun close() {
        closed = true
        // Closing only marks this handle and the given source; later acquireSource calls fail the
        // closed check.
        source?.closeQuietly()
    }
}
