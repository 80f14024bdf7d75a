/*
 * Runs a layer puzzle stop: the main image, the one with a blank description, is drawn in a drop
 * area, and every other TourML image becomes a tab in a scrollable strip and a hidden layer placed
 * over the main image by the x, y and height percentages in its JSON description. The shared
 * DraggableViewTouchListener sends start, move and drop events from the tabs to this fragment,
 * which moves a floating copy of the tab under the finger. A tab released over its own layer,
 * matched by image id in the view tags, reveals that layer and disappears. Once every tab is gone,
 * the answer stop opens and a bag item may be unlocked. An audio component follows the fragment
 * lifecycle, and its position and playing state are kept across recreation.
 */
package fr.brateria.paleopolis.stop.quizz

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.util.TypedValue
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat

import com.myorpheo.orpheodroidcontroller.Image
import com.myorpheo.orpheodroidcontroller.managers.theme.ThemeManager
import com.myorpheo.orpheodroidcontroller.managers.tourml.TourMLManager
import com.myorpheo.orpheodroidui.FontSize
import com.myorpheo.orpheodroidui.BrateriaTextView
import com.myorpheo.orpheodroidui.presenters.AssetPresenter
import com.myorpheo.orpheodroidui.stop.StopFactory
import com.myorpheo.orpheodroidui.stop.StopFragment
import com.myorpheo.orpheodroidui.stop.quizz.DraggableViewTouchListener
import com.myorpheo.orpheodroidui.stop.quizz.ILockableScrollView
import com.myorpheo.orpheodroidui.stop.quizz.StopQuizzAudioComponent

import fr.brateria.paleopolis.R
import fr.brateria.paleopolis.stop.bag.PaleopolisBagManager

import kotlin.math.max

import org.json.JSONObject

/**
 * Display a Puzzle made of images that overlap each other, with a draggable view.
 * The puzzle can be resolved in any order.
 */
class StopQuizzLayerPuzzleFragment : StopFragment() {

    /**
     * The first two keys name TourML stop properties read through TourMLManager. The last two are
     * bundle keys for the audio state, written in onSaveInstanceState and read back in onCreate.
     */
    companion object {
        private const val PropKeyPoiUnlock = "quizz_unlock_poi"
        private const val PropKeyDescription = "quizz_description"
        private const val SavedInstancePreviousPosition = "PreviousPosition"
        private const val SavedInstanceIsPlaying = "IsPlaying"
    }

    /**
     * One listener instance is shared by every drag tab. Its callbacks are set in onAttach and
     * cleared in onDetach, so drag events reach this fragment only while it is attached.
     */
    private val dragViewTouchListener = DraggableViewTouchListener()

    private lateinit var scrollView: ILockableScrollView
    private lateinit var dragLayout: LinearLayout
    private lateinit var dropLayout: FrameLayout
    private lateinit var dropLayoutParent: FrameLayout
    /**
     * Floating image that follows the finger during a drag. Its tag holds the source tab view
     * while a drag is active and is null otherwise, which is how the drag handlers tell whether a
     * drag is in progress.
     */
    private lateinit var draggedView: ImageView
    private lateinit var txtDescription: BrateriaTextView
    private var stopAudioComponent: StopQuizzAudioComponent? = null
    /**
     * Audio position for onResume to restore, where -1 means none is kept. It is set from the
     * saved bundle, in onSaveInstanceState and in onPauseStop.
     */
    private var previousPosition = -1
    private var isPlaying = true

    /**
     * Top display cutout inset in pixels, read when the root view attaches. onDragView subtracts
     * it from the raw screen Y.
     */
    private var safeAreaTopInset = 0

    private lateinit var paleopolisBagManager: PaleopolisBagManager

    // TourML Images
    private var images: List<Image> = emptyList()
    /**
     * First image with a null or blank description, recomputed on each access. first throws
     * NoSuchElementException when there is no such image.
     */
    private val mainImage
        get() = images.first { image -> image.description.isNullOrBlank() }

    // Lifecycle
    // ----------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            previousPosition = savedInstanceState.getInt(SavedInstancePreviousPosition, -1)
            isPlaying = savedInstanceState.getBoolean(SavedInstanceIsPlaying, true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.stop_quizz_layer_puzzle, container, false
        )
        txtDescription = view.findViewById(R.id.stop_quizz_description)
        dropLayout = view.findViewById(R.id.stop_quizz_drop_layout)
        dropLayoutParent = view.findViewById(R.id.stop_quizz_drop_layout_parent)
        dragLayout = view.findViewById(R.id.stop_quizz_drag_layout)
        draggedView = view.findViewById(R.id.stop_quizz_dragged_image)
        // The view with this id must implement ILockableScrollView or the cast throws. Drag start
        // and drop switch its scrolling off and on.
        scrollView = view.findViewById<View>(R.id.stop_quizz_drag_scrollview_horizontal) as ILockableScrollView
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        stopAudioComponent = StopQuizzAudioComponent(dataPersistence!!).apply {
            init(this@StopQuizzLayerPuzzleFragment, view as ViewGroup)
        }

