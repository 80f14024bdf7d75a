/*
 * Tests the finish path that each quiz kind shares: the bag item starts locked, the finish button
 * finishes the stop, the next started activity holds only the answer fragment whose root view is a
 * TextView with the expected text, and the item is then unlocked. Unlocks persist within a test,
 * so the order of calls in the first test matters.
 */
package fr.brateria.paleopolis

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.myorpheo.orpheodroidui.stop.quizz.StopQuizzAnswerFragment

import fr.brateria.paleopolis.stop.bag.PaleopolisBagActivity
import fr.brateria.paleopolis.stop.bag.PaleopolisBagManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuizzTest {

    /** Finishes the quiz from its view; checks that its answer opens and its bag item unlocks. */
    private fun finishQuizz(stopId: String, itemId: String, answer: String) {
        val quizz = openStop(stopId).get()
        // This precondition fails if the item is already unlocked, which is why the first test
        // resets the bag before reusing an item.
        assertFalse(PaleopolisBagManager(app).isUnlocked(stop(itemId)))
        quizz.findViewById<View>(R.id.stop_quizz_plain_btn_finish).performClick()

        assertTrue(quizz.isFinishing)
        val answerScreen = open(nextStarted(quizz)).get() as FragmentActivity
        assertTrue(answerScreen.supportFragmentManager.fragments.single() is StopQuizzAnswerFragment)
        // The answer fragment's root view must itself be a TextView for this cast to hold.
        assertEquals(answer, (answerScreen.supportFragmentManager.fragments.single().view as TextView).text.toString())
        assertTrue(PaleopolisBagManager(app).isUnlocked(stop(itemId)))
    }

    /**
     * Texts, images and puzzle unlock flint, bone and shell in turn. The code quiz also awards
     * flint, so without the reset before it, finishQuizz's first assertion would fail.
     */
    @Test
    fun finishingEachQuizzKindUnlocksItsBagItem() {
        finishQuizz("s_quizz_texts", "s_item_flint", "Flint.")
        // Opens the bag directly from an intent to check that flint is now the first grid child
        // and shows its title.
        val bag = open(Intent(app, PaleopolisBagActivity::class.java)).get()
        val flint = bag.findViewById<RecyclerView>(R.id.bag_recycler_items).getChildAt(0)
        assertEquals("Flint", flint.findViewById<TextView>(R.id.bag_item_txt_title).text.toString())
        finishQuizz("s_quizz_images", "s_item_bone", "The thin bone with an eye.")
        finishQuizz("s_quizz_puzzle", "s_item_shell", "Shells were pierced and strung.")
        PaleopolisBagManager(app).reset(app)
        finishQuizz("s_quizz_code", "s_item_flint", "The code was 1940, the year the cave was found.")
    }

    /**
     * The matching game must expose the same finish button id as the other quizzes, since
     * finishQuizz clicks it.
     */
    @Test
    fun theMatchingGameUnlocksItsItemThroughRedirectToEnd() {
        finishQuizz("s_matching", "s_item_bone", "Scraper for hides, needle for sewing.")
    }
}
