package com.intuit.ems.iopm.ui

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.intuit.ems.iopm.R
import com.intuit.ems.iopm.databinding.QbpHybridBsBinding
import com.intuit.ems.iopm.util.QBPUtil

/**
 * This View component is an expandable hybrid bottom sheet component
 * presents content that can be dragged up to display additional content.
 * It also shows part of the content on the collapsed state to let the users
 * know that there is more content available
 * It's similar to a peeking drawer use case.
 *
 * The usual use case scenario is that it's initialized in its collapsed state
 * but can be changed to its expanded state and vice versa.
 *
 * It has a drag cue view (which is the default collapsed state
 * when the bottom sheet isn't shown fully yet) and a title
 *
 * @param context = The Context the view is running in, through which it can
 * access the current theme, resources, etc.
 * @attr titleText = Represents the title text that the bottom sheet the content, the
 * title and drag cue view.
 * @attr overlayEnabled = It controls whether the bottom sheet should have a screen
 * overlay for the rest of the screen that isn't the bottom sheet
 * @attr enableBackActionHandling = If this is set to true, the component
 * uses the ExpandedBSBackActionHandler interface to handle back presses on the
 * expanded state. The context must then implement the ExpandedBSBackActionHandler
 * interface, otherwise an exception is thrown when the view is attached
 *
 * @attr app:qbpComponentBottomSheetTitle = It changes the title text styling
 */
