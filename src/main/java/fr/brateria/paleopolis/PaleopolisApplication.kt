/*
 * Remembers which chronolist stop was opened last. At startup the application registers a
 * local-broadcast receiver for stop-opened events. For each event it finds the stop in the current
 * tour and reads its keycode property. It stores that keycode in the shared companion field only
 * when the keycode belongs to the chronolist's keycodes.
 */
package fr.brateria.paleopolis

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.myorpheo.orpheodroidui.BrateriaApplication
import com.myorpheo.orpheodroidcontroller.managers.tourml.TourMLManager

import fr.brateria.paleopolis.stop.chronolist.StopChronoListFragment

class PaleopolisApplication : BrateriaApplication() {

    companion object {
        /** Keycode number of the last opened POI from the chronolist. */
        var lastPlayedKeycode: Int? = null
    }

    private val onStopOpenedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing stop id, stop or keycode ends handling here and leaves the previously
            // stored keycode unchanged.
            val stopId = intent.getStringExtra("EXTRA_STOP_ID") ?: return
            val stop = TourMLManager.getInstance().getStopById(TourMLManager.getInstance().currentTour, stopId) ?: return
            val keycode = TourMLManager.getInstance().getIntProperty(stop, "keycode") ?: return
            // Keycodes of stops that are not in the chronolist are ignored, so the field keeps its
            // last chronolist value.
            if (keycode in StopChronoListFragment.keycodes) {
                lastPlayedKeycode = keycode
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter("BROADCAST_ON_STOP_OPENED")
        localBroadcastManager.registerReceiver(onStopOpenedReceiver, intentFilter)
    }
}
