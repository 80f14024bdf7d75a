// Stand-in for the tour framework's stop screen (served by no registry). Shown as it is, it is a
// plain stop: the stop's title and its "description".
package com.myorpheo.orpheodroidui.stop

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.myorpheo.orpheodroidcontroller.managers.tourml.TourMLManager
import com.myorpheo.orpheodroidcontroller.persistence.IDataPersistence
import com.myorpheo.orpheodroidcontroller.persistence.files.DataFilesPersistence
import com.myorpheo.orpheodroidmodel.tourml.Stop
import com.myorpheo.orpheodroidmodel.tourml.Tour
import com.myorpheo.orpheodroidui.BrateriaTextView
import com.myorpheo.orpheodroidui.navigation.NavigationViewActivity

open class StopFragment : Fragment() {

    protected var mTour: Tour? = null
    protected var mStop: Stop? = null
    protected var dataPersistence: IDataPersistence? = null
    protected var stopActivityListener: NavigationViewActivity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        stopActivityListener = context as? NavigationViewActivity
        dataPersistence = DataFilesPersistence(context)
        mTour = TourMLManager.getInstance().currentTour
        mStop = TourMLManager.getInstance().getStopById(mTour, arguments?.getString(StopFactory.EXTRA_STOP_ID))
    }

    override fun onDetach() {
        super.onDetach()
        stopActivityListener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        BrateriaTextView(requireContext()).apply {
            text = listOfNotNull(mStop?.title, TourMLManager.getInstance().getProperty(mStop, "description"))
                .joinToString("\n\n")
        }

    open fun onPauseStop() {}

    open fun pause() {}

    open fun resume() {}

    open fun clear() {}

    open fun refresh() {}

    open fun preferredScreenOrientation(): Int = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    fun finishActivity() {
        activity?.finish()
    }
}
