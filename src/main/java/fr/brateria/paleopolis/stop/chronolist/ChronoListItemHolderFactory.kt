/*
 * Chooses the holder for each list row: view type 0 gets the chronological ChronoViewHolder, every
 * other type a full-thumbnail holder. ChronoListAdapter installs this factory and sets up the
 * indicator on the chrono rows.
 */
package fr.brateria.paleopolis.stop.chronolist

import android.view.ViewGroup

import com.myorpheo.orpheodroidui.stop.list.ListItemHolderFactory
import com.myorpheo.orpheodroidui.stop.list.viewholder.BaseItemViewHolder
import com.myorpheo.orpheodroidui.stop.list.viewholder.FullThumbnailViewHolder

class ChronoListItemHolderFactory : ListItemHolderFactory() {

    override fun makeItem(parent: ViewGroup, viewType: Int): BaseItemViewHolder {

        // View type 0 is the chronologic item, any other gets a full thumbnail
        return when (viewType) {
            0 -> ChronoViewHolder.instance(parent)
            else -> FullThumbnailViewHolder.instance(parent)
        }
    }
}
