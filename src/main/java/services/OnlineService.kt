/*
 * The main screen's view of the online service: a bind counter, a media player, and hooks for the
 * widget, the media and going idle.
 */
package services

import android.media.MediaPlayer

/**
 * What the main screen uses of DriverOnlineService (com.evnevik.driver.feature.booking.service),
 * the foreground service of a driver on shift; the service implements it.
 */
interface OnlineService {
    var bindCount: Int
    var mediaPlayer: MediaPlayer?
    fun onClientBound()
    fun setUpWidget()
    fun tearDownWidget()
    fun stopMediaPlayer()
    fun onIdle()
}
