/*
 * Customizes the shared action bar for this app. On stop and menu screens it shows the score area,
 * and tapping that area opens the bag screen. On every screen it makes the title text shrink to
 * fit. The bag listener is installed through the superclass because this class's own
 * setOnScoreListener override drops any listener it is given, so other callers cannot replace it.
 */
package fr.brateria.paleopolis

import android.app.Activity
import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.core.widget.TextViewCompat

import com.myorpheo.orpheodroidui.FontSize
import com.myorpheo.orpheodroidui.menu.MenuActivity
import com.myorpheo.orpheodroidui.navigation.BrateriaActionBar
import com.myorpheo.orpheodroidui.stop.StopActivity
import com.myorpheo.orpheodroidutils.ImageFactory

import fr.brateria.paleopolis.stop.bag.PaleopolisBagActivity

class PaleopolisActionBar : BrateriaActionBar() {

    override fun initActionBar(activity: Activity?, actionbar: ActionBar?) {
        super.initActionBar(activity, actionbar)
        if (activity is StopActivity || activity is MenuActivity) {
            super.setOnScoreListener(View.OnClickListener { onBagClicked(it) })
            displayScore(true)
        }
        val maxTextSize =
            ImageFactory.convertPixelToSp(activityReference.get(), FontSize.subtitle1.size)
        // The title auto-sizes in 1 sp steps between 12 sp and the subtitle1 size converted to sp.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            viewTitle as TextView,
            12,
            maxTextSize.toInt(),
            1,
            TypedValue.COMPLEX_UNIT_SP
        )
    }

    private fun onBagClicked(view: View) {
        val goToBagIntent = Intent(view.context, PaleopolisBagActivity::class.java)
        // If the reference holds no activity, the tap does nothing.
        activityReference?.get()?.startActivity(goToBagIntent)
    }

    override fun setOnScoreListener(listener: View.OnClickListener?) {
        // Intentionally left blank: the inherited score listener is disabled,
        // the bag listener is set through super in initActionBar.
    }

}
