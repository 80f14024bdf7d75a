// Stand-in for the tour framework's drag listener (served by no registry): it turns the touches on
// an item into start, drag and drop calls.
package com.myorpheo.orpheodroidui.stop.quizz

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import kotlin.math.abs

class DraggableViewTouchListener : View.OnTouchListener {

    /** A drag starts only when the finger moves more vertically (else horizontally) than the other way. */
    var isDragVertically = false
    private var onStartDrag: ((View) -> Unit)? = null
    private var onDrag: ((View, MotionEvent) -> Unit)? = null
    private var onDrop: ((View, MotionEvent) -> Unit)? = null
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    fun setOnStartDragListener(listener: ((View) -> Unit)?) {
        onStartDrag = listener
    }

    fun setOnDragListener(listener: ((View, MotionEvent) -> Unit)?) {
        onDrag = listener
    }

    fun setOnDropListener(listener: ((View, MotionEvent) -> Unit)?) {
        onDrop = listener
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) {
                    val dx = abs(event.rawX - downX)
                    val dy = abs(event.rawY - downY)
                    if (maxOf(dx, dy) < ViewConfiguration.get(view.context).scaledTouchSlop) return true
                    // The other direction is left to the scroll view.
                    if (isDragVertically != dy > dx) return false
                    dragging = true
                    onStartDrag?.invoke(view)
                }
                onDrag?.invoke(view, event)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                onDrop?.invoke(view, event)
            }
        }
        return true
    }
}
