// Stand-in for the tour framework's tour details (served by no registry): the tour's title,
// duration, description and gallery, and a button to its menu.
package com.myorpheo.orpheodroidui.tours.details

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.myorpheo.orpheodroidcontroller.managers.tourml.TourMLManager
import com.myorpheo.orpheodroidcontroller.persistence.files.DataFilesPersistence
import com.myorpheo.orpheodroidmodel.tourml.extended.Application
import com.myorpheo.orpheodroidui.BrateriaTextView
import com.myorpheo.orpheodroidui.R
import com.myorpheo.orpheodroidui.menu.MenuActivity
import com.myorpheo.orpheodroidui.navigation.NavigationViewActivity
import com.myorpheo.orpheodroidui.presenters.AssetPresenter

open class TourActivity : NavigationViewActivity() {

    /** The gallery's share of the screen height. */
    @JvmField
    protected var GALLERY_HEIGHT_PERCENTAGE = 0.3f
    protected lateinit var txtDuration: BrateriaTextView
    protected lateinit var txtDescription: BrateriaTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read after initActivity, where a subclass may set it.
        findViewById<LinearLayout>(R.id.tour_gallery).layoutParams.height =
            (resources.displayMetrics.heightPixels * GALLERY_HEIGHT_PERCENTAGE).toInt()
    }

    override fun initActivity(application: Application?, savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_tour)
        val tour = TourMLManager.getInstance().currentTour ?: return
        getBrateriaActionBar().setTitle(tour.title)
        findViewById<TextView>(R.id.tour_txt_title).text = tour.title
        txtDuration = findViewById(R.id.tour_txt_duration)
        txtDuration.text = tour.properties["duration"]
        txtDescription = findViewById(R.id.tour_txt_description)
        txtDescription.text = tour.description

        val gallery = findViewById<LinearLayout>(R.id.tour_gallery)
        tour.assetRefs.filter { it.usage == "gallery" }.forEach { ref ->
            val asset = TourMLManager.getInstance().getAssetById(tour, ref.id) ?: return@forEach
            val image = ImageView(this).apply { adjustViewBounds = true }
            gallery.addView(image, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
            AssetPresenter.loadBitmapInto(this, DataFilesPersistence(this), asset, image)
        }
        findViewById<TextView>(R.id.tour_btn_menu).setOnClickListener {
            startActivity(Intent(this, MenuActivity::class.java))
        }
    }
}
