// Stand-in for the tour framework's application (served by no registry): it loads the tour that
// ships in the app's assets.
package com.myorpheo.orpheodroidui

import android.content.Context
import android.content.pm.PackageManager

import com.myorpheo.orpheodroidcontroller.managers.theme.ThemeManager
import com.myorpheo.orpheodroidcontroller.managers.tourml.TourMLManager
import com.myorpheo.orpheodroidcontroller.persistence.files.DataFilesPersistence

open class BrateriaApplication : android.app.Application() {

    companion object {
        /** The class that the app's manifest names in the application meta-data [key], if any. */
        @JvmStatic
        fun declaredClass(context: Context, key: String): Class<*>? =
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString(key)?.let { Class.forName(it) }
    }

    override fun onCreate() {
        super.onCreate()
        ThemeManager.getInstance().context = this
        DataFilesPersistence(this).open(this, "tour.xml").use { TourMLManager.getInstance().load(it) }
    }
}
