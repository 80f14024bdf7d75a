// Stand-in for the tour framework's menu (served by no registry): the tour's top stops, those that
// no connection leads to; a tap opens the stop.
package com.myorpheo.orpheodroidui.menu

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView

import com.myorpheo.orpheodroidcontroller.managers.tourml.TourMLManager
import com.myorpheo.orpheodroidmodel.tourml.extended.Application
import com.myorpheo.orpheodroidui.navigation.NavigationViewActivity
import com.myorpheo.orpheodroidui.stop.StopFactory

class MenuActivity : NavigationViewActivity() {

    override fun initActivity(application: Application?, savedInstanceState: Bundle?) {
        val tour = TourMLManager.getInstance().currentTour ?: return
        getBrateriaActionBar().setTitle(tour.title)
        val stops = tour.stops.filter { stop -> tour.connections.none { it.to == stop.id } }
        setContentView(ListView(this).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, stops.map { it.title })
            setOnItemClickListener { _, _, position, _ ->
                startActivity(StopFactory.stopActivityIntent(this@MenuActivity, stops[position]))
            }
        })
    }
}
