// Stand-in for the tour framework's asset presenter (served by no registry): it decodes an asset's
// image file.
package com.myorpheo.orpheodroidui.presenters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView

import com.myorpheo.orpheodroidcontroller.persistence.IDataPersistence
import com.myorpheo.orpheodroidmodel.tourml.Asset

object AssetPresenter {

    interface BitmapHandler {
        fun onBitmapLoaded(bitmap: Bitmap?)
    }

    fun loadBitmap(dataPersistence: IDataPersistence, context: Context, asset: Asset, handler: BitmapHandler) {
        handler.onBitmapLoaded(dataPersistence.open(context, asset.file).use { BitmapFactory.decodeStream(it) })
    }

    fun loadBitmapInto(context: Context, dataPersistence: IDataPersistence, asset: Asset, imageView: ImageView) {
        loadBitmap(dataPersistence, context, asset, object : BitmapHandler {
            override fun onBitmapLoaded(bitmap: Bitmap?) = imageView.setImageBitmap(bitmap)
        })
    }
}
