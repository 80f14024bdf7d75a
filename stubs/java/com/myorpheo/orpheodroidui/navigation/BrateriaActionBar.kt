// Stand-in for the tour framework's action bar (served by no registry): a title and a score button
// in the activity's support action bar.
package com.myorpheo.orpheodroidui.navigation

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.ActionBar

import com.myorpheo.orpheodroidui.R

import java.lang.ref.WeakReference

open class BrateriaActionBar {

    protected var activityReference: WeakReference<Activity?> = WeakReference(null)
    protected var viewTitle: View? = null
    private var btnScore: View? = null

    var actionBar: ActionBar? = null
        private set

    open fun initActionBar(activity: Activity?, actionbar: ActionBar?) {
        activityReference = WeakReference(activity)
        actionBar = actionbar
        val view = LayoutInflater.from(activity).inflate(R.layout.brateria_action_bar, null)
        viewTitle = view.findViewById(R.id.actionbar_txt_title)
        btnScore = view.findViewById(R.id.actionbar_btn_score)
        displayScore(false)
        actionbar?.setDisplayShowTitleEnabled(false)
        actionbar?.setDisplayShowCustomEnabled(true)
        actionbar?.setCustomView(view, ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT))
    }

    fun setTitle(title: String?) {
        (viewTitle as TextView).text = title
    }

    open fun setOnScoreListener(listener: View.OnClickListener?) {
        btnScore?.setOnClickListener(listener)
    }

    fun displayScore(display: Boolean) {
        btnScore?.visibility = if (display) View.VISIBLE else View.GONE
    }
}
