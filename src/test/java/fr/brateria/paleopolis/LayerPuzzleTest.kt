/*
 * Tests the layer puzzle stop by sending synthetic touch events to its items. JUnit builds a new
 * instance for each test, so each test gets a freshly opened puzzle. The strip holds one draggable
 * item per layer, and the drop area holds a main image plus one hidden layer per item. Items and
 * layers are matched by a view tag equal to their asset id. Placing the last item finishes the
 * stop, starts the answer screen and unlocks the bag item "s_item_shell".
 */
package fr.brateria.paleopolis

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.myorpheo.orpheodroidui.stop.quizz.StopQuizzAnswerFragment

import fr.brateria.paleopolis.stop.bag.PaleopolisBagManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LayerPuzzleTest {

    /**
     * These fields are initialised during construction, which under the Robolectric runner already
     * happens inside its sandbox, so the activity can be built here.
     */
    private val puzzle: Activity = openStop("s_layer_puzzle").get()
    private val strip = puzzle.findViewById<ViewGroup>(R.id.stop_quizz_drag_layout)
    private val layers = puzzle.findViewById<ViewGroup>(R.id.stop_quizz_drop_layout)

    /**
     * Lookups go by tag each time instead of by index; first() throws NoSuchElementException when
     * no child carries the tag.
     */
    private fun item(id: String) = (0 until strip.childCount).map { strip.getChildAt(it) }.first { it.tag == id }

    private fun layer(id: String) = (0 until layers.childCount).map { layers.getChildAt(it) }.first { it.tag == id }

    /**
     * The down time and event time are both now, and metaState is 0. The event goes straight to
     * the view's dispatchTouchEvent, skipping the parent's hit-testing, and x and y are passed on
     * as given, which drop supplies as screen coordinates.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    /** Drags the item up out of the strip and drops it on the middle of the layer. */
    private fun drop(itemId: String, layerId: String) {
        val item = item(itemId)
        val at = IntArray(2).also { item.getLocationOnScreen(it) }
        val target = IntArray(2).also { layer(layerId).getLocationOnScreen(it) }
        // The target is the layer's screen origin plus half its size; a 200×120 layer at (100,
        // 400) gives (200, 460).
        val x = target[0] + layer(layerId).width / 2f
        val y = target[1] + layer(layerId).height / 2f
        // The press lands 10 px inside the item's top-left corner, and the first move goes 70 px
        // straight up (from +10 to −60 relative to the item's top) before the jump to the target.
        touch(item, MotionEvent.ACTION_DOWN, at[0] + 10f, at[1] + 10f)
        touch(item, MotionEvent.ACTION_MOVE, at[0] + 10f, at[1] - 60f)
        touch(item, MotionEvent.ACTION_MOVE, x, y)
        touch(item, MotionEvent.ACTION_UP, x, y)
        // Lets any reveal, return or finish that the drop posted to the looper run before the
        // caller asserts.
        idle()
    }

    /**
     * Layers are sized and placed as shares of the main image, truncated by integer division: a
     * 1000×800 main image gives the skull layer a height of 240, a left of 100 and a top of 160.
     */
    @Test
    fun theStopShowsItsDescriptionMainImageAndHiddenLayersWithTheirItems() {
        assertEquals("Put each find back where it was dug up.", puzzle.findViewById<TextView>(R.id.stop_quizz_description).text.toString())
        assertEquals(View.VISIBLE, layer("a_layer_main").visibility)
        assertEquals(View.INVISIBLE, layer("a_layer_skull").visibility)
        // The strip lists the items in this order, each tagged with its layer's asset id.
        assertEquals(listOf("a_layer_skull", "a_layer_tooth"), (0 until strip.childCount).map { strip.getChildAt(it).tag })
        assertEquals("-40,000", item("a_layer_skull").findViewById<TextView>(R.id.puzzle_drag_item_txt).text.toString())
        val main = layer("a_layer_main")
        val skull = layer("a_layer_skull")
        assertEquals(main.height * 30 / 100, skull.height)
        assertEquals(main.width * 10 / 100, skull.left)
        assertEquals(main.height * 20 / 100, skull.top)
    }

    /**
     * A drop on the wrong layer leaves the item visible in the strip and both layers hidden. A
     * drop on its own layer removes the item and shows the layer, and the stop does not finish
     * while the tooth is still unplaced.
     */
    @Test
    fun aDropOnItsOwnLayerRevealsItAndADropElsewhereReturnsTheItem() {
        drop("a_layer_skull", "a_layer_tooth")
        assertEquals(View.VISIBLE, item("a_layer_skull").visibility)
        assertEquals(View.INVISIBLE, layer("a_layer_skull").visibility)
        assertEquals(View.INVISIBLE, layer("a_layer_tooth").visibility)

        drop("a_layer_skull", "a_layer_skull")
        assertEquals(View.GONE, item("a_layer_skull").visibility)
        assertEquals(View.VISIBLE, layer("a_layer_skull").visibility)
        assertFalse(puzzle.isFinishing)
    }

    /**
     * With both items placed, the stop is finishing, the next started activity holds only the
     * answer fragment, and the shell item is unlocked.
     */
    @Test
    fun placingEveryItemOpensTheAnswerAndUnlocksTheBagItem() {
        drop("a_layer_skull", "a_layer_skull")
        drop("a_layer_tooth", "a_layer_tooth")

        assertTrue(puzzle.isFinishing)
        val answer = open(nextStarted(puzzle)).get() as FragmentActivity
        assertTrue(answer.supportFragmentManager.fragments.single() is StopQuizzAnswerFragment)
        assertTrue(PaleopolisBagManager(app).isUnlocked(stop("s_item_shell")))
    }
}
