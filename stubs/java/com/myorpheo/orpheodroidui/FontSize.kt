// Stand-in for the tour framework's UI (served by no registry): its text sizes.
package com.myorpheo.orpheodroidui

import android.content.res.Resources
import android.util.TypedValue

enum class FontSize(private val sp: Float) {
    body1(16f),
    subtitle1(18f),
    subtitle2(14f);

    /** The size in pixels on this display. */
    val size: Float
        get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().displayMetrics)
}
