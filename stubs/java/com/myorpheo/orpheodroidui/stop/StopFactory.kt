// Stand-in for the tour framework's stop factory (served by no registry). The app's manifest names,
// in the meta-data com.myorpheo.stop.<view>, the fragment (or activity) that opens a stop's view.
package com.myorpheo.orpheodroidui.stop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.myorpheo.orpheodroidmodel.tourml.Stop
import com.myorpheo.orpheodroidui.BrateriaApplication
import com.myorpheo.orpheodroidui.stop.quizz.StopQuizzAnswerFragment

object StopFactory {

    const val EXTRA_STOP_ID = "EXTRA_STOP_ID"
    const val EXTRA_FRAGMENT = "EXTRA_FRAGMENT"

    /** Opens the stop in StopActivity, with the framework's fragment [fragmentName] when given. */
    fun stopActivityIntent(context: Context, stop: Stop, fragmentName: String? = null): Intent {
        val screen = BrateriaApplication.declaredClass(context, "com.myorpheo.stop.${stop.view}")
        val activity = if (fragmentName == null && screen != null && Activity::class.java.isAssignableFrom(screen)) screen
        else StopActivity::class.java
        return Intent(context, activity).putExtra(EXTRA_STOP_ID, stop.id).putExtra(EXTRA_FRAGMENT, fragmentName)
    }

    fun stopFragment(context: Context, stop: Stop, fragmentName: String?): StopFragment {
        val fragmentClass = when (fragmentName) {
            "StopQuizzAnswerFragment" -> StopQuizzAnswerFragment::class.java
            else -> BrateriaApplication.declaredClass(context, "com.myorpheo.stop.${stop.view}") ?: StopFragment::class.java
        }
        return (fragmentClass.getDeclaredConstructor().newInstance() as StopFragment).apply {
            arguments = Bundle().apply { putString(EXTRA_STOP_ID, stop.id) }
        }
    }
}
