/*
 * Draws the timeline marker beside a chronological list entry: a date label, or a placeholder icon
 * when the date is blank, between a connector segment above and one below. Every constructor calls
 * init, which inflates the layout and looks up the child views, so all setters can rely on them.
 * Setting state or either color pair reruns updateColors. Seen and LastSeen paint the label, icon
 * and top segment in the active colors, Unseen in the inactive ones. The bottom segment is active
 * only for Seen, so the line stops at the last-seen entry.
 */
package fr.brateria.paleopolis.stop.chronolist

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.myorpheo.orpheodroidui.BrateriaTextView

import fr.brateria.paleopolis.R

class ChronoItemIndicator : ConstraintLayout {

    enum class State {
        Seen, LastSeen, Unseen
    }

    private var bgColor: Int = Color.WHITE
    private var inactiveBgColor: Int = Color.GRAY
    private var fgColor: Int = Color.BLACK
    private var inactiveFgColor: Int = Color.WHITE
    /**
     * Each assignment repaints at once; the initial Unseen value is stored without running the
     * setter, before init has found the child views.
     */
    var state:State = State.Unseen
        set(value) {
            field = value
            updateColors()
        }

    private lateinit var viewProgressTop: View
    private lateinit var viewProgressBottom: View
    private lateinit var txtDate: BrateriaTextView
    private lateinit var imgEmptyDate: ImageView


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context) : super(context) {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.view_chrono_item_indicator, this, true)
        viewProgressTop = findViewById(R.id.chrono_item_indicator_progress_top)
        viewProgressBottom = findViewById(R.id.chrono_item_indicator_progress_bottom)
        imgEmptyDate = findViewById(R.id.chrono_item_indicator_img_default)
        txtDate = findViewById(R.id.chrono_item_indicator_txt_date)
        updateColors()
    }

    private fun updateColors()
    {
        // Seen and LastSeen both count as active here, for example LastSeen gives fgColor on the
        // label and icon.
        val newFGColor = if (state != State.Unseen) fgColor else inactiveFgColor
        txtDate.setTextColor(newFGColor)
        imgEmptyDate.setColorFilter(newFGColor)

        val newBGColor = if (state != State.Unseen) bgColor else inactiveBgColor
        (txtDate.background as? GradientDrawable)?.setColor(newBGColor)
        viewProgressTop.setBackgroundColor(newBGColor)
        // Only Seen fills the bottom segment, so a LastSeen entry has an active top and an
        // inactive bottom: the line reaches this entry but not the next.
        viewProgressBottom.setBackgroundColor(if (state == State.Seen) bgColor else inactiveBgColor)
    }

    fun setIsFirst(isFirst: Boolean) {
        // INVISIBLE rather than GONE keeps the segment's space, so the date label stays in the
        // same place on the first entry.
        viewProgressTop.visibility = if(isFirst) View.INVISIBLE else View.VISIBLE
    }

    fun setIsLast(isLast: Boolean) {
        viewProgressBottom.visibility = if(isLast) View.INVISIBLE else View.VISIBLE
    }

    fun setDate(date: String) {
        txtDate.text = date
        // A null text or one of only spaces counts as empty, so "  " shows the placeholder icon
        // and hides nothing else.
        val isDateEmpty = !(txtDate.text?.isNotBlank() ?: false)
        imgEmptyDate.visibility = if (isDateEmpty) View.VISIBLE else View.GONE
    }

    fun setForegroundColor(activeColor: Int, inactiveColor: Int) {
        fgColor = activeColor
        inactiveFgColor = inactiveColor
        updateColors()
    }

    fun setBackgroundColor(activeColor: Int, inactiveColor: Int) {
        bgColor = activeColor
        inactiveBgColor = inactiveColor
        updateColors()
    }

    /**
     * A single color becomes the active background, and the inactive one is set to opaque white.
     * The view's own background is not changed.
     */
    override fun setBackgroundColor(color: Int) {
        setBackgroundColor(color, Color.WHITE)
    }
}
