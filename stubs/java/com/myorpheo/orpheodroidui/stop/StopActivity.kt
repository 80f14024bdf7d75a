// Stand-in for the tour framework's stop activity (served by no registry): it shows the stop's
// fragment and tells the app, by local broadcast, that the stop opened.
package com.myorpheo.orpheodroidui.stop

import android.content.Intent
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.myorpheo.orpheodroidcontroller.managers.tourml.TourMLManager
import com.myorpheo.orpheodroidmodel.tourml.extended.Application
import com.myorpheo.orpheodroidui.R
import com.myorpheo.orpheodroidui.navigation.NavigationViewActivity

class StopActivity : NavigationViewActivity() {

    companion object {
        const val BROADCAST_ON_STOP_OPENED = "BROADCAST_ON_STOP_OPENED"
    }

    override fun initActivity(application: Application?, savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_stop)
        val tourMLManager = TourMLManager.getInstance()
        val stop = tourMLManager.getStopById(tourMLManager.currentTour, intent.getStringExtra(StopFactory.EXTRA_STOP_ID))
            ?: return finish()
        getBrateriaActionBar().setTitle(stop.title)
        if (savedInstanceState != null) return

        val fragment = StopFactory.stopFragment(this, stop, intent.getStringExtra(StopFactory.EXTRA_FRAGMENT))
        requestedOrientation = fragment.preferredScreenOrientation()
        supportFragmentManager.beginTransaction().replace(R.id.stop_container, fragment).commit()
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent(BROADCAST_ON_STOP_OPENED).putExtra(StopFactory.EXTRA_STOP_ID, stop.id))
    }
}
