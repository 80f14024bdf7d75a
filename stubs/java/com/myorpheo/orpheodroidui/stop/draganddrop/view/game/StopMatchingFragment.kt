// Stand-in for the tour framework's matching game (served by no registry): a plain quiz that ends
// through redirectToEnd.
package com.myorpheo.orpheodroidui.stop.draganddrop.view.game

import com.myorpheo.orpheodroidui.stop.quizz.StopQuizzFragment

open class StopMatchingFragment : StopQuizzFragment() {

    override fun onQuizzFinished() = redirectToEnd(true)

    open fun redirectToEnd(victory: Boolean) = startAnswerActivity(victory)
}
