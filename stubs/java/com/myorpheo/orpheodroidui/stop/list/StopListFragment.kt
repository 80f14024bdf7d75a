// Stand-in for the tour framework's stop list (served by no registry): the list stop's next stops,
// through the adapter and decoration that a subclass may build.
package com.myorpheo.orpheodroidui.stop.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.myorpheo.orpheodroidcontroller.managers.tourml.TourMLManager
import com.myorpheo.orpheodroidui.stop.StopFragment

open class StopListFragment : StopFragment() {

    protected lateinit var listView: RecyclerView
    protected lateinit var listAdapter: ListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        listView = RecyclerView(requireContext())
        listView.layoutManager = LinearLayoutManager(context)
        listAdapter = buildAdapter()
        listView.adapter = listAdapter
        listView.addItemDecoration(buildMarginItemDecoration())
        return listView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateList()
    }

    open fun buildAdapter(): ListAdapter = ListAdapter(requireContext(), dataPersistence)

    open fun buildMarginItemDecoration(): RecyclerView.ItemDecoration = ListItemMarginDecoration(16)

    open fun updateList() {
        listAdapter.stops = TourMLManager.getInstance().getNextStops(mTour, mStop)
        listAdapter.notifyDataSetChanged()
    }
}
