// Stand-in for the tour framework's utilities (served by no registry).
package com.myorpheo.orpheodroidutils

import android.content.Context
import android.content.res.Resources

object ImageFactory {

    /** Pixels to scaled pixels on the context's display (the system's without a context). */
    @JvmStatic
    fun convertPixelToSp(context: Context?, px: Float): Float =
        px / (context?.resources ?: Resources.getSystem()).displayMetrics.scaledDensity
}
