// Stand-in for the tour framework's quizzes (served by no registry): a plain quiz, its
// "quizz_description" and a button that finishes it and opens the answer.
package com.myorpheo.orpheodroidui.stop.quizz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.myorpheo.orpheodroidcontroller.managers.tourml.TourMLManager
import com.myorpheo.orpheodroidui.R
import com.myorpheo.orpheodroidui.stop.StopFactory
import com.myorpheo.orpheodroidui.stop.StopFragment

open class StopQuizzFragment : StopFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.stop_quizz_plain, container, false)
        view.findViewById<TextView>(R.id.stop_quizz_plain_txt).text =
            TourMLManager.getInstance().getProperty(mStop, "quizz_description")
        view.findViewById<View>(R.id.stop_quizz_plain_btn_finish).setOnClickListener { onQuizzFinished() }
        return view
    }

    protected open fun onQuizzFinished() = startAnswerActivity(true)

    open fun startAnswerActivity(victory: Boolean) {
        val stop = mStop ?: return
        startActivity(StopFactory.stopActivityIntent(requireActivity(), stop, "StopQuizzAnswerFragment"))
        finishActivity()
    }
}

open class StopQuizzTextsFragment : StopQuizzFragment()

open class StopQuizzImagesFragment : StopQuizzFragment()

open class StopQuizzPuzzleFragment : StopQuizzFragment()
