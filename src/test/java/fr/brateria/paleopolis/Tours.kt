/*
 * Top-level helpers shared by every test class. They look up stops in the tour that TourMLManager
 * currently holds, drain the main looper, and build activities from the same intents the app would
 * start.
 */
package fr.brateria.paleopolis

import android.app.Activity
import android.content.Intent
import android.os.Looper

import com.myorpheo.orpheodroidcontroller.managers.tourml.TourMLManager
import com.myorpheo.orpheodroidui.stop.StopFactory

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Helpers of the tests: the shipped tour's stops, and screens opened as the app opens them. */
val app get() = RuntimeEnvironment.getApplication()

/**
 * The !! throws if the current tour has no stop with this id.
 */
fun stop(id: String) = TourMLManager.getInstance().run { getStopById(currentTour, id)!! }

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * The activity class is loaded by name from the intent's component, hence the unchecked cast from
 * Class<*>; idle() runs whatever start-up posted.
 */
@Suppress("UNCHECKED_CAST")
fun open(intent: Intent): ActivityController<Activity> =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().also { idle() }

fun openStop(id: String) = open(StopFactory.stopActivityIntent(app, stop(id)))

/**
 * Each call removes the intent from the shadow's queue, so repeated calls return later starts.
 */
fun nextStarted(activity: Activity): Intent = shadowOf(activity).nextStartedActivity
