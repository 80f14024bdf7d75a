/*
 * Adapts the stop list to the chronological layout by installing a factory that builds
 * ChronoViewHolder for view type 0. Each new chrono holder gets the four indicator colors, and
 * each bind sets its first and last flags and its seen state. Colors start at defaults and are
 * replaced by customInit from the list stop's properties. Because they are copied only when a
 * holder is created, holders made before customInit keep the older colors. The seen state compares
 * each stop's keycode with the application's last played keycode, and the row height follows the
 * stop's thumbnail format.
 */
package fr.brateria.paleopolis.stop.chronolist

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup

import com.myorpheo.orpheodroidcontroller.managers.tourml.TourMLManager
import com.myorpheo.orpheodroidcontroller.persistence.IDataPersistence
import com.myorpheo.orpheodroidmodel.tourml.Stop
import com.myorpheo.orpheodroidui.stop.list.ListAdapter
import com.myorpheo.orpheodroidui.stop.list.ListThumbnailFormat
import com.myorpheo.orpheodroidui.stop.list.viewholder.BaseItemViewHolder

import fr.brateria.paleopolis.PaleopolisApplication
import fr.brateria.paleopolis.R

class ChronoListAdapter(context: Context, dataPersistence: IDataPersistence?) : ListAdapter(context, dataPersistence) {

    private var bgColor: Int = Color.WHITE
    private var bgColorUnseen: Int = Color.GRAY
    private var fgColor: Int = Color.BLACK
    private var fgColorUnseen: Int = Color.WHITE

    init {
        itemHolderFactory = ChronoListItemHolderFactory()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder {
        val viewHolder = super.onCreateViewHolder(parent, viewType)
        // Holders of other types, such as full-thumbnail ones, are returned without color setup.
        val chronoHolder = viewHolder as? ChronoViewHolder ?: return viewHolder
        chronoHolder.customInit(
            bgColor = bgColor,
            bgColorUnseen = bgColorUnseen,
            fgColor = fgColor,
            fgColorUnseen = fgColorUnseen,
        )
        return viewHolder
    }

    override fun onBindViewHolder(itemViewHolder: BaseItemViewHolder, position: Int) {
        val stop = stops[position]
        // updateUi pushes the stored colors to the indicator, and setState below then repaints it
        // with this stop's state.
        itemViewHolder.updateUi(stop, dataPersistence)

        (itemViewHolder as? ChronoViewHolder)?.apply {
            setIsFirst(position == 0)
            // With a single stop, position 0 is both first and last, so both connector segments
            // are hidden.
            setIsLast(position == stops.size -1)
            setState(getStopState(stop))
        }

        // A stop with no thumbnail format is laid out as LeftAlign.
        when(getThumbnailFormat(stop) ?: ListThumbnailFormat.LeftAlign) {
            ListThumbnailFormat.FullWidthFixedHeight ->
                itemViewHolder.itemView.layoutParams =
                    itemViewHolder.itemView.layoutParams.apply {
                        height = itemSize
                    }
            ListThumbnailFormat.FullWidthAutoHeight ->
                itemViewHolder.itemView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            ListThumbnailFormat.LeftAlign ->
                itemViewHolder.itemView.layoutParams =
                    itemViewHolder.itemView.layoutParams.apply {
                        // LeftAlign rows get the same fixed height that ChronoViewHolder reports
                        // as its estimated vignette size.
                        height = itemViewHolder.itemView.resources.getDimensionPixelSize(R.dimen.stop_list_chrono_item_height)
                    }
            else -> {}
        }
    }

    // Stops before the last played keycode are seen, the one matching it is the last seen
    private fun getStopState(stop: Stop): ChronoItemIndicator.State {
        // With a last played keycode of 5, keycode 3 gives Seen, 5 gives LastSeen and 7 gives
        // Unseen; a stop without a keycode, or no last played keycode at all, also gives Unseen.
        val keycode = TourMLManager.getInstance().getIntProperty(stop, "keycode")
            ?: return ChronoItemIndicator.State.Unseen

        val lastPlayedKeycode = PaleopolisApplication.lastPlayedKeycode
            ?: return ChronoItemIndicator.State.Unseen

        return if (keycode < lastPlayedKeycode) ChronoItemIndicator.State.Seen
        else if (keycode == lastPlayedKeycode) ChronoItemIndicator.State.LastSeen
        else ChronoItemIndicator.State.Unseen
    }

    /**
     * Each color property missing on the list stop keeps the current value, and the new colors
     * reach only holders created after this call.
     */
    fun customInit(listStop: Stop) {
        bgColor = TourMLManager.getInstance()
            .getColorProperty(listStop, "chrono_bg_color_active") ?: bgColor
        bgColorUnseen = TourMLManager.getInstance()
            .getColorProperty(listStop, "chrono_bg_color_inactive") ?: bgColorUnseen
        fgColor = TourMLManager.getInstance()
            .getColorProperty(listStop, "chrono_fg_color_active") ?: fgColor
        fgColorUnseen = TourMLManager.getInstance()
            .getColorProperty(listStop, "chrono_fg_color_inactive") ?: fgColorUnseen
    }
}