        view.addOnAttachStateChangeListener(object: View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) {
                // Window insets are available only once the view is attached, hence the listener.
                // Without a cutout the inset stays 0.
                val insets = ViewCompat.getRootWindowInsets(view)
                val cutout = insets?.displayCutout
                safeAreaTopInset = cutout?.safeInsetTop ?: 0
            }

            override fun onViewDetachedFromWindow(v: View?) {
            }
        })

        paleopolisBagManager = PaleopolisBagManager(view.context)

        // Items of a horizontal drag layout are dragged out vertically
        val horizontal = dragLayout.orientation == LinearLayout.HORIZONTAL
        dragViewTouchListener.isDragVertically = horizontal

        // Theme color
        val themeBgColor = ThemeManager.getInstance().getColor("theme_quizz_bg_color", 0)
        // A theme color of 0 is treated as unset and keeps the layout's own background.
        if (themeBgColor != 0) view.setBackgroundColor(themeBgColor)
        val themeQuizzTextColor = ThemeManager.getInstance().getColor("theme_quizz_txt_color", Color.BLACK)
        txtDescription.setTextColor(themeQuizzTextColor)
        txtDescription.setTextSize(FontSize.body1)

        // Text description
        txtDescription.text = TourMLManager.getInstance().getProperty(mStop, PropKeyDescription)
        // A missing or blank description hides the text view entirely.
        txtDescription.visibility = if(txtDescription.text.isNullOrBlank()) View.GONE else View.VISIBLE

        // Image properties
        images = TourMLManager.getInstance().getImages(mTour, mStop)

        // Images loading
        // 1. Load main image as a bitmap, to assign it on the view when ready

        AssetPresenter.loadBitmap(dataPersistence!!, view.context, mainImage.asset!!, object : AssetPresenter.BitmapHandler {
            // The drop area is built only from this callback, so layers exist only after the main
            // bitmap has loaded.
            override fun onBitmapLoaded(bitmap: Bitmap?) {
                this@StopQuizzLayerPuzzleFragment.onMainImageLoaded(bitmap)
            }
        })

        // 2. Fill image views
        initDragLayout()
    }

    /**
     * Handlers are wired here, before the view and its tabs are created. The lambdas capture this
     * fragment, and onDetach releases them by setting null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // 1. Drag view logic
        dragViewTouchListener.setOnDragListener { v, event: MotionEvent -> onDragView(v, event) }

        // 2. Drop view event
        dragViewTouchListener.setOnDropListener { v, event -> onDropView(v, event) }

        // 3. Get dragged view
        dragViewTouchListener.setOnStartDragListener { v -> onStartDragView(v) }
    }

    override fun onDetach() {
        super.onDetach()

        dragViewTouchListener.setOnDragListener(null)
        dragViewTouchListener.setOnDropListener(null)
        dragViewTouchListener.setOnStartDragListener(null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        try {
            // The position comes from the media player controller, with 0 when it is unavailable.
            // Any exception is printed, and the bundle keeps whatever was put before it.
            previousPosition = stopAudioComponent?.mediaPlayerController?.currentPosition?.toInt() ?: 0
            outState.putInt(SavedInstancePreviousPosition, previousPosition)
            outState.putBoolean(SavedInstanceIsPlaying, stopAudioComponent?.isPlaying ?: false)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()

        stopAudioComponent?.attach()
    }

    override fun onStop() {
        super.onStop()

        stopAudioComponent?.detach()
    }

    override fun onResume() {
        super.onResume()

        // Restores the playing flag and position taken from the saved bundle or from onPauseStop.
        stopAudioComponent?.resumeState(isPlaying, previousPosition)
    }

    override fun onDestroy() {
        super.onDestroy()

        stopAudioComponent?.stop()
    }

    override fun onPauseStop() {
        super.onPauseStop()
        // Keeps the position for the next onResume, or -1 when the component or its position is
        // null.
        previousPosition = stopAudioComponent?.currentPosition ?: -1
        stopAudioComponent?.stop()
    }

    override fun pause() {
        stopAudioComponent?.pause()
    }

    override fun resume() {
        stopAudioComponent?.resume()
    }

    override fun clear() {
        stopAudioComponent?.stop()
    }

    override fun refresh() {}

    override fun preferredScreenOrientation(): Int {
        return ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
    }

    // Layer Puzzle Logic
    // ----------------------------------
    private fun initDragLayout() {
        // Clearing first keeps a repeated call from adding duplicate tabs.
        dragLayout.removeAllViews()

        // The main image (the one without description) gets no draggable view
        val mainImage = mainImage
        val tabBgColor = ThemeManager.getInstance().getColor("theme_quizz_color_tabs_propositions", 0)
        val inflater = LayoutInflater.from(context)
        images.forEach { image ->
            if (image.id == mainImage.id) return@forEach // continue
            // Each tab carries its image id as its tag, and onDropView matches that id against the
            // tags of the drop layers.
            val v = inflater.inflate(R.layout.view_puzzle_drag_item, dragLayout, false)
            v.tag = image.id
            v.setBackgroundColor(tabBgColor)
            v.setOnTouchListener(dragViewTouchListener)

            val txt = v.findViewById<BrateriaTextView>(R.id.puzzle_drag_item_txt)
            txt?.apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                this.text = TourMLManager.getInstance().getProperty(image.asset, "image_timecode")
                // INVISIBLE rather than GONE, so a tab without an image_timecode keeps its label
                // space. GONE is reserved for placed tabs, which startAnswerIfComplete counts.
                visibility = if(this.text.isNullOrBlank()) View.INVISIBLE else View.VISIBLE
            }

            val img = v.findViewById<ImageView>(R.id.puzzle_drag_item_img)
            image.asset?.let { asset ->
                AssetPresenter.loadBitmapInto(v.context, dataPersistence!!, asset, img)
            }
            dragLayout.addView(v)
        }
    }

    private fun onMainImageLoaded(bitmap: Bitmap?) {
        // Wait until the parent view is being laid out to position the others images
        if(bitmap == null) return
        dropLayoutParent.post { initDropLayout(bitmap) }
    }

    private fun initDropLayout(mainBitmap: Bitmap) {
        // Cleared first because each build recreates every layer.
        dropLayout.removeAllViews()

        // Size of the main bitmap once fitted into the parent (fitCenter)
        val rectDst = RectF(0f, 0f, mainBitmap.width / max(mainBitmap.width / dropLayoutParent.width.toFloat(), mainBitmap.height / dropLayoutParent.height.toFloat()),
            mainBitmap.height / max(mainBitmap.width / dropLayoutParent.width.toFloat(), mainBitmap.height / dropLayoutParent.height.toFloat())
        )

        val mainImage = mainImage

        images.forEach { image ->
            val description = image.description?.takeUnless { it.isBlank() } ?: "{}"
            // Descriptions may be wrapped in HTML, so markup is stripped before parsing. A null or
            // blank description (the main image's) parses as "{}", which places the layer at 0,0
            // with full height. Text that is still not JSON makes JSONObject throw.
            val json = JSONObject(HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_COMPACT).toString())
            val px = json.optDouble("x", 0.0)
            val py = json.optDouble("y", 0.0)
            // Values in the description are percentages of the fitted main image, so percentBase is
            // 100. The fitted size is the bitmap scaled by the larger of its width and height ratios
            // to the parent. Example: a 2000x1000 bitmap in a 1000x800 parent gives ratios 2 and
            // 1.25, so the fit is 1000x500. A layer with height 50 is then 50 * 500 / 100 = 250 px
            // tall.
            val scaledHeightPercent = json.optDouble("height", 100.0) * rectDst.height()
            val percentBase = 100.0

            // Expectation layout is just a FrameLayout
            val img = ImageView(context)
            img.tag = image.id
            // Only the height is fixed here. Width stays WRAP_CONTENT until the layer bitmap
            // arrives and the callback sets it from the bitmap ratio, while adjustViewBounds lets
            // the main image's wrapped width follow its aspect ratio.
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (scaledHeightPercent / percentBase).toInt())
            img.adjustViewBounds = true
            // The margins put the layer's top-left corner at x and y percent of the fitted width
            // and height. In a 1000x500 fit, x 20 and y 40 give a left margin of 200 px and a top
            // margin of 200 px.
            layoutParams.topMargin = (py * rectDst.height() / percentBase).toInt()
            layoutParams.leftMargin = (px * rectDst.width() / percentBase).toInt()
            img.layoutParams = layoutParams

            // The main image shows at once with its loaded bitmap. Every other layer starts
            // INVISIBLE, and only onDropView makes it visible.
            if (image.id == mainImage.id) {
                img.setImageBitmap(mainBitmap)
                img.visibility = View.VISIBLE
            } else {
                image.asset?.let { asset ->
                    AssetPresenter.loadBitmap(dataPersistence!!, img.context, asset, object : AssetPresenter.BitmapHandler {
                        override fun onBitmapLoaded(bitmap: Bitmap?) {
                            // Match the view width to the bitmap ratio
                            // Note: we do this in the callback of Bitmap getter to make the computation of the image size
                            val ratio = (bitmap?.width?:0) / (bitmap?.height?:1).toFloat()
                            // A null bitmap gives a ratio of 0 and so a width of 0. Example: a 250
                            // px tall layer with a 400x200 bitmap has ratio 2 and becomes 500 px
                            // wide.
                            img.layoutParams.width = (img.layoutParams.height * ratio).toInt()
                            img.setImageBitmap(bitmap)
                        }
                    })
                }
                img.visibility = View.INVISIBLE
            }
            dropLayout.addView(img)
        }
    }

    // Drag View Logic
    // ----------------------------------
    private fun startAnswerActivity() {
        // Without an activity or a stop nothing happens, including the bag unlock.
        val activity = activity ?: return
        val stop = this.mStop ?: return

        val intent = StopFactory.stopActivityIntent(activity, stop, "StopQuizzAnswerFragment")
        finishActivity()
        startActivity(intent)

        // Debloquage sac
        val uuid = TourMLManager.getInstance().getProperty(stop, PropKeyPoiUnlock)
        // The bag item is unlocked only when the stop defines the quizz_unlock_poi property, and
        // only after the answer stop has been started.
        if(uuid != null)
            paleopolisBagManager.unlock(uuid)
    }

    private fun onStartDragView(view: View) {
        // A start while a drag is already active does not begin a second one. A synthetic
        // ACTION_UP at 0,0 is passed to onDragView, which moves the floating view to that point,
        // and the current drag keeps its tag.
        if (draggedView.tag != null) {
            val view = draggedView.tag as View
            val event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0)
            onDragView(view, event)
            return
        }

        val d = view.findViewById<ImageView>(R.id.puzzle_drag_item_img).drawable
        // The source tab is hidden and its drawable is shown in the floating view, whose tag keeps
        // the tab for the drop.
        view.visibility = View.INVISIBLE
        draggedView.visibility = View.VISIBLE
        draggedView.setImageDrawable(d)
        draggedView.tag = view
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        // Scrolling stays locked while dragging, and onDropView unlocks it again.
        scrollView.setScrollingEnabled(false)
    }

    private fun onDragView(view: View, motionEvent: MotionEvent) {
        // Move events that arrive while no drag is active are ignored.
        if (draggedView.tag == null) return

        val actionBarHeight = stopActivityListener?.brateriaActionBar?.actionBar?.height ?: 0
        // The floating view's parent must be a RelativeLayout, since its layout params are cast to
        // that type.
        val layoutParams = draggedView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.leftMargin = (motionEvent.rawX - layoutParams.width / 2).toInt()
        // Centres the floating view on the finger; raw coordinates are screen-based, so the cutout
        // inset and action bar height are taken off. Example: rawY 900, view height 200, inset 80
        // and bar 150 give a top margin of 900 - 100 - 80 - 150 = 570.
        layoutParams.topMargin = (motionEvent.rawY - layoutParams.height / 2 - safeAreaTopInset - actionBarHeight).toInt()
        draggedView.visibility = View.VISIBLE
        draggedView.requestLayout()
    }

    private fun onDropView(view: View, event: MotionEvent) {
        // A view whose tag is not a String returns here, before any of the cleanup below.
        val imId = view.tag as? String ?: return

        // The tab is restored first, so a drop that misses its layer puts it back in the strip.
        view.visibility = View.VISIBLE

        for(i in 0 until dropLayout.childCount) {
            val dropView = dropLayout.getChildAt(i) as? ImageView ?: continue
            // A layer is revealed only when the release point lies inside it and its tag equals
            // the tab's image id. The tab then becomes GONE, which marks it as placed, and a drop
            // on another image's layer counts as a miss.
            if (isPointInView(dropView, event.rawX.toInt(), event.rawY.toInt()) &&
                imId == dropView.tag.toString()) {
                dropView.visibility = View.VISIBLE
                view.visibility = View.GONE
            }
        }
        draggedView.setImageDrawable(null)
        draggedView.visibility = View.GONE
        // Clearing the tag ends the drag, so later move events are ignored and the next start
        // begins a fresh drag.
        draggedView.tag = null
        scrollView.setScrollingEnabled(true)

        startAnswerIfComplete()
    }

    private fun startAnswerIfComplete() {
        // Start the answer when all views have been dropped
        for (i in 0 until dragLayout.childCount) {
            // Any tab that is not GONE means at least one layer is still hidden.
            if (dragLayout.getChildAt(i).visibility != View.GONE) {
                // Not completed yet
                return
            }
        }
        startAnswerActivity()
    }

    // Private
    // ----------------------------------
    private fun isPointInView(v: View, x: Int, y: Int): Boolean {
        val r = Rect()
        val l = IntArray(2)
        // getDrawingRect is in the view's own coordinates, so it is offset by the view's screen
        // location to compare with the raw event point. Rect.contains excludes the right and
        // bottom edges.
        v.getDrawingRect(r)
        v.getLocationOnScreen(l)
        r.offset(l[0], l[1])
        return r.contains(x, y)
    }
}
