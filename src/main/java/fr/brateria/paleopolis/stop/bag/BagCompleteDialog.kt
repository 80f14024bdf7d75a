/*
 * Builds and shows the dialog for a completed bag. The dialog is filled from two properties of the
 * given bag stop: a description text and an image asset. It is shown at once and also returned.
 * Its close button only calls onClose, so the caller must dismiss the returned dialog if it should
 * close.
 */
package fr.brateria.paleopolis.stop.bag

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog

import com.myorpheo.orpheodroidcontroller.managers.tourml.TourMLManager
import com.myorpheo.orpheodroidcontroller.persistence.files.DataFilesPersistence
import com.myorpheo.orpheodroidmodel.tourml.Stop
import com.myorpheo.orpheodroidui.FontSize
import com.myorpheo.orpheodroidui.BrateriaTextView
import com.myorpheo.orpheodroidui.presenters.AssetPresenter

import fr.brateria.paleopolis.R

object BagCompleteDialog {

    fun show(context: Context, bagStop: Stop, onClose: () -> Unit): AlertDialog {
        val descriptionText: String? =
            TourMLManager.getInstance().getProperty(bagStop, PropKeyCompleteDialogDescription)

        val view = LayoutInflater.from(context).inflate(R.layout.view_dialog_bag_completed, null, false)

        val txtDescription = view.findViewById<BrateriaTextView>(R.id.dialog_bag_txt_description)
        // When the property is missing, the description shows no text.
        txtDescription.text = descriptionText
        txtDescription.setTextSize(FontSize.body1)

        val tour = TourMLManager.getInstance().currentTour
        val imgCompleted = view.findViewById<ImageView>(R.id.dialog_bag_img)
        val imageAsset = TourMLManager.getInstance().getAsset(tour, bagStop, PropKeyCompleteDialogImage)
        // Without an image asset, the image view keeps whatever the layout defines.
        if (imageAsset != null) {
            // Unlike the adapter's shared instance, this persistence object is given the context.
            val dataPersistence = DataFilesPersistence(context)
            AssetPresenter.loadBitmapInto(context, dataPersistence, imageAsset, imgCompleted)
        }

        // The close button does not dismiss the dialog by itself; onClose decides what happens.
        view.findViewById<ImageView>(R.id.dialog_bag_img_close).setOnClickListener { onClose() }

        return AlertDialog.Builder(context)
            .setView(view)
            .show()
    }

    private const val PropKeyCompleteDialogDescription = "bag_complete_dialog_description"
    private const val PropKeyCompleteDialogImage = "bag_complete_dialog_image"
}
