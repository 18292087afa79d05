/*
 * Holds a set of pins and an optional chain cleaner, and compares and hashes on both. check wraps
 * the peer certificates in a lazy cast to X509Certificate and hands it to checkPins, which acts
 * only when the pin set is non-empty.
 */
package okhttp3

import android.support.v4.media.session.CompatHelpers
import androidx.activity.ActivityCompatHelpers
import java.security.cert.Certificate
import java.security.cert.X509Certificate

class CertificatePinner(
    val pins: Set<Any?>,
    val chainCleaner: CompatHelpers?
)
{
    fun check(hostname: String, peerCertificates: List<Certificate>)
    {
        checkPins(hostname) {

            // If this lambda runs, any certificate that is not an X509Certificate raises
            // ClassCastException.
            peerCertificates.map { it as X509Certificate }
        }
    }

    fun checkPins(hostname: String, cleanedPeerCertificatesFn: (() -> List<X509Certificate>)?)
    {
        val iterator = pins.iterator()

        // With an empty pin set, as in DEFAULT, nothing below runs and the call returns normally.
        if (iterator.hasNext())
        {
            ActivityCompatHelpers.handlePin(iterator.next())
            throw NullPointerException()
        }
    }

    override fun equals(other: Any?): Boolean
    {
        return other is CertificatePinner &&
            other.pins == this.pins &&
            other.chainCleaner == this.chainCleaner
    }

    override fun hashCode(): Int
    {
        // Uses the same two fields as equals, so equal pinners hash equally; a null cleaner counts
        // as 0, e.g. pins hashing to 0 give (0 + 1517) * 41 = 62197.
        var result = pins.hashCode() + 1517
        result = 41 * result + (chainCleaner?.hashCode() ?: 0)
        return result
    }

    companion object {
        /**
         * Has no pins and no cleaner, so check returns without inspecting certificates.
         */
        @JvmField
        val DEFAULT = CertificatePinner(ArrayList<Any?>().toSet(), null)
    }
}
