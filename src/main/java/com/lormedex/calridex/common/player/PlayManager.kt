package com.lormedex.calridex.common.player

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import com.lormedex.calridex.common.player.listener.SimplePlayListener

/**
 * Plays one sound at a time (a url, a file path or an asset) with android.media.MediaPlayer; the
 * end and the failures of a sound go to the callback.
 */
class PlayManager(private val context: Context) : Player {
    companion object {
        private var streamType = AudioManager.STREAM_MUSIC

        /** The audio stream (an AudioManager stream type) of the sounds played afterwards. */
        fun setStreamType(type: Int) {
            streamType = type
        }
    }

    private var player: MediaPlayer? = null
    private var looping = false
    private var callback: Player.PlayerCallback? = null

    fun setLooping(looping: Boolean) {
        this.looping = looping
        player?.isLooping = looping
    }

    fun setCallback(callback: Player.PlayerCallback?) {
        this.callback = callback
    }

    fun setPlayListener(listener: SimplePlayListener?) {
        callback = listener
    }

    override fun play(url: String?) = start { it.setDataSource(context, Uri.parse(url!!)) }

    fun play(file: AssetFileDescriptor?) = start {
        file!!.use { fd -> it.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length) }
    }

    private fun start(source: (MediaPlayer) -> Unit) {
        stop()
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        try {
            @Suppress("DEPRECATION")
            mediaPlayer.setAudioStreamType(streamType)
            source(mediaPlayer)
            mediaPlayer.isLooping = looping
            mediaPlayer.setOnPreparedListener { it.start() }
            mediaPlayer.setOnCompletionListener {
                stop()
                callback?.onPlayEnd()
            }
            mediaPlayer.setOnErrorListener { _, what, extra ->
                stop()
                callback?.onPlayError(IllegalStateException("play error $what/$extra"))
                true
            }
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            stop()
            callback?.onPlayError(e)
        }
    }

    /** From play until the sound ends, fails or is stopped. */
    override fun isPlaying(): Boolean = player != null

    override fun stop() {
        player?.release()
        player = null
    }

    override fun release() {
        stop()
        callback = null
    }
}
