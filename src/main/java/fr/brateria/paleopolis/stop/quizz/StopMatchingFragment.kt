/*
 * Extends the library matching game so that, when it ends, the point of interest named by the
 * stop's quizz_unlock_poi property is unlocked in the Paleopolis bag.
 */
package fr.brateria.paleopolis.stop.quizz

import android.os.Bundle
import android.view.View

import com.myorpheo.orpheodroidcontroller.managers.tourml.TourMLManager

import fr.brateria.paleopolis.stop.bag.PaleopolisBagManager

class StopMatchingFragment : com.myorpheo.orpheodroidui.stop.draganddrop.view.game.StopMatchingFragment() {
    private lateinit var paleopolisBagManager:PaleopolisBagManager

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        paleopolisBagManager = PaleopolisBagManager(view.context)
    }

    /**
     * Unlocks after the base end handling, whatever victory is. A missing property skips the
     * unlock, and onViewCreated must already have set the lateinit bag manager.
     */
    override fun redirectToEnd(victory: Boolean) {
        super.redirectToEnd(victory)

        TourMLManager.getInstance().getProperty(mStop, "quizz_unlock_poi")?.let { uuidPoi ->
            paleopolisBagManager.unlock(uuidPoi)
        }
    }
}
