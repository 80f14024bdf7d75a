/*
 * Shows the stops of the bag as tiles that are either unlocked or locked. At bind time the adapter
 * asks the bag manager whether each stop is unlocked. It then gives the holder the stop, that
 * state, the shared lock image and one shared persistence object. Taps travel from the item view
 * to the holder's listener and then to the adapter's public clickListener. The adapter sets the
 * holder's listener only while the holder is attached to the window. Assigning itemStops refreshes
 * the whole list.
 */
package fr.brateria.paleopolis.stop.bag

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.myorpheo.orpheodroidcontroller.managers.tourml.TourMLManager
import com.myorpheo.orpheodroidcontroller.persistence.files.DataFilesPersistence
import com.myorpheo.orpheodroidmodel.tourml.Asset
import com.myorpheo.orpheodroidmodel.tourml.Stop
import com.myorpheo.orpheodroidui.FontSize
import com.myorpheo.orpheodroidui.BrateriaTextView
import com.myorpheo.orpheodroidui.presenters.AssetPresenter

import fr.brateria.paleopolis.R

class BagAdapter(
    var bagManager: PaleopolisBagManager,
    var lockImgAsset: Asset?,
) :
    RecyclerView.Adapter<BagAdapter.ViewHolder>() {

    /**
     * One persistence instance, created without a context, serves the image loads of every holder.
     */
    private val dataPersistence = DataFilesPersistence(null)
    var clickListener: ((Stop) -> Unit)? = null

    var itemStops: List<Stop> = emptyList()
        set(value) {
            // There is no diffing: any new list rebinds every visible item.
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.view_bag_item, parent, false)
        // Height is forced to wrap content whatever the layout file says, so each tile is as tall
        // as its content.
        view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val stop = itemStops[position]
        // Lock state is read only here, so a stop unlocked in the manager looks locked until its
        // item is bound again, for example after itemStops is reassigned.
        holder.initWith(stop, bagManager.isUnlocked(stop), lockImgAsset, dataPersistence)
    }

    override fun getItemCount(): Int = itemStops.size


    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The holder forwards taps only while attached; after detaching, its listener is null and
        // taps on it go nowhere.
        holder.clickListener = { onClicked(it) }
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.clickListener = null
    }

    private fun onClicked(stop: Stop) {
        // Taps are dropped when no clickListener has been set.
        clickListener?.invoke(stop)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var clickListener: ((Stop) -> Unit)? = null

        /**
         * Stays null until the first initWith, so taps before binding are ignored.
         */
        private var stop: Stop? = null

        private val txtTitle: BrateriaTextView = view.findViewById<BrateriaTextView>(R.id.bag_item_txt_title).apply {
            setTextSize(FontSize.subtitle2)
        }
        private val imgThumbnail: ImageView = view.findViewById(R.id.bag_item_img_thumbnail)

        init {
            itemView.setOnClickListener {
                stop?.let { stop ->
                    clickListener?.invoke(stop)
                }
            }
        }

        fun initWith(stop: Stop, isUnlocked: Boolean, lockImgAsset: Asset?, dataPersistence: DataFilesPersistence) {
            this.stop = stop

            // Fallback colors apply when the stop lacks the banner color properties.
            val txtTitleColor: Int = TourMLManager.getInstance().getColorProperty(stop, "poi_banner_text_color") ?: Color.parseColor("#A5C564")
            val txtTitleBackgroundColor: Int = TourMLManager.getInstance().getColorProperty(stop, "poi_banner_color") ?: Color.parseColor("#4D000000")
            txtTitle.setTextColor(txtTitleColor)
            txtTitle.setBackgroundColor(txtTitleBackgroundColor)

            // Clearing first matters because holders are recycled. Without it, a tile would show
            // the previous stop's image while loading, or keep it for good when no asset exists.
            imgThumbnail.setImageBitmap(null)
            if (isUnlocked) {
                setUnlockedState(dataPersistence)
            } else {
                setLockedState(lockImgAsset, dataPersistence)
            }
        }

        private fun setUnlockedState(dataPersistence: DataFilesPersistence) {
            val currentTour = TourMLManager.getInstance().currentTour
            val thumbnailAsset = TourMLManager.getInstance().getAsset(currentTour, stop, PaleopolisBagActivity.PropKeyPoiThumbnail)
            if (thumbnailAsset != null) {
                AssetPresenter.loadBitmapInto(
                    context = itemView.context,
                    dataPersistence = dataPersistence,
                    asset = thumbnailAsset,
                    imageView = imgThumbnail,
                )
            }

            txtTitle.text = stop?.title ?: ""
            // A stop with a null or blank title shows no title banner at all.
            txtTitle.visibility = if (txtTitle.text.isNullOrBlank()) View.GONE else View.VISIBLE
        }

        private fun setLockedState(lockImgAsset: Asset?, dataPersistence: DataFilesPersistence) {
            // Without a lock asset, the thumbnail stays empty after the earlier clear.
            if (lockImgAsset != null) {
                AssetPresenter.loadBitmapInto(
                    context = itemView.context,
                    dataPersistence = dataPersistence,
                    asset = lockImgAsset,
                    imageView = imgThumbnail,
                )
            }
            // Locked tiles never show the stop's title, even when it has one.
            txtTitle.visibility = View.GONE
        }
    }
}
