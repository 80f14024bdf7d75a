/*
 * Tests the bag screen under Robolectric with native graphics, so thumbnails and dialog images are
 * real bitmaps whose pixels can be read. Each test first sets which items are unlocked through
 * PaleopolisBagManager, then opens the activity with openBag, which drains the main looper so
 * dialogs raised during start-up already exist. The row helpers index the RecyclerView's laid-out
 * children, so positions follow the grid's order of three items. Dialogs are reached through
 * ShadowDialog's record of the most recently created one, which is how the error, completion and
 * reset dialogs are all found.
 */
package fr.brateria.paleopolis

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.myorpheo.orpheodroidcontroller.managers.tourml.TourMLManager
import com.myorpheo.orpheodroidmodel.tourml.Tour

import fr.brateria.paleopolis.stop.bag.PaleopolisBagActivity
import fr.brateria.paleopolis.stop.bag.PaleopolisBagManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BagTest {

    /**
     * setup() runs create, start, resume and makes the activity visible; idle() then runs whatever
     * those callbacks posted to the main looper, so views and dialogs are settled before the
     * caller inspects them.
     */
    private fun openBag() = Robolectric.buildActivity(PaleopolisBagActivity::class.java).setup().also { idle() }.get()

    /**
     * Null when no dialog has been created since Robolectric reset its state for this test; the
     * first test relies on that to show that a partly filled bag opens none.
     */
    private fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    private fun items(bag: PaleopolisBagActivity) = bag.findViewById<RecyclerView>(R.id.bag_recycler_items)

    /**
     * getChildAt counts laid-out child views, not adapter positions; the two agree here only while
     * every item is laid out and the grid is unscrolled.
     */
    private fun title(bag: PaleopolisBagActivity, position: Int) =
        items(bag).getChildAt(position).findViewById<TextView>(R.id.bag_item_txt_title)

    /**
     * The cast fails unless the thumbnail drawable is a BitmapDrawable, and only the single pixel
     * at (48, 48) is compared, so the expected colour has to cover that point of the image.
     */
    private fun thumbnailColor(bag: PaleopolisBagActivity, position: Int) =
        (items(bag).getChildAt(position).findViewById<ImageView>(R.id.bag_item_img_thumbnail).drawable as BitmapDrawable)
            .bitmap.getPixel(48, 48)

    /**
     * With only "s_item_bone" unlocked, it must be the middle of three children: its title is
     * shown in white on a #2E7D32 background and its thumbnail pixel has the same colour, while
     * positions 0 and 2 hide their titles and sample #757575.
     */
    @Test
    fun theGridShowsUnlockedItemsWithTheirTitleAndLockedOnesWithTheLockImage() {
        // The unlock is done before the activity is built, so the grid's first binding already
        // sees the item as unlocked.
        PaleopolisBagManager(app).unlock("s_item_bone")
        val bag = openBag()

        assertEquals("My bag", bag.findViewById<TextView>(R.id.actionbar_txt_title).text.toString())
        assertEquals("Solve the quizzes to collect the finds of the park.", bag.findViewById<TextView>(R.id.bag_txt_description).text.toString())
        assertEquals(3, (items(bag).layoutManager as GridLayoutManager).spanCount)
        assertEquals(3, items(bag).childCount)
        val bone = title(bag, 1)
        assertEquals(View.VISIBLE, bone.visibility)
        assertEquals("Bone needle", bone.text.toString())
        assertEquals(Color.WHITE, bone.currentTextColor)
        assertEquals(Color.parseColor("#2E7D32"), (bone.background as ColorDrawable).color)
        assertEquals(Color.parseColor("#2E7D32"), thumbnailColor(bag, 1))
        for (locked in listOf(0, 2)) {
            assertEquals(View.GONE, title(bag, locked).visibility)
            assertEquals(Color.parseColor("#757575"), thumbnailColor(bag, locked))
        }
        assertNull(latestDialog())
    }

    /**
     * Checks the case where the tour has no stop with the view "paleopolisbag": the bag must show
     * an AlertDialog whose positive button finishes the activity.
     */
    @Test
    fun aTourWithoutBagStopShowsTheErrorWhoseOkClosesTheScreen() {
        val tour = TourMLManager.getInstance().currentTour!!
        // Tour has only read-only fields, so a copy is rebuilt with the same values in constructor
        // order and only the stops filtered. currentTour is held by a singleton, so anything that
        // reads it later in this test sees the reduced tour.
        TourMLManager.getInstance().currentTour = with(tour) {
            Tour(id, title, description, properties, assetRefs, stops.filter { it.view != "paleopolisbag" }, assets, connections)
        }
        val bag = openBag()

        val error = latestDialog() as AlertDialog
        assertTrue(error.isShowing)
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets any work the click posted to the looper run before isFinishing is read.
        idle()
        assertTrue(bag.isFinishing)
    }

    /**
     * Unlocks all three items, then expects the completion dialog to open by itself at start-up,
     * with its text, an image whose pixel at (60, 60) is #FFC107, and a close image that dismisses
     * it.
     */
    @Test
    fun aFullBagShowsTheCompleteDialogThatItsCloseImageDismisses() {
        listOf("s_item_flint", "s_item_bone", "s_item_shell").forEach { PaleopolisBagManager(app).unlock(it) }
        openBag()

        // The !! makes the test fail at once if opening a full bag created no dialog.
        val complete = latestDialog()!!
        assertEquals("Well done, your bag is full!", complete.findViewById<TextView>(R.id.dialog_bag_txt_description).text.toString())
        assertEquals(Color.parseColor("#FFC107"),
            (complete.findViewById<ImageView>(R.id.dialog_bag_img).drawable as BitmapDrawable).bitmap.getPixel(60, 60))
        // isShowing is checked straight after the click without idling, so the close image has to
        // dismiss the dialog within the click itself.
        complete.findViewById<View>(R.id.dialog_bag_img_close).performClick()
        assertFalse(complete.isShowing)
    }

    /**
     * Runs the reset dialog twice on a bag holding only flint: No must keep the item, and Yes must
     * relock it and redraw row 0 as locked.
     */
    @Test
    fun resetAsksThenRelocksEveryItemOnYesAndKeepsThemOnNo() {
        PaleopolisBagManager(app).unlock("s_item_flint")
        val bag = openBag()
        val reset = bag.findViewById<View>(R.id.bag_img_reset)

        reset.performClick()
        // Each click on the reset image builds a new dialog, which is why latestDialog is read
        // again after the second click instead of reusing this one.
        val warning = latestDialog() as AlertDialog
        assertEquals("Every find will be locked again.", warning.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals("No", warning.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The state is read through a freshly built PaleopolisBagManager, not the activity, so the
        // test sees only what the manager reports to any caller.
        assertTrue(PaleopolisBagManager(app).isUnlocked(stop("s_item_flint")))

        reset.performClick()
        val again = latestDialog() as AlertDialog
        assertEquals("Yes", again.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the grid rebind after Yes before row 0's title and thumbnail are checked.
        idle()
        assertFalse(PaleopolisBagManager(app).isUnlocked(stop("s_item_flint")))
        assertEquals(View.GONE, title(bag, 0).visibility)
        assertEquals(Color.parseColor("#757575"), thumbnailColor(bag, 0))
    }
}
