/*
 * Keeps the ids of unlocked bag items in a set and mirrors it to a private SharedPreferences file,
 * reading that file only once at construction. unlock adds an id and saves the whole set,
 * isUnlocked checks a stop's id against the set in memory, and reset empties both. An instance
 * built before another instance's unlock or reset keeps its older set.
 */
package fr.brateria.paleopolis.stop.bag

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AlertDialog
import com.myorpheo.orpheodroidcontroller.managers.tourml.TourMLManager
import com.myorpheo.orpheodroidcontroller.managers.translation.TranslationManager
import com.myorpheo.orpheodroidmodel.tourml.Stop

class PaleopolisBagManager(context: Context) {

    companion object {

        private const val SharedPrefName = "PaleopolisBagManager"
        private const val PrefKeyUnlockedItems = "PrefKeyUnlockedItems"

        /**
         * Only the positive button runs onReset, and the negative button just closes the dialog.
         */
        fun showResetDialog(context: Context, bagStop: Stop, onReset: (() -> Unit)?) {
            val title = TourMLManager.getInstance().getProperty(bagStop, "bag_reset_warning_title")
            val message = TourMLManager.getInstance().getProperty(bagStop, "bag_reset_warning_message")
            val dialogOkButtonTxt = TranslationManager.getInstance().getTranslationForDefaultLocale(context, "ui_yes")
            val dialogNoButtonTxt = TranslationManager.getInstance().getTranslationForDefaultLocale(context, "ui_no")

            AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(dialogOkButtonTxt) { _, _ -> onReset?.invoke() }
                    .setNegativeButton(dialogNoButtonTxt, null)
                    .show()
        }

        /**
         * clear() removes every key in this preferences file, not only the unlocked set, and
         * apply() writes asynchronously.
         */
        fun resetSavedPref(context: Context) {
            context.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE)
                    .edit()
                    .clear()
                    .apply()
        }
    }

    private val sharedPrefs: SharedPreferences
    private val unlockedItemIds = mutableSetOf<String>()

    init {
        sharedPrefs = context.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE)
        loadState()
    }

    /**
     * Returns true only for a new id. For example, unlock("a") twice gives true and then false,
     * and the second call skips the write.
     */
    fun unlock(stopId: String): Boolean {
        if(unlockedItemIds.add(stopId)) {
            saveUnlockedItems()
            return true
        }
        return false
    }

    fun isUnlocked(stop: Stop) = unlockedItemIds.contains(stop.id)

    fun reset(context: Context) {
        unlockedItemIds.clear()
        resetSavedPref(context)
    }

    private fun loadState() {
        unlockedItemIds.clear()
        // A missing key gives null, which becomes an empty set, so a first run starts with nothing
        // unlocked.
        unlockedItemIds.addAll(sharedPrefs.getStringSet(PrefKeyUnlockedItems, null) ?: emptySet())
    }

    private fun saveUnlockedItems() {
        sharedPrefs.edit().putStringSet(PrefKeyUnlockedItems, unlockedItemIds).apply()
    }
}
