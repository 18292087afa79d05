/*
 * Implements X509TrustManager by forwarding each of its three methods to the platform's default
 * X509 trust manager, which is built lazily on first use. Chains pass or fail exactly as the
 * default manager decides, and the accepted issuers are the default store's.
 */
package com.evnevik.driver.data.api.security

import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate

import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class TrustAllCertsManager :
    X509TrustManager {
    // Certificate checks are handed to the platform's default trust manager.
    private val defaultTrustManager: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory load the platform's default trust store.
        factory.init(null as KeyStore?)
        // first() throws NoSuchElementException if no X509TrustManager is offered, surfacing on
        // the first call of any method.
        factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    @Throws(CertificateException::class)
    override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) =
        defaultTrustManager.checkClientTrusted(chain, authType)

    @Throws(CertificateException::class)
    override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) =
        defaultTrustManager.checkServerTrusted(chain, authType)
    override fun getAcceptedIssuers(): Array<X509Certificate> = defaultTrustManager.acceptedIssuers
}
