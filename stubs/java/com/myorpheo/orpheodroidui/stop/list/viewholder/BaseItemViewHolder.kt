// Stand-in for the tour framework's list rows (served by no registry): the keycode and title, and
// the stop's "poi_thumbnail" where the row has a thumbnail.
package com.myorpheo.orpheodroidui.stop.list.viewholder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.myorpheo.orpheodroidcontroller.managers.theme.ThemeManager
import com.myorpheo.orpheodroidcontroller.managers.tourml.TourMLManager
import com.myorpheo.orpheodroidcontroller.persistence.IDataPersistence
import com.myorpheo.orpheodroidmodel.tourml.Stop
import com.myorpheo.orpheodroidui.BrateriaTextView
import com.myorpheo.orpheodroidui.R
import com.myorpheo.orpheodroidui.presenters.AssetPresenter

open class BaseItemViewHolder(containerView: View) : RecyclerView.ViewHolder(containerView) {

    val text: BrateriaTextView = containerView.findViewById(R.id.list_item_txt)
    private val imgThumbnail: ImageView? = containerView.findViewById(R.id.list_item_img_thumbnail)
    private var stop: Stop? = null
    val itemBGColor = ThemeManager.getInstance().getColor("theme_list_item_bg_color", Color.LTGRAY)

    open fun updateUi(stop: Stop?, dataPersistence: IDataPersistence?) {
        this.stop = stop
        text.text = getKeycode() + getTitle()
        val imageView = imgThumbnail ?: return
        imageView.setImageBitmap(null)
        val asset = TourMLManager.getInstance().getAsset(TourMLManager.getInstance().currentTour, stop, "poi_thumbnail")
        if (asset != null && dataPersistence != null) {
            AssetPresenter.loadBitmapInto(itemView.context, dataPersistence, asset, imageView)
        }
    }

    open fun getTitle(): String = stop?.title ?: ""

    /** The stop's keycode and a space, or nothing. */
    open fun getKeycode(): String = TourMLManager.getInstance().getProperty(stop, "keycode")?.let { "$it " } ?: ""

    open fun getEstimatedVignetteSize(): Int = itemView.resources.displayMetrics.widthPixels
}

class FullThumbnailViewHolder(containerView: View) : BaseItemViewHolder(containerView) {

    companion object {
        fun instance(parent: ViewGroup) = FullThumbnailViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.stop_list_item_full_thumbnail, parent, false)
        )
    }
}
