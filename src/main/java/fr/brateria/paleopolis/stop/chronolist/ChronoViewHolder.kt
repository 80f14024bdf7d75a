/*
 * Binds one stop to the chronological row layout, a banner container with a ChronoItemIndicator.
 * The adapter calls customInit once after creation to store the indicator's active and inactive
 * colors. On each bind, updateUi fills the base content, tints the banner, and hands the date and
 * the stored colors to the indicator. setIsFirst, setIsLast and setState then adjust the timeline
 * for the row's position and seen state.
 */
package fr.brateria.paleopolis.stop.chronolist

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorInt

import com.myorpheo.orpheodroidcontroller.managers.tourml.TourMLManager
import com.myorpheo.orpheodroidcontroller.persistence.IDataPersistence
import com.myorpheo.orpheodroidmodel.tourml.Stop
import com.myorpheo.orpheodroidui.FontSize
import com.myorpheo.orpheodroidui.stop.list.viewholder.BaseItemViewHolder
import com.myorpheo.orpheodroidutils.ResourceUtils

import fr.brateria.paleopolis.R

class ChronoViewHolder(containerView: View) : BaseItemViewHolder(containerView) {

    companion object {

        fun instance(parent: ViewGroup): ChronoViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.stop_list_item_chronologic, parent, false)

            return ChronoViewHolder(view)
        }
    }

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this runs before
     * the two views below are looked up and touches only the base class's text view.
     */
    init {
        text.apply {
            setTextSize(FontSize.body1)
        }
    }

    private val layoutContainer : ViewGroup = itemView.findViewById(R.id.list_item_layout)
    private val viewIndicator : ChronoItemIndicator = containerView.findViewById(R.id.list_item_chrono_indicator)

    /**
     * These defaults apply until the adapter calls customInit.
     */
    private var bgColor: Int = Color.WHITE
    private var bgColorUnseen: Int = Color.GRAY
    private var fgColor: Int = Color.BLACK
    private var fgColorUnseen: Int = Color.WHITE

    override fun getEstimatedVignetteSize(): Int {
        return itemView.context.resources.getDimensionPixelSize(R.dimen.stop_list_chrono_item_height)
    }

    override fun updateUi(stop: Stop?, dataPersistence: IDataPersistence?) {
        super.updateUi(stop, dataPersistence)
        // Without a poi_banner_color property the banner falls back to the base item background
        // color.
        val colorBanner: Int = TourMLManager.getInstance().getColorProperty(stop, "poi_banner_color")
            ?: itemBGColor
        (layoutContainer.background as? GradientDrawable)?.apply {
            // The banner gets a color state list built from that color rather than a single flat
            // color.
            val selectableBg = ResourceUtils.getSelectableColorStateList(colorBanner)
            setColor(selectableBg)
        }

        // A missing date becomes an empty string, which makes the indicator show its placeholder
        // icon.
        viewIndicator.setDate(TourMLManager.getInstance().getProperty(stop, "poi_chrono_date") ?: "")
        viewIndicator.setBackgroundColor(bgColor, bgColorUnseen)
        viewIndicator.setForegroundColor(fgColor, fgColorUnseen)
    }

    /**
     * The base keycode is glued to the base title with no separator, for example keycode "12" and
     * title "Mammoth" give "12Mammoth".
     */
    override fun getTitle(): String = "${super.getKeycode()}${super.getTitle()}"

    override fun getKeycode(): String = ""

    fun customInit(
        @ColorInt bgColor: Int,
        @ColorInt bgColorUnseen: Int,
        @ColorInt fgColor: Int,
        @ColorInt fgColorUnseen: Int,
    ) {
        this.bgColor = bgColor
        this.bgColorUnseen = bgColorUnseen
        this.fgColor = fgColor
        this.fgColorUnseen = fgColorUnseen
    }

    fun setIsFirst(isFirst: Boolean) {
        viewIndicator.setIsFirst(isFirst)
    }

    fun setIsLast(isLast: Boolean) {
        viewIndicator.setIsLast(isLast)
    }

    fun setState(state: ChronoItemIndicator.State) {
        viewIndicator.state = state
    }
}
