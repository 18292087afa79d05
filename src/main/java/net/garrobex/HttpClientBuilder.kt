/*
 * Holds settings for building an HTTP client, all preset: 10000 ms connect, read and write
 * timeouts, ping interval 0, retry on connection failure, following plain and SSL redirects, the
 * default socket factory, and shared default objects for cookies, DNS, authentication, protocols,
 * hostname checks and pinning. Only authenticator, pingInterval, connectTimeout and readTimeout
 * can be reassigned.
 */
package net.garrobex

import app.inapp.TaskHolder
import listeners.EventListenerFactory
import okhttp3.a_2
import tls.DefaultHostnameVerifier
import java.util.ArrayList
import javax.net.SocketFactory

class HttpClientBuilder {

    internal val routeDatabase: RouteDatabase = RouteDatabase()
    internal val taskRunner: TaskHolder = TaskHolder(15)
    internal val interceptors: ArrayList<Interceptor> = ArrayList()
    internal val networkInterceptors: ArrayList<Interceptor> = ArrayList()
    internal val eventListenerFactory: EventListenerFactory = EventListenerFactory()
    internal val retryOnConnectionFailure: Boolean = true
    internal var authenticator: ChartPopupListener = ChartPopupListener.DEFAULT
    internal val followRedirects: Boolean = true
    internal val followSslRedirects: Boolean = true
    internal val cookieJar: DriversNoteComponent = DriversNoteComponent.DEFAULT_COOKIE_JAR
    internal val dns: DriversNoteComponent = DriversNoteComponent.DEFAULT_DNS
    internal val proxyAuthenticator: DriversNoteComponent = ChartPopupListener.DEFAULT
    internal val socketFactory: SocketFactory = SocketFactory.getDefault()
    internal val connectionSpecs: List<*> = ClientDefaults.DEFAULT_CONNECTION_SPECS
    internal val protocols: List<*> = ClientDefaults.DEFAULT_PROTOCOLS
    internal val hostnameVerifier: DefaultHostnameVerifier = DefaultHostnameVerifier.INSTANCE
    internal val certificatePinner: a_2 = a_2.c
    internal var pingInterval = 0
    internal var connectTimeout: Int = 10000
    internal var readTimeout: Int = 10000
    internal val writeTimeout: Int = 10000

    /**
     * Appends to interceptors only, never networkInterceptors. The order of calls is kept, and the
     * same interceptor can be added twice.
     */
    fun addInterceptor(interceptor: Interceptor) {
        interceptors.add(interceptor)
    }
}
