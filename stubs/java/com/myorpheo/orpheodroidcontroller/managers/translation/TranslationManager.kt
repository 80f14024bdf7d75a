// Stand-in for the tour framework's translation manager (served by no registry): translations are
// the app's string resources of the same name.
package com.myorpheo.orpheodroidcontroller.managers.translation

import android.content.Context

class TranslationManager private constructor() {

    companion object {
        private val instance = TranslationManager()

        @JvmStatic
        fun getInstance() = instance
    }

    /** The string resource named [key], or the key itself when the app has none. */
    fun getTranslationForDefaultLocale(context: Context, key: String): String {
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        return if (id == 0) key else context.getString(id)
    }
}
