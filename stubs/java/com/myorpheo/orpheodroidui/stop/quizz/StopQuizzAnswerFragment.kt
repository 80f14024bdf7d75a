// Stand-in for the tour framework's quiz answer (served by no registry): the stop's "quizz_answer".
package com.myorpheo.orpheodroidui.stop.quizz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.myorpheo.orpheodroidcontroller.managers.tourml.TourMLManager
import com.myorpheo.orpheodroidui.BrateriaTextView
import com.myorpheo.orpheodroidui.stop.StopFragment

class StopQuizzAnswerFragment : StopFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        BrateriaTextView(requireContext()).apply {
            text = TourMLManager.getInstance().getProperty(mStop, "quizz_answer")
        }
}