class QBPHybridBSComponent @JvmOverloads constructor(
    context: Context,
    private val attributeSet: AttributeSet? = null
) :
    LinearLayout(context, attributeSet) {

    companion object {
        /**
         * Index 1 holds the y coordinate; a null view leaves the array zeroed, so 0 is returned.
         */
        internal fun getYPositionOfViewOnScreen(view: View?): Int {
            val location = IntArray(2)
            view?.getLocationOnScreen(location)
            return location[1]
        }

        internal fun setOpacity(
            overlayViewColorDrawable: ColorDrawable?,
            slideOffset: Float,
            overlayView: View?,
            bottomSheetBlendCornersView: View?
        ) {
            // Alpha grows linearly with the offset; at slideOffset 0.5 it is half of
            // overlayAlphaMax.
            overlayViewColorDrawable?.alpha = (slideOffset * overlayAlphaMax).toInt()
            // The same drawable is used for the overlay and the blend corners so both stay at the
            // same shade.
            overlayView?.foreground = overlayViewColorDrawable
            bottomSheetBlendCornersView?.background = overlayViewColorDrawable
        }

        // -------------------------------------------------------------------
        // a) slideOffset = 0.0
        //    1.0 - 0.0*2 = 1.0
        // b) slideOffset = 1.0
        //    1.0 - 1.0*2 = -1.0
        // c) slideOffset = 0.5
        //    1.0 - 0.5*2 = 0.0
        // -------------------------------------------------------------------
        internal fun getAdaptedOffsetValue(slideOffset: Float): Float {
            // Maps the 0..1 slide range onto 1..-1, so the result crosses zero when the sheet is
            // halfway up.
            return 1f - slideOffset * 2
        }

        internal fun updateBottomSheetSwipeableCue(
            slideOffset: Float, swipeableCueView: View?,
            bottomSheetSwipeableCueDrawable: Drawable?, titleTextView: TextView?
        ) {
            // The cue fades out as the bottom sheet slides up
            if (getAdaptedOffsetValue(slideOffset) > 0f) {
                // At slideOffset 0.25 this is 0.5 * cueAlphaMax, so the cue is half visible.
                val cueTranslateDistance = getAdaptedOffsetValue(slideOffset) * cueAlphaMax
                bottomSheetSwipeableCueDrawable?.alpha = cueTranslateDistance.toInt()
                titleTextView?.translationY = 0f
            } else {
                // Past the halfway point, the cue is hidden completely
                bottomSheetSwipeableCueDrawable?.alpha = 0
                // The title moves up in line with the swipeable cue's position
                swipeableCueView?.let { cueView ->
                    val bottomSheetTitleTextViewY = cueView.y
                    // At slideOffset 1 the title moves up by the cue's full y. This runs only past
                    // the halfway point.
                    titleTextView?.translationY = -slideOffset * bottomSheetTitleTextViewY
                }
            }
        }

        /**
         * Computed once and shared by every instance of the component.
         */
        private val cueAlphaMax = QBPUtil.getOpacityIntegerValue(100)
        private val overlayAlphaMax = QBPUtil.getOpacityIntegerValue(50)
    }

    /**
     * The setter rebinds, so a listener set after attach still takes effect.
     */
    var overlayViewClickListener: OnClickListener? = null
        set(value) {
            field = value
            bindOverlayClickListener()
        }

    var titleLayoutClickListener: OnClickListener? = null
        set(value) {
            field = value
            bindTitleLayoutClickListener()
        }

    /**
     * Registers at once if the behavior already exists; otherwise setupBottomSheetCallbacks
     * registers it on attach. Each assignment replaces the previously registered callback.
     */
    var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback? = null
        set(value) {
            field?.let { bottomSheetBehavior?.removeBottomSheetCallback(it) }
            field = value
            if (value != null) {
                bottomSheetBehavior?.addBottomSheetCallback(value)
            }
        }
    var titleText: String? = null
        set(value) {
            field = value
            // Runs during init through applyStyleAttributes, so binding must already be assigned
            // by then.
            binding?.run { qbpHybridBsTitle.qbpBottomSheetTitle }?.run {
                text = field
            }
        }
    var bottomSheetBehavior: BottomSheetBehavior<View>? = null
        private set
    private var overlayView: View? = null
    private var overlayDrawListener: ViewTreeObserver.OnDrawListener? = null
    private var internalBottomSheetCallback: BottomSheetBehavior.BottomSheetCallback? = null
    private var overlayEnabled: Boolean? = true
    private var backActionHandlingEnabled: Boolean? = false
    /**
     * This must stay above the init block, because property initializers and init run in
     * declaration order.
     */
    private var binding: QbpHybridBsBinding? = QbpHybridBsBinding.inflate(LayoutInflater.from(context))

    init {
        addView(binding?.root)
        applyStyleAttributes()
    }

    private fun applyStyleAttributes() {
        // The TypedArray is recycled after every attribute has been read.
        context?.obtainStyledAttributes(attributeSet, R.styleable.QBPHybridBSComponent).apply {
            titleText = this?.getString(R.styleable.QBPHybridBSComponent_qbpComponentHybridBSTitle)
            overlayEnabled =
                this?.getBoolean(R.styleable.QBPHybridBSComponent_qbpComponentHybridBSOverlayEnabled, true)
            backActionHandlingEnabled = this?.getBoolean(
                R.styleable.QBPHybridBSComponent_qbpComponentHybridBSEnableBackActionHandling, false
            )
            // Falls back to qbp_bottom_sheet_title when the attribute is absent.
            this?.getResourceId(
                R.styleable.QBPHybridBSComponent_qbpComponentBottomSheetTitle,
                R.style.qbp_bottom_sheet_title
            )
                ?.run {
                    binding?.qbpHybridBsTitle?.qbpBottomSheetTitle?.setTextAppearance(this)
                }
        }?.recycle()
    }

    /**
     * Returns false unless the sheet is fully expanded, so other states let the back press fall
     * through to the caller.
     */
    private fun canHandleBackAction() = backActionHandlingEnabled == true && context is ExpandedBSBackActionHandler &&
            bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED

    private fun setupBottomSheetCallbacks() {
        // mutate() keeps the alpha changes from reaching other views that share this drawable's
        // state.
        val bottomSheetSwipeableCueDrawable =
            binding?.qbpHybridBsTitle?.qbpBottomSheetSwipeableCue?.background?.let { background ->
                DrawableCompat.wrap(background)
                    .mutate()
            }
        internalBottomSheetCallback?.let { bottomSheetBehavior?.removeBottomSheetCallback(it) }
        internalBottomSheetCallback = object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // A negative offset means the sheet is below collapsed. At exactly 0 the
                // visibility is left as it is, and onStateChanged hides the overlay instead.
                if (slideOffset > 0) {
                    overlayView?.run {
                        if (this.visibility == INVISIBLE) {
                            overlayView?.visibility = VISIBLE
                        }
                    }
                } else if (slideOffset < 0) {
                    overlayView?.run {
                        if (this.visibility == VISIBLE) {
                            overlayView?.visibility = INVISIBLE
                        }
                    }
                }
                // A fresh drawable is built on every slide event, so its alpha never carries over
                // from the previous frame.
                setOpacity(
                    ColorDrawable(context.getColor(R.color.black)), slideOffset, overlayView,
                    binding?.qbpHybridBsBlendCorners
                )
                updateBottomSheetSwipeableCue(
                    slideOffset,
                    binding?.qbpHybridBsTitle?.qbpBottomSheetSwipeableCue,
                    bottomSheetSwipeableCueDrawable, binding?.qbpHybridBsTitle?.qbpBottomSheetTitle
                )
                // The overlay's bottom follows the sheet's top, so it covers only the screen above
                // the sheet.
                overlayView?.bottom = getYPositionOfViewOnScreen(bottomSheet)
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    overlayView?.visibility = INVISIBLE
                }
            }
        }
        internalBottomSheetCallback?.let { bottomSheetBehavior?.addBottomSheetCallback(it) }
        // The caller's callback runs after the internal one, and only if it was set before attach.
        bottomSheetCallback?.run {
            bottomSheetBehavior?.removeBottomSheetCallback(this)
            bottomSheetBehavior?.addBottomSheetCallback(this)
        }
    }

    private fun checkBackActionSetup() {
        if (backActionHandlingEnabled == true && context !is ExpandedBSBackActionHandler) {
            throw Exception(
                "If you have set enableBackActionHandling to true, " +
                        "you need implement the ExpandedBSBackActionHandler and " +
                        "call the hybridBSOnBackAction method. " +
                        "Please check the QBPHybridBSComponent description for more details"
            )
        }
    }

    /**
     * Called out when the component view is attached to a window.
     * It performs the following actions:
     * - It sets up the bottom sheet behavior
     * - Apply title text to content
     * - It adds an overlay view to the window's decor view if overlayEnabled is set to true.
     * - It binds and sets up bottom sheet callbacks
     * - checks if back action handling was properly setup
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This throws if the component is not a child of a CoordinatorLayout with a
        // BottomSheetBehavior.
        bottomSheetBehavior = BottomSheetBehavior.from(this)
        // Reapplies a title that was set before attach and binds the title click listener.
        applyTitleText()
        if (overlayEnabled == true) {
            // The context must be an Activity, or the casts in addOverlayView fail.
            addOverlayView()
        }
        setupBottomSheetCallbacks()
        // Runs last, so a missing handler is reported on the first attach, after setup is done.
        checkBackActionSetup()
    }

    override fun onDetachedFromWindow() {
        overlayDrawListener?.let { overlayView?.viewTreeObserver?.removeOnDrawListener(it) }
        overlayDrawListener = null
        overlayView?.setOnClickListener(null)
        super.onDetachedFromWindow()
    }

    private fun addOverlayView() {
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // An overlay already in the window is reused, so only one is inflated per window.
        overlayView = (context as Activity).findViewById(R.id.qbp_hybrid_bs_screen_overlay)
        if (overlayView == null) {
            layoutInflater.inflate(
                R.layout.qbp_perisistent_bs_screen_overlay,
                (context as Activity).window.decorView as ViewGroup,
                true
            )
            overlayView = (context as Activity).findViewById(R.id.qbp_hybrid_bs_screen_overlay)
        }
        // "this" is the component here, so on every draw the overlay bottom is pinned to the
        // sheet's top, even when no slide event fires.
        val drawListener = ViewTreeObserver.OnDrawListener {
            if (overlayView?.visibility == VISIBLE) {
                overlayView?.bottom = getYPositionOfViewOnScreen(this)
            }
        }
        overlayDrawListener = drawListener
        overlayView?.viewTreeObserver?.addOnDrawListener(drawListener)
        bindOverlayClickListener()
    }

    /**
     * This is where we determine if we should use the default handler. This method has to
     * be explicitly invoked in the onBackPressed method if your activity has
     * implemented the ExpandedBSBackActionHandler. See example below
     * ```override fun onBackPressed() {
     *  if (!qbpHybridBSTestComponent.hybridBSOnBackAction(extension)) {
     *  super.onBackPressed()
     *  }
     *  }
     *  ```
     *  @param backActionExtension Overrides the default behavior of the hybridBSOnBackAction.
     *  @return Indicates whether the back action was handled or not
     *
     */
    fun hybridBSOnBackAction(backActionExtension: ExpandedBSBackActionHandler?): Boolean {
        // if we shouldn't handle the back action, we don't perform any further
        // implementation to prevent any side effects
        if (!canHandleBackAction()) return false
        // The sheet collapses before the extension runs; the extension only decides the return
        // value.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        // If we have an extension, we pass the result of the implementation
        // from the extension. Else, we simply respond to the back action
        // since the default handling has been performed by this class
        return backActionExtension?.run {
            onHybridBSBackActionExtension()
        } ?: true
    }

    /**
     * This listener sets and triggers this listener. It listens for clicks only
     * on the overlay view that may hide the underlying activity.
     */
    private fun bindOverlayClickListener() {
        overlayView?.run {
            setOnClickListener(::onOverlayClicked)
        }
    }

    private fun onOverlayClicked(view: View?) {
        // The sheet collapses before the caller's listener runs.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        overlayViewClickListener?.onClick(view)
    }

    private fun applyTitleText() {
        binding?.qbpHybridBsTitle?.qbpBottomSheetTitle?.text = titleText
        bindTitleLayoutClickListener()
    }

    /**
     * This listener sets and triggers the listener that the
     * implementer will provide for the title layout (contains the
     * drag cue and title text). It performs a dual action in that
     * it expands or collapses the bottom sheet in addition to
     * the action taken by the overridation OnClickListener
     */
    private fun bindTitleLayoutClickListener() {
        binding?.qbpHybridBsTitleLayout?.setOnClickListener { view ->
            onTitleLayoutClicked(view)
        }
    }

    private fun onTitleLayoutClicked(view: View?) {
        // The caller's listener sees the state from before the toggle. Dragging, settling and
        // other states are not changed.
        titleLayoutClickListener?.onClick(view)
        bottomSheetBehavior?.run {
            if (this.state == BottomSheetBehavior.STATE_COLLAPSED) {
                this.state = BottomSheetBehavior.STATE_EXPANDED
            } else if (this.state == BottomSheetBehavior.STATE_EXPANDED) {
                this.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    /**
     * By default, the back action is handled by the bottom sheet component
     * class. However, the implementer may want to change this default handling.
     * @return Indicates whether the back action was handled or not (this may be the resulting opposite
     * value of what the default implementation would have)
     */
    interface ExpandedBSBackActionHandler {
        /**
         * The result is returned from hybridBSOnBackAction as is.
         */
        fun onHybridBSBackActionExtension(): Boolean
    }
}
