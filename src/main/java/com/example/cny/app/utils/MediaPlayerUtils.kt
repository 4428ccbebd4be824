package com.example.cny.app.utils

import android.media.MediaPlayer
import androidx.annotation.RawRes
import com.example.cny.App

/**
 * Players for the raw sounds. App.instance is the context, since players are also made in field
 * initialisers.
 */
object MediaPlayerUtils {
    /**
     * A prepared player that has not started.
     */
    fun getMediaPlayerToResId(@RawRes resId: Int): MediaPlayer {
        return MediaPlayer.create(App.instance, resId)
    }

    /**
     * A player already playing the sound.
     */
    fun playRecordToResId(@RawRes resId: Int): MediaPlayer? {
        return MediaPlayer.create(App.instance, resId)?.apply { start() }
    }
}
