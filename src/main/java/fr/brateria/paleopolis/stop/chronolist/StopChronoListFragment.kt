/*
 * Shows a stop list as a chronological timeline by plugging ChronoListAdapter and a zero-margin
 * decoration into the base list fragment. After each base list update it applies the current
 * stop's colors to the adapter, removes the list's layout animation, and rebuilds the shared
 * keycodes list from the adapter's stops. Resuming rebinds every row so the seen states follow the
 * current last played keycode.
 */
package fr.brateria.paleopolis.stop.chronolist

import androidx.recyclerview.widget.RecyclerView

import com.myorpheo.orpheodroidcontroller.managers.tourml.TourMLManager
import com.myorpheo.orpheodroidmodel.tourml.Stop
import com.myorpheo.orpheodroidui.stop.list.ListItemMarginDecoration
import com.myorpheo.orpheodroidui.stop.list.StopListFragment

class StopChronoListFragment : StopListFragment() {

    companion object {
        /**
         * Shared by every instance of this fragment, it holds one entry per stop in adapter order,
         * with 0 for a stop that has no keycode.
         */
        val keycodes = mutableListOf<Int>()
    }

    override fun buildAdapter(): ChronoListAdapter = ChronoListAdapter(requireContext(), dataPersistence)

    override fun buildMarginItemDecoration(): RecyclerView.ItemDecoration =
        ListItemMarginDecoration(0)

    override fun updateList() {
        super.updateList()

        // The cast relies on buildAdapter returning a ChronoListAdapter, and the colors reach only
        // rows whose holders are created afterwards.
        mStop?.let {
            (this.listAdapter as ChronoListAdapter).customInit(it)
        }

        // Any running animation is cancelled and the layout animation removed, so the rebuilt rows
        // appear without one.
        listView.clearAnimation()
        listView.layoutAnimation = null

        keycodes.clear()
        keycodes.addAll(listAdapter.stops.map { getKeycode(it) })
    }

    override fun onResume() {
        super.onResume()
        // Rebinding recomputes each row's state from the current last played keycode.
        listAdapter.notifyDataSetChanged()
    }

    private fun getKeycode(stop: Stop): Int =
        TourMLManager.getInstance().getIntProperty(stop, "keycode") ?: 0

}
