// Stand-in for the tour framework's utilities (served by no registry).
package com.myorpheo.orpheodroidutils

import android.content.res.ColorStateList
import android.graphics.Color

import androidx.core.graphics.ColorUtils

object ResourceUtils {

    /** The colour, darkened while pressed. */
    fun getSelectableColorStateList(color: Int) = ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
        intArrayOf(ColorUtils.blendARGB(color, Color.BLACK, 0.2f), color),
    )
}
