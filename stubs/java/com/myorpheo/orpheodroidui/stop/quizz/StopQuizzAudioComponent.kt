// Stand-in for the tour framework's quiz audio player (served by no registry): it plays nothing,
// and keeps its play state and position.
package com.myorpheo.orpheodroidui.stop.quizz

import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.myorpheo.orpheodroidcontroller.persistence.IDataPersistence

class StopQuizzAudioComponent(dataPersistence: IDataPersistence) {

    class MediaPlayerController {
        var currentPosition = 0L
    }

    val mediaPlayerController = MediaPlayerController()
    var isPlaying = false
        private set
    val currentPosition: Int
        get() = mediaPlayerController.currentPosition.toInt()

    fun init(fragment: Fragment, view: ViewGroup) {}

    fun attach() {}

    fun detach() {}

    fun resumeState(playing: Boolean, position: Int) {
        isPlaying = playing
        if (position >= 0) mediaPlayerController.currentPosition = position.toLong()
    }

    fun pause() {
        isPlaying = false
    }

    fun resume() {
        isPlaying = true
    }

    fun stop() {
        isPlaying = false
        mediaPlayerController.currentPosition = 0
    }
}
