/*
 * Shows the bag screen by finding the stop whose view is "paleopolisbag" in the current tour,
 * listing the stops that follow it in a grid through BagAdapter, and opening a completion dialog
 * once each listed stop is unlocked. One PaleopolisBagManager is shared by the adapter and the
 * completion check, so both read the same unlock state. The reset button clears that state after
 * the user confirms and then redraws the grid.
 */
package fr.brateria.paleopolis.stop.bag

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.myorpheo.orpheodroidcontroller.managers.tourml.TourMLManager
import com.myorpheo.orpheodroidmodel.tourml.Stop
import com.myorpheo.orpheodroidmodel.tourml.extended.Application
import com.myorpheo.orpheodroidui.FontSize
import com.myorpheo.orpheodroidui.BrateriaTextView
import com.myorpheo.orpheodroidui.navigation.NavigationViewActivity
import fr.brateria.paleopolis.R

class PaleopolisBagActivity : NavigationViewActivity() {

    companion object {
        const val PropKeyLockedImage = "bag_locked_item_image"
        const val PropKeyPoiThumbnail = "poi_thumbnail"
        const val PropKeyDescription = "bag_description"
    }

    /**
     * Created before the missing-stop check, so it exists even when the screen closes early.
     */
    private lateinit var paleopolisBagManager: PaleopolisBagManager
    private lateinit var bagAdapter: BagAdapter
    /**
     * Assigned only after the bag stop is found. Everything that reads it runs only on that path,
     * including the reset listener, which is attached after the assignment.
     */
    private lateinit var stop: Stop

    /**
     * Kept so that a later completion dialog replaces the earlier one and so that onDestroy can
     * close it.
     */
    private var completeDialog: AlertDialog? = null

    override fun initActivity(application: Application, savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_bag)

        val tour = TourMLManager.getInstance().currentTour
        // Looked up by view name, and null when the tour has no such stop, which is handled below.
        val stop = TourMLManager.getInstance().getStopByView(tour, "paleopolisbag")
        val imgLockedItem = TourMLManager.getInstance().getAsset(tour, stop, PropKeyLockedImage)
        paleopolisBagManager = PaleopolisBagManager(this)
        bagAdapter = BagAdapter(paleopolisBagManager, imgLockedItem)

        // ⚠️ Incomplete tour
        // Stop "PaleopolisBag" must be present
        if (stop == null) {
            AlertDialog.Builder(this)
                    .setTitle("Error")
                    .setMessage("Tour must contain a stop 'PaleopolisBag'")
                    .setPositiveButton(getString(R.string.ui_ok)) { _, _ -> finish() }
                    .show()
            return
        }
        this.stop = stop

        initActionBar()

        findViewById<ImageView>(R.id.bag_img_reset).setOnClickListener { onResetClicked(it) }

        val txtDescription = findViewById<BrateriaTextView>(R.id.bag_txt_description)
        txtDescription.text = TourMLManager.getInstance().getProperty(stop, PropKeyDescription)
        txtDescription.setTextSize(FontSize.body1)

        val rcvItems = findViewById<RecyclerView>(R.id.bag_recycler_items)
        rcvItems.adapter = bagAdapter
        // The column count comes from an integer resource, so it can differ per configuration.
        rcvItems.layoutManager = GridLayoutManager(this, rcvItems.resources.getInteger(R.integer.bag_nb_column))
        rcvItems.setHasFixedSize(true)

        // The bag's items are the stops that follow the bag stop in the tour.
        bagAdapter.itemStops = TourMLManager.getInstance().getNextStops(tour, stop)

        // This must run after itemStops is set because it checks the adapter's items. An empty item
        // list counts as complete and shows the dialog.
        displaySuccessDialogIfNeeded()
    }

    private fun initActionBar() {
        getBrateriaActionBar()?.setTitle(stop.title)
        getBrateriaActionBar()?.displayScore(false)
    }

    private fun displaySuccessDialogIfNeeded() {
        // Only show the dialog once every item of the bag is unlocked
        val bagItems = bagAdapter.itemStops
        // The loop variable shadows the stop field, so after the loop, stop means the bag stop
        // again.
        for (stop in bagItems)
            if (!paleopolisBagManager.isUnlocked(stop))
                return

        // Dismissing any earlier dialog first keeps repeated calls from stacking two dialogs.
        completeDialog?.dismiss()
        completeDialog = BagCompleteDialog.show(this, stop) { completeDialog?.dismiss() }
    }

    override fun onDestroy() {
        // A dialog still showing would leak its window with the destroyed activity.
        completeDialog?.dismiss()
        super.onDestroy()
    }

    private fun onResetClicked(view: View) {
        // State is cleared only on confirmation, and the grid is then redrawn so that items show
        // their reset state.
        PaleopolisBagManager.showResetDialog(view.context, stop) {
            paleopolisBagManager.reset(view.context)
            onBagReset()
        }
    }

    private fun onBagReset() {
        bagAdapter.notifyDataSetChanged()
    }
}
