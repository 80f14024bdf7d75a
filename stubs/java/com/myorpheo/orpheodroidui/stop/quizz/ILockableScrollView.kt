// Stand-in for the tour framework's scroll views (served by no registry): one that can be locked,
// and the horizontal one that the layer puzzle's layout holds.
package com.myorpheo.orpheodroidui.stop.quizz

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

interface ILockableScrollView {
    fun setScrollingEnabled(enabled: Boolean)
}

class LockableHorizontalScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs), ILockableScrollView {

    private var scrollingEnabled = true

    override fun setScrollingEnabled(enabled: Boolean) {
        scrollingEnabled = enabled
    }

    override fun onInterceptTouchEvent(event: MotionEvent) = scrollingEnabled && super.onInterceptTouchEvent(event)

    override fun onTouchEvent(event: MotionEvent) = scrollingEnabled && super.onTouchEvent(event)
}
