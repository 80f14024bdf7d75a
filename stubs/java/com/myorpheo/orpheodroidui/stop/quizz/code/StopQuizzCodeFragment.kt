// Stand-in for the tour framework's code quiz (served by no registry): a plain quiz.
package com.myorpheo.orpheodroidui.stop.quizz.code

import com.myorpheo.orpheodroidui.stop.quizz.StopQuizzFragment

open class StopQuizzCodeFragment : StopQuizzFragment()
