/*
 * Resolves the launcher intent through the package manager, checks that it targets TourActivity
 * and builds that activity with it. The test then checks the tour's title, duration, description,
 * text sizes and the gallery height against the display. It renders the whole window into a PNG,
 * and finally checks that the menu button starts MenuActivity.
 */
package fr.brateria.paleopolis

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.LinearLayout
import android.widget.TextView

import com.myorpheo.orpheodroidui.FontSize
import com.myorpheo.orpheodroidui.menu.MenuActivity
import com.myorpheo.orpheodroidutils.ImageFactory

import fr.brateria.paleopolis.tour.TourActivity

import java.io.File

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Starts the app as its launcher does; also the README's start command, which saves target/launcher.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TourActivityTest {

    @Test
    fun launcherShowsTheTourDetailsAndLeadsToTheMenu() {
        // This local app holds the same application as the top-level app helper and shadows it
        // within the test.
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(TourActivity::class.java.name, launch.component!!.className)
        val activity = Robolectric.buildActivity(TourActivity::class.java, launch).setup().get()

        val title = activity.findViewById<TextView>(R.id.tour_txt_title)
        assertEquals("Paleopolis, a walk through prehistory", title.text.toString())
        // textSize is in pixels, like FontSize.size; the 0.01 delta absorbs floating-point
        // rounding.
        assertEquals(FontSize.body1.size, title.textSize, 0.01f)
        assertEquals("1 h 30", activity.findViewById<TextView>(R.id.tour_txt_duration).text.toString())
        val description = activity.findViewById<TextView>(R.id.tour_txt_description)
        assertEquals(true, description.text.startsWith("From the first flint tools"))
        val sp = app.resources.displayMetrics.scaledDensity
        // Truncating to whole sp means a minimum anywhere from 9 to just under 10 sp passes.
        assertEquals(9, (description.autoSizeMinTextSize / sp).toInt())
        assertEquals(ImageFactory.convertPixelToSp(activity, FontSize.body1.size).toInt(), (description.autoSizeMaxTextSize / sp).toInt())
        // Integer division: a 1,920 px tall display expects 960, and so does a 1,921 px one.
        assertEquals(
            app.resources.displayMetrics.heightPixels / 2,
            activity.findViewById<LinearLayout>(R.id.tour_gallery).layoutParams.height,
        )

        val decor = activity.window.decorView
        // createBitmap throws IllegalArgumentException if the decor view still has zero width or
        // height after setup.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The relative path resolves against the working directory, and outputStream throws
        // FileNotFoundException if that directory has no target folder. PNG is lossless, so the
        // quality of 100 has no effect.
        File("target/launcher.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        activity.findViewById<TextView>(R.id.tour_btn_menu).performClick()
        // nextStartedActivity returns null if nothing was started; declaring the type as Intent
        // makes that fail here rather than on the next line.
        val next: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(MenuActivity::class.java.name, next.component!!.className)
    }
}
