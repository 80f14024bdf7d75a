// Stand-in for the tour framework's list adapter (served by no registry): a row a stop, made by the
// holder factory for the stop's thumbnail format; a tap opens the stop.
package com.myorpheo.orpheodroidui.stop.list

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.myorpheo.orpheodroidcontroller.managers.tourml.TourMLManager
import com.myorpheo.orpheodroidcontroller.persistence.IDataPersistence
import com.myorpheo.orpheodroidmodel.tourml.Stop
import com.myorpheo.orpheodroidui.stop.StopFactory
import com.myorpheo.orpheodroidui.stop.list.viewholder.BaseItemViewHolder
import com.myorpheo.orpheodroidui.stop.list.viewholder.FullThumbnailViewHolder

open class ListAdapter(protected val context: Context, protected val dataPersistence: IDataPersistence?) :
    RecyclerView.Adapter<BaseItemViewHolder>() {

    var itemHolderFactory = ListItemHolderFactory()
    var stops: List<Stop> = emptyList()

    /** The height of a FullWidthFixedHeight row: half the screen width. */
    val itemSize = context.resources.displayMetrics.widthPixels / 2

    override fun getItemCount() = stops.size

    /** The view type is the ordinal of the stop's thumbnail format, LeftAlign (0) when it names none. */
    override fun getItemViewType(position: Int) =
        (getThumbnailFormat(stops[position]) ?: ListThumbnailFormat.LeftAlign).ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder =
        itemHolderFactory.makeItem(parent, viewType).apply {
            itemView.setOnClickListener {
                stops.getOrNull(bindingAdapterPosition)?.let { context.startActivity(StopFactory.stopActivityIntent(context, it)) }
            }
        }

    override fun onBindViewHolder(itemViewHolder: BaseItemViewHolder, position: Int) =
        itemViewHolder.updateUi(stops[position], dataPersistence)

    /** The stop's "list_thumbnail_format". */
    fun getThumbnailFormat(stop: Stop): ListThumbnailFormat? =
        TourMLManager.getInstance().getProperty(stop, "list_thumbnail_format")
            ?.let { format -> ListThumbnailFormat.values().firstOrNull { it.name == format } }
}

enum class ListThumbnailFormat {
    LeftAlign,
    FullWidthFixedHeight,
    FullWidthAutoHeight,
}

open class ListItemHolderFactory {
    open fun makeItem(parent: ViewGroup, viewType: Int): BaseItemViewHolder =
        FullThumbnailViewHolder.instance(parent)
}
