// Stand-in for the tour framework's theme manager (served by no registry): theme colours are the
// app's colour resources of the same name.
package com.myorpheo.orpheodroidcontroller.managers.theme

import android.content.Context

class ThemeManager private constructor() {

    companion object {
        private val instance = ThemeManager()

        @JvmStatic
        fun getInstance() = instance
    }

    /** Set by BrateriaApplication. */
    var context: Context? = null

    fun getColor(key: String, defaultColor: Int): Int {
        val context = context ?: return defaultColor
        val id = context.resources.getIdentifier(key, "color", context.packageName)
        return if (id == 0) defaultColor else context.getColor(id)
    }
}
