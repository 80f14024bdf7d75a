// Stand-in for the tour framework's TourML manager (served by no registry): it reads the tour file
// and answers from the loaded tour.
package com.myorpheo.orpheodroidcontroller.managers.tourml

import android.graphics.Color

import com.myorpheo.orpheodroidcontroller.Image
import com.myorpheo.orpheodroidmodel.tourml.Asset
import com.myorpheo.orpheodroidmodel.tourml.AssetRef
import com.myorpheo.orpheodroidmodel.tourml.Connection
import com.myorpheo.orpheodroidmodel.tourml.Stop
import com.myorpheo.orpheodroidmodel.tourml.Tour
import com.myorpheo.orpheodroidmodel.tourml.extended.Application

import java.io.InputStream

import javax.xml.parsers.DocumentBuilderFactory

import org.w3c.dom.Element

class TourMLManager private constructor() {

    companion object {
        private val instance = TourMLManager()

        @JvmStatic
        fun getInstance() = instance
    }

    var application: Application? = null
    var currentTour: Tour? = null

    /** Reads a tour file (stops, assets and connections, in file order) and makes it the current tour. */
    fun load(input: InputStream): Tour {
        val root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).documentElement
        fun Element.children(tag: String) = (0 until childNodes.length).map { childNodes.item(it) }
            .filterIsInstance<Element>().filter { it.tagName == tag }
        fun Element.text(tag: String) = children(tag).firstOrNull()?.textContent?.trim()
        fun Element.properties() = children("property").associate { it.getAttribute("name") to it.textContent.trim() }
        fun Element.assetRefs() = children("assetRef").map { AssetRef(it.getAttribute("id"), it.getAttribute("usage")) }

        val tour = Tour(
            root.getAttribute("id"), root.text("title"), root.text("description"), root.properties(), root.assetRefs(),
            root.children("stop").map {
                Stop(it.getAttribute("id"), it.getAttribute("view"), it.text("title"), it.properties(), it.assetRefs())
            },
            root.children("asset").map { Asset(it.getAttribute("id"), it.getAttribute("file"), it.properties()) },
            root.children("connection").map { Connection(it.getAttribute("from"), it.getAttribute("to")) },
        )
        application = Application(listOf(tour))
        currentTour = tour
        return tour
    }

    fun getStopById(tour: Tour?, id: String?): Stop? = tour?.stops?.firstOrNull { it.id == id }

    fun getStopByView(tour: Tour?, view: String): Stop? = tour?.stops?.firstOrNull { it.view == view }

    fun getProperty(stop: Stop?, key: String): String? = stop?.properties?.get(key)

    fun getProperty(asset: Asset?, key: String): String? = asset?.properties?.get(key)

    fun getIntProperty(stop: Stop?, key: String): Int? = getProperty(stop, key)?.toIntOrNull()

    /** A colour written #RRGGBB or #AARRGGBB. */
    fun getColorProperty(stop: Stop?, key: String): Int? = getProperty(stop, key)?.let { Color.parseColor(it) }

    /** The asset that the stop references with this usage. */
    fun getAsset(tour: Tour?, stop: Stop?, usage: String): Asset? =
        stop?.assetRefs?.firstOrNull { it.usage == usage }?.let { ref -> getAssetById(tour, ref.id) }

    /** The stops that the stop's connections lead to, in order. */
    fun getNextStops(tour: Tour?, stop: Stop?): List<Stop> =
        tour?.connections.orEmpty().filter { it.from == stop?.id }.mapNotNull { getStopById(tour, it.to) }

    /** The stop's images: its assets referenced with the usage "image", described by their "description". */
    fun getImages(tour: Tour?, stop: Stop?): List<Image> =
        stop?.assetRefs.orEmpty().filter { it.usage == "image" }.map { ref ->
            val asset = getAssetById(tour, ref.id)
            Image(ref.id, getProperty(asset, "description"), asset)
        }

    fun getAssetById(tour: Tour?, id: String): Asset? = tour?.assets?.firstOrNull { it.id == id }
}
