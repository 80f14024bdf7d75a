/*
 * Extends the library code quiz so that, once the answer screen starts, the point of interest
 * named by the stop's quizz_unlock_poi property is unlocked in the Paleopolis bag.
 */
package fr.brateria.paleopolis.stop.quizz

import android.os.Bundle
import android.view.View

import com.myorpheo.orpheodroidcontroller.managers.tourml.TourMLManager

import fr.brateria.paleopolis.stop.bag.PaleopolisBagManager

class StopQuizzCodeFragment : com.myorpheo.orpheodroidui.stop.quizz.code.StopQuizzCodeFragment() {
    private lateinit var paleopolisBagManager:PaleopolisBagManager

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        paleopolisBagManager = PaleopolisBagManager(view.context)
    }

    /**
     * Runs the base answer step first, then unlocks for any value of victory. No property means no
     * unlock, and the bag manager must already be set in onViewCreated.
     */
    override fun startAnswerActivity(victory: Boolean) {
        super.startAnswerActivity(victory)

        TourMLManager.getInstance().getProperty(mStop, "quizz_unlock_poi")?.let { uuidPoi ->
            paleopolisBagManager.unlock(uuidPoi)
        }
    }
}
