package com.intuit.spc.authorization.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.handshake.internal.Logger;
import com.intuit.spc.authorization.ui.common.OneIntuitAccountLogoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A view containing the One Intuit animation logo.
 */
public class OneIntuitAnimationView extends RelativeLayout
{
    /**
     * Interpolators for x movement of each of the 3 planets in the stack.
     */
    public static final Interpolator interpolators[] = {
            PathInterpolatorCompat.create(0.2f, 0f, 0.1f, 1f),
            PathInterpolatorCompat.create(0.1f, 0f, 0.1f, 1f),
            PathInterpolatorCompat.create(0.25f, 0f, 0.1f, 1f)
    };

    // Container Views BEGIN
    public ViewGroup           animationRoot;
    public RelativeLayout      planetStack;
    public ImageView           logoImage;
    public TextView            taglineView;
    public Button              expandButton;
    
    // Drawable resources and names of the logo items to show.
    public List<Integer> logoItemIds;
    public List<String> logoItemNames;

    // Set to true when exactly one logo item is passed to this view. A single product uses a
    // single image for the product name instead of a text label.
    public boolean             singleProduct;

    // Child PlanetViews BEGIN
    public List<PlanetView>    planets;
    public PlanetView          firstPlanet;
    // Child PlanetViews END

    // Current button positions BEGIN
    public float               collapsedButtonY;
    // Current button positions END

    // Dimensions and positions BEGIN
    public int                 logoStackHeight;
    public int                 expandedHeight;

    // Dimensions of (width and spacing) the current stack of planets.
    public int 				planetSpacing;
    public int 				stackWidth 				= 0;

    public List<Float>         stackXOffsets;
    public float               taglineOffsetY;
    // Dimensions and positions END

    // Supports rendering of the OneIntuitAnimationView in the center of the screen. The view is
    // used in two different contexts, and the layout needs to change slightly between them.
    public boolean             centered;

    // Used for alignment when operating in centered mode.
    public List<Float>         centeredXOffsets;
	public final int stackGap;
	public final int centeredGap;

    // Stack Layout maintains state to tell if the expand button was pressed, the state of the
    // view has been changed, or if the expand animation is mid transition.
    public boolean             expanded                = false;
    public boolean             transitioning           = false;

    public int                 singleNameLogoRes;
    
    public Listener            listener;

    /**
     * Simple constructor creates the root view to which children are added lazily.
     *
     * @param context the context in which this view is created
     */
    public OneIntuitAnimationView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Root View
        inflate(getContext(), R.layout.one_intuit_animation_view, this);
        animationRoot = (ViewGroup) findViewById(R.id.oneIntuitAnimationRoot);
        planetStack   = (RelativeLayout) findViewById(R.id.planetStackView);
        logoImage     = findViewById(R.id.intuitLogoImageView);
        taglineView  = findViewById(R.id.taglineTextView);
        expandButton = findViewById(R.id.expandButton);

		// Fixed at construction: 42 and 36 px at 3x density.
		stackGap = dpToPx(14);
		centeredGap = dpToPx(12);

        // Hide the root animationRoot view. It reveals itself once layout is finished since
        // some parts of the animation depend on view layout.
        animationRoot.setVisibility(View.INVISIBLE);
    }

    /**
     * Configures the {@code OneIntuitAnimationView} with an array of account logo items and the user's given name
     * so that the view can be properly displayed.
     * 
     * @param logoItemArray the logo items that should be shown in this {@code
     * OneIntuitAnimationView}. Each value in {@code logoItemArray} should be a value from the {@link
     * OneIntuitAccountLogoItem} enumeration.
     * @param givenName the user's first (given) name.
     * @param centered {@code true} if the {@code OneIntuitAnimationView} should be shown in its collapsed, centered
     * state without the entrance animation, or {@code false} if the entrance animation should play.
     */
    public void configure(int[] logoItemArray, String givenName, boolean centered)
    {
        // Must be set before applyProductTitle and computePlanetSpacing, both of which read it.
        singleProduct = logoItemArray.length == 1;
        this.centered = centered;

        // Throws when no items are given, so createPlanetViews can take planets.get(0) without a
        // size check.
        initLogoItems(logoItemArray);
        applyProductTitle(givenName);

        computePlanetSpacing();
        // The planets are added here but have no width until laid out. That is why positioning
        // waits for the layout listener.
        createPlanetViews();

        // Wait for layout to finish before positioning the planets.
        addLayoutListener(animationRoot, new LayoutCallback()
        {
            @Override
            public void onReady()
            {
                layoutPlanetStack();
            }
        });
    }

    /**
     * Sets the listener to be notified of important events on the view.
     *
     * @param listener the listener to be notified.
     */
    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    /**
     * Loads the logo items from {@code logoItemArray}. At least one logo item is required.
     *
     * @param logoItemArray the logo items to load.
     */
    public final void initLogoItems(int[] logoItemArray)
    {
        collectLogoItems(logoItemArray);

        if (logoItemIds.size() == 0) {
            throw new RuntimeException("OneIntuitAnimationView: Must have at least one logo item in the activity bundle under key " +
                    "ARG_ONE_INTUIT_ACCOUNT_LOGO_ITEMS.");
        }
    }

    /**
     * Begin the layout process for the view. This layout logic is executed once all the information
     * needed for layout is known.
     */
    public final void layoutPlanetStack()
    {
        /*
         * Layout the current stack to be of width stackWidth.
         */
        boolean showSingleName = logoItemIds.size() == 1;
        ViewGroup.LayoutParams layoutParams = planetStack.getLayoutParams();

        // Total width is the sum of the planet widths plus one stackGap between neighbours.
        // Example: widths 100, 120 and 90 with a 42 px gap give 2 * 42 + 310 = 394. The widths are
        // only valid after the planets have been laid out, which is why this runs from a layout
        // listener.
        stackWidth = (planets.size() - 1) * stackGap;
        for (PlanetView planet : planets) {
            stackWidth += planet.rootLayout.getWidth();
        }
        layoutParams.width = stackWidth;

        if (showSingleName) {
            layoutParams.height = dpToPx(30);
        }

        planetStack.setLayoutParams(layoutParams);

        // Once this layout is finished, handle the rest of the setup.
        addLayoutListener(planetStack, new LayoutCallback()
        {
            @Override
            public void onReady()
            {
                setUpLayout();
            }
        });
    }

    /**
     * Creates the {@link PlanetView} objects and adds them to the planetStack view.
     */
    public final void createPlanetViews()
    {
        planets = new ArrayList<>();

        // Create a planet view for each logo item. If there is only one item, then display the
        // logo with the single name image. Otherwise, use the regular planet view with the product
        // name inside.
        for (int i = 0; i < logoItemIds.size(); i++) {
            int logoRes = logoItemIds.get(i);
            PlanetView planetView;

            if (singleProduct) {
                planetView = new SingleNamePlanetView(getContext(), logoRes, singleNameLogoRes, logoItemNames.get(i));
            }
            else {
            	planetView = new TextNamePlanetView(getContext(), logoRes, logoItemNames.get(i));
            }
            planetStack.addView(planetView.rootLayout);
            planets.add(planetView);
        }

        // Safe to index because initLogoItems guarantees at least one item.
        firstPlanet = planets.get(0);
    }

    /**
     * Computes the x offsets of the planets in the evenly spaced stack based on the widths of the
     * planet views.
     */
    public final void computeStackXOffsets()
    {
        stackXOffsets = new ArrayList<>();
        stackXOffsets.add(0f);

        // Each offset is the previous one plus the previous planet's width and the gap. With the
        // widths above, the offsets are 0, 142 and 304. Index 0 is always 0.
        for (int i = 1; i < planets.size(); i++) {
            PlanetView prev = planets.get(i - 1);
            stackXOffsets.add(stackXOffsets.get(i - 1) + prev.rootLayout.getWidth() + stackGap);
        }
    }

    /**
     * Computes the x offsets of the planets in the centered stack based on the width of the stack
     * container.
     */
    public final void computeCenteredXOffsets()
    {
        centeredXOffsets = new ArrayList<>();

        // The centered cluster treats each planet as planetSpacing wide, with centeredGap between
        // planets. Example at 3x density with three planets, planetSpacing 66 and gap 36: 198 + 72
        // = 270. With stackWidth 394, firstX = 197 - 135 = 62, giving offsets 62, 164 and 266, a
        // cluster that spans 62..332 around 197.
        float startingOffset = planetSpacing * planets.size() + (planets.size()-1) * dpToPx(12);
        float firstX =  stackWidth/2 - startingOffset/2;

        for (int i = 0; i < planets.size(); i++) {
            // stackWidth/2 above is integer division, so an odd width drops half a pixel before
            // the float math.
            centeredXOffsets.add((centeredGap + planetSpacing) * i + firstX);
        }
    }

    /**
     * Positions the planets in the centered stack.
     */
    public final void positionPlanets()
    {
        // Both halves use integer division. For example, 394/2 - 66/2 = 197 - 33 = 164. In spread
        // mode this is added to each stack offset, and the entrance animation then moves each
        // planet from here to its bare stack offset.
        float defaultOffset = stackWidth/2 - planetSpacing/2;

        for (int i = 0; i < planets.size(); i++) {
            PlanetView planet = planets.get(i);
            if (centered) {
                planet.rootLayout.setX(centeredXOffsets.get(i));
            }
            else {
                planet.rootLayout.setX(defaultOffset + stackXOffsets.get(i));
            }
        }
    }

    /**
     * Sets the tagline to the single product title when only one product is shown.
     * 
     * @param givenName the user's first (given) name.
     */
    public final void applyProductTitle(String givenName)
    {
        if (singleProduct) {
            Resources resources = getResources();
            String title = String.format(resources.getString(R.string.sign_up_title_single_product), givenName);
            taglineView.setText(title);
        }
    }

    /**
     * Set up the {@link #expandButton}.
     */
    public final void setUpButton()
    {
        // Calculate vertical starting point.
        collapsedButtonY = getVerticalCenterOffset(planetStack, logoImage, expandButton);
        // Both offsets are relative to logoImage and centre the button on the planet stack or on
        // the tagline.
        taglineOffsetY = getVerticalCenterOffset(taglineView, logoImage, expandButton);

        // Ensure the button is not off-screen.
        keepButtonInBounds();

        InstrumentationCallbacks.setOnClickListenerCalled(expandButton, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	toggleExpanded();
            }
        });
    }

    /**
     * Computes the size of the planet views. A single product uses a larger size.
     */
    public final void computePlanetSpacing()
    {
        // At 3x density this is 84 px for a single product and 66 px otherwise. The value feeds
        // the centered offsets and the entrance scales.
        planetSpacing = dpToPx(singleProduct ? 28f : 22f);
    }

    /**
     * Computes the collapsed and expanded heights of the view.
     */
    public final void computeTotalHeight()
    {
        // Calculate the height needed for the planets and logo.
        logoStackHeight = logoImage.getHeight() + planetStack.getHeight() + 2 * dpToPx(20);
        // logoStackHeight = logo + stack + 40dp and expandedHeight adds the tagline + 20dp.
        // Example at 3x density with logo 150, stack 90 and tagline 60: 150 + 90 + 120 = 360
        // collapsed and 360 + 60 + 60 = 480 expanded.
        expandedHeight = logoStackHeight + taglineView.getHeight() + dpToPx(20);

    }

    /**
     * We have to set up the expand button's touch delegate for it to work when pressed.
     */
    public final void expandTouchDelegate()
    {
        final View container = (View) expandButton.getParent()
                .getParent();
        // Posting defers the hit-rect read until after the pending layout, so the rect reflects
        // the button's current bounds.
        container.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Enlarge the button's touch area by 15dp on each side.
                Rect r = new Rect();
                expandButton.getHitRect(r);
                // At 3x density, 15dp is 45 px, so a 60 x 60 px button gets a 150 x 150 px touch
                // area. A view keeps only one TouchDelegate, so each call replaces the last one.
                int expand = dpToPx(15);
                r.left -= expand;
                r.top -= expand;
                r.right += expand;
                r.bottom += expand;

                container.setTouchDelegate(new TouchDelegate(r, expandButton));
            }
        });
    }

    /**
     * Moves the planet bodies to their centered starting locations and hides planet names and tagline
     * text.
     */
    public final void prepareCollapsedState()
    {
        // The root view is aligned to the top and centered horizontally.
        ((RelativeLayout) animationRoot).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The parent is sized to the collapsed height before the layout pass that the listener
        // below waits for.
        setLayoutHeight((ViewGroup) animationRoot.getParent(), logoStackHeight);

        // New positions can't be calculated until the view is sized and centered.
        addLayoutListener(animationRoot, new LayoutCallback()
        {
            @Override
            public void onReady()
            {
                for (int i = 0; i < planets.size(); i++) {
                    PlanetView planet = planets.get(i);
                    // With one planet its name is an image that stays visible, and it sits at
                    // stack offset 0 rather than a centered offset.
                    if (planets.size() == 1) {
                        planet.rootLayout.setX(stackXOffsets.get(i));
                    }
                    else {
                        planet.rootLayout.setX(centeredXOffsets.get(i));
                        planet.getNameView().setAlpha(0);
                    }
                }
                taglineView.setAlpha(0);
                expandButton.setY(collapsedButtonY);
                // -180 matches the rotation collapseAnimated leaves behind, so the first tap
                // expands to 0 from a consistent angle.
                expandButton.setRotation(-180);
                // Revealing the view only after positioning avoids a frame showing the planets at
                // their spread offsets.
                animationRoot.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Starts the One Intuit entrance animation.
     */
    public final void startEntranceAnimation()
    {
        // Set initial state.
        animationRoot.setVisibility(View.VISIBLE);
        logoImage.setAlpha(0f);
        taglineView.setAlpha(0f);
        expandButton.setAlpha(0f);

        for (PlanetView planet : planets) {
            planet.logoImage.setAlpha(0f);
            planet.getNameView().setAlpha(0f);
        }

        // GONE keeps the button from taking taps before it fades in. Its y is set now so that it
        // appears in place.
        expandButton.setVisibility(GONE);
        expandButton.setY(getVerticalCenterOffset(taglineView, animationRoot, expandButton));

        animateLogoScale();

        // Only counts of 1 to 3 are animated. The first planet is always handled by
        // animateLogoScale.
        if (planets.size() == 3) {
            animateSecondPlanet(planets.get(1));
            animateThirdPlanet(planets.get(2));
        }
        else if (planets.size() == 2) {
            animateSecondPlanet(planets.get(1));
        }

        fadeInLogo();
        fadeInTagline();

        // Show expandButton.
        postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs 76 frames + 125 ms = 2533 + 125 = 2658 ms after start, once the last
                // entrance step is over. The button then fades in after a further 833 ms over 1333
                // ms.
                showExpandButton();
                animateCollapse();
            }
        }, framesToMillis(76) + 125);
    }

    /**
     * The three scales multiply because an AnimationSet composes its children, so the net scale is
     * (77.5dp / planetSpacing) * 0.91612905 * (planetSpacing / 71dp). Since 71 / 77.5 =
     * 0.91612905, the product is 1 whatever planetSpacing is (apart from pixel rounding), and the
     * first planet lands at its laid-out size.
     */
    public final void animateLogoScale()
    {
        // Determine the initial size for the zoom-in effect.
        final float initialScale = (float) dpToPx(77.5f) / planetSpacing;

        // Determine the final scale based on the design dimensions.
        final float finalScale = (float) planetSpacing / dpToPx(71);

        // The scale animation zooms the first planet in, bounces it and scales it to its final size.
        AnimationSet scaleSet = new AnimationSet(false);
        scaleSet.setFillAfter(true); // Retain scaled size.

        ScaleAnimation scaleIn = new ScaleAnimation(0, initialScale, 0, initialScale,
                ScaleAnimation.RELATIVE_TO_PARENT, 0.5f,
                ScaleAnimation.RELATIVE_TO_PARENT, 0.5f
        );
        scaleIn.setDuration(framesToMillis(7));
        // Every entrance step is shifted by the same 125 ms lead-in, so the relative timings below
        // stay in sync.
        scaleIn.setStartOffset(125);
        scaleIn.setInterpolator(PathInterpolatorCompat.create(0.68f, 0.01f, 0.01f, 1f));
        scaleIn.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                // The element should be hidden until the zoom-in animation starts.
                firstPlanet.logoImage.setAlpha(1f);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });

        // Bounce the logo slightly.
        float logoPredictiveGlowAdjustedScale = 0.91612905f;
        // 0.91612905 is exactly 71 / 77.5, which cancels the 77.5dp and 71dp factors in
        // initialScale and finalScale. Change all three together.
        ScaleAnimation scaleBounce = new ScaleAnimation(1, logoPredictiveGlowAdjustedScale, 1,
                logoPredictiveGlowAdjustedScale, ScaleAnimation.RELATIVE_TO_PARENT, 0.5f,
                ScaleAnimation.RELATIVE_TO_PARENT, 0.5f
        );
        scaleBounce.setDuration(framesToMillis(10));
        // The bounce starts when scaleIn ends: 7 frames (233 ms) plus the 125 ms lead-in gives 358
        // ms.
        scaleBounce.setStartOffset(framesToMillis(7) + 125);
        scaleBounce.setInterpolator(PathInterpolatorCompat.create(0.2f, 0.1f, 0.85f, 0.1f));

        ScaleAnimation scaleOut = new ScaleAnimation(1, finalScale, 1, finalScale,
                ScaleAnimation.RELATIVE_TO_PARENT, 0.5f,
                ScaleAnimation.RELATIVE_TO_PARENT, 0.5f
        );
        scaleOut.setDuration(framesToMillis(9));
        // 17 frames is 7 + 10, so scaleOut starts right after the bounce: 566 + 125 = 691 ms.
        // Before its offset each child holds scale 1, so it does not disturb the earlier steps.
        scaleOut.setStartOffset(framesToMillis(17) + 125);
        scaleOut.setInterpolator(PathInterpolatorCompat.create(0.2f, 0.1f, 0.25f, 1f));

        scaleSet.addAnimation(scaleIn);
        scaleSet.addAnimation(scaleBounce);
        scaleSet.addAnimation(scaleOut);

        // A view Animation changes only what is drawn, not the view's x, bounds or layout.
        // Position is animated separately with ObjectAnimator on "x".
        firstPlanet.rootLayout.startAnimation(scaleSet);

        fadeAnimator(firstPlanet.getNameView(), 0f, 1f, framesToMillis(20), 125 + framesToMillis(40)).start();

        ObjectAnimator moveOut = ObjectAnimator.ofFloat(firstPlanet.rootLayout, "x", firstPlanet.rootLayout.getX(),
                stackXOffsets.get(0));
        moveOut.setDuration(framesToMillis(33));
        // Moves from the current x (the spread default offset plus the stack offset) to the stack
        // offset. Starts at 125 + 800 = 925 ms and lasts 1100 ms.
        moveOut.setStartDelay(125 + framesToMillis(24));
        moveOut.setInterpolator(PathInterpolatorCompat.create(0.7f, 0f, 0f, 1f));
        moveOut.start();
    }

    public final void animateSecondPlanet(PlanetView secondPlanet)
    {
        // The logo fades in at 125 + 1333 = 1458 ms. The name follows at 1658 ms.
        fadeAnimator(secondPlanet.logoImage, 0f, 1f, framesToMillis(20), 125 + framesToMillis(40)).start();
        fadeAnimator(secondPlanet.getNameView(), 0f, 1f, framesToMillis(15), 125 + framesToMillis(46)).start();

        ObjectAnimator moveOut = ObjectAnimator.ofFloat(secondPlanet.rootLayout, "x", secondPlanet.rootLayout.getX(),
                stackXOffsets.get(1));
        moveOut.setDuration(framesToMillis(33));
        moveOut.setStartDelay(125 + framesToMillis(27));
        moveOut.setInterpolator(PathInterpolatorCompat.create(0.2f, 0f, 0.5f, 1f));
        moveOut.start();
    }

    public final void animateThirdPlanet(PlanetView lastPlanet)
    {
        // The third planet's fades start at 1758 ms and 1791 ms. It moves at 1358 ms for 866 ms.
        fadeAnimator(lastPlanet.logoImage, 0f, 1f, framesToMillis(14), 125 + framesToMillis(49)).start();
        fadeAnimator(lastPlanet.getNameView(), 0f, 1f, framesToMillis(13), 125 + framesToMillis(50)).start();

        ObjectAnimator moveOut = ObjectAnimator.ofFloat(lastPlanet.rootLayout, "x", lastPlanet.rootLayout.getX(),
                stackXOffsets.get(2));
        moveOut.setDuration(framesToMillis(26));
        moveOut.setStartDelay(125 + framesToMillis(37));
        moveOut.setInterpolator(PathInterpolatorCompat.create(0.5f, 0f, 0.25f, 1f));
        moveOut.start();
    }

    public final void fadeInLogo()
    {
        fadeAnimator(logoImage, 0f, 1f, framesToMillis(18), 125 + framesToMillis(50)).start();
    }

    public final void fadeInTagline()
    {
        fadeAnimator(taglineView, 0f, 1f, framesToMillis(18), 125 + framesToMillis(50)).start();
    }

    public final void showExpandButton()
    {
        expandButton.setVisibility(View.VISIBLE);
        // Visibility is restored before the fade, or the alpha change would not be seen.
        fadeAnimator(expandButton, 0f, 1f, framesToMillis(40), framesToMillis(25)).start();
    }

    public final void animateCollapse()
    {
        Transition t = new ChangeBounds();
        t.setDuration(framesToMillis(30));
        t.setInterpolator(PathInterpolatorCompat.create(0.25f, 0f, 0f, 1f));
        t.addListener(new Transition.TransitionListener()
        {
            @Override
            public void onTransitionStart(@NonNull Transition transition)
            {
            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition)
            {
                // The entrance ends in the collapsed look, but the parent is first set to
                // expandedHeight so that animateBackTransition can slide the content up before
                // shrinking it.
                setLayoutHeight((ViewGroup) animationRoot.getParent(), expandedHeight);
                expanded = false;
                // collapseAnimated(false) moves the planets and button without its own height
                // transition, because animateBackTransition handles the height here.
                collapseAnimated(false);
                if (listener != null) {
                    postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            listener.onAnimationComplete();
                        }
                    }, framesToMillis(30));
                }

                animateBackTransition();
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition)
            {
            }

            @Override
            public void onTransitionPause(@NonNull Transition transition)
            {
            }

            @Override
            public void onTransitionResume(@NonNull Transition transition)
            {
            }
        });
        // beginDelayedTransition must run before the gravity change so that the "before" bounds
        // are captured. Reversing the order would skip the animation.
        TransitionManager.beginDelayedTransition(animationRoot, t);

        // The root view is no longer centered.
        ((RelativeLayout) animationRoot).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Animates collapsing the logo to hide the planet names and the tagline.
     */
    public final void collapseAnimated(boolean showBackAnim)
    {
        // A single planet stays where it is. Only the button, the tagline and the container height
        // change.
        if (planets.size() > 1) {
            for (int i = 0; i < planets.size(); i++) {
                PlanetView planet = planets.get(i);

                ObjectAnimator planetNameAlpha = ObjectAnimator.ofFloat(planet.getNameView(), "alpha", 1f, 0f);
                planetNameAlpha.setDuration(framesToMillis(13));
                planetNameAlpha.start();

                // Move each planet into the center stack.
                ObjectAnimator x = ObjectAnimator.ofFloat(planet.rootLayout, "x", planet.rootLayout.getX(), centeredXOffsets.get(i));
                x.setDuration(framesToMillis(20));
                x.setStartDelay(framesToMillis(10));
                // The interpolators array has three entries, so this path supports at most three
                // planets. A fourth would index past the end.
                x.setInterpolator(interpolators[i]);
                x.start();
            }
        }

        ObjectAnimator buttonY = ObjectAnimator.ofFloat(expandButton, "y", expandButton.getY(),
                collapsedButtonY);
        buttonY.setDuration(framesToMillis(20));
        buttonY.setStartDelay(framesToMillis(5));
        buttonY.setInterpolator(PathInterpolatorCompat.create(0.5f, 0f, 0.25f, 1f));
        buttonY.start();

        ObjectAnimator buttonRotate = ObjectAnimator.ofFloat(expandButton, "rotation",
                expandButton.getRotation(), -180);
        buttonRotate.setDuration(framesToMillis(20));
        buttonRotate.setStartDelay(framesToMillis(5));
        buttonRotate.setInterpolator(PathInterpolatorCompat.create(0.25f, 0f, 0.25f, 1f));
        buttonRotate.start();

        // Fade out the tagline.
        ObjectAnimator taglineViewAlpha = ObjectAnimator.ofFloat(taglineView, "alpha", 1f, 0f);
        taglineViewAlpha.setDuration(framesToMillis(13));
        taglineViewAlpha.start();

        // Animate the container to the collapsed height.
        if (showBackAnim) {
            Transition t = new ChangeBounds();
            t.setDuration(framesToMillis(20));
            t.setStartDelay(framesToMillis(5));
            t.setInterpolator(PathInterpolatorCompat.create(0.5f, 0f, 0.25f, 1f));
            t.addListener(new Transition.TransitionListener()
            {
                @Override
                public void onTransitionStart(@NonNull Transition transition)
                {
                }

                @Override
                public void onTransitionEnd(@NonNull Transition transition)
                {
                    expandTouchDelegate();
                }

                @Override
                public void onTransitionCancel(@NonNull Transition transition)
                {
                }

                @Override
                public void onTransitionPause(@NonNull Transition transition)
                {
                }

                @Override
                public void onTransitionResume(@NonNull Transition transition)
                {
                }
            });
            // The transition is rooted at the grandparent so that siblings displaced by the height
            // change animate too. The touch delegate is rebuilt at the end because the button has
            // moved.
            TransitionManager.beginDelayedTransition((ViewGroup) animationRoot.getParent().getParent(), t);
            setLayoutHeight((ViewGroup) animationRoot.getParent(), logoStackHeight);
        }
    }

    /**
     * Animates expanding the logo to show the planet names and the page title.
     */
    public final void expandAnimated(boolean showBackAnim)
    {
        // Fade in the text labels. Only shown for multiple planets.
        if (planets.size() > 1) {
            for (int i = 0; i < planets.size(); i++) {
                PlanetView planet = planets.get(i);

                ObjectAnimator planetNameAlpha = ObjectAnimator.ofFloat(planet.getNameView(), "alpha", 0f, 1f);
                planetNameAlpha.setDuration(framesToMillis(13));
                planetNameAlpha.setStartDelay(framesToMillis(17));
                planetNameAlpha.start();

                // Move each planet into a position.
                ObjectAnimator x = ObjectAnimator.ofFloat(planet.rootLayout, "x", planet.rootLayout.getX(), stackXOffsets.get(i));
                x.setDuration(framesToMillis(20));
                x.setInterpolator(interpolators[i]);
                x.start();
            }
        }

        // taglineOffsetY and collapsedButtonY are captured once in setUpButton. Later layout
        // changes do not update them.
        ObjectAnimator buttonY = ObjectAnimator.ofFloat(expandButton, "y", expandButton.getY(), taglineOffsetY);
        buttonY.setDuration(framesToMillis(20));
        buttonY.setStartDelay(framesToMillis(5));
        buttonY.setInterpolator(PathInterpolatorCompat.create(0.5f, 0f, 0.25f, 1f));
        buttonY.start();

        ObjectAnimator buttonRotate = ObjectAnimator.ofFloat(expandButton, "rotation",
                expandButton.getRotation(), 0);
        buttonRotate.setDuration(framesToMillis(20));
        buttonRotate.setStartDelay(framesToMillis(5));
        buttonRotate.setInterpolator(PathInterpolatorCompat.create(0.25f, 0f, 0.25f, 1f));
        buttonRotate.start();

        // Fade in the tagline.
        ObjectAnimator taglineViewAlpha = ObjectAnimator.ofFloat(taglineView, "alpha", 0f, 1f);
        taglineViewAlpha.setDuration(framesToMillis(13));
        taglineViewAlpha.setStartDelay(framesToMillis(17));
        taglineViewAlpha.start();

        // Animate the container to the expanded height.
        if (showBackAnim) {
            Transition t = new ChangeBounds();
            t.setDuration(framesToMillis(20));
            t.setStartDelay(framesToMillis(5));
            t.setInterpolator(PathInterpolatorCompat.create(0.5f, 0f, 0.25f, 1f));
            t.addListener(new Transition.TransitionListener()
            {
                @Override
                public void onTransitionStart(@NonNull Transition transition)
                {
                }

                @Override
                public void onTransitionEnd(@NonNull Transition transition)
                {
                    expandTouchDelegate();
                }

                @Override
                public void onTransitionCancel(@NonNull Transition transition)
                {
                }

                @Override
                public void onTransitionPause(@NonNull Transition transition)
                {
                }

                @Override
                public void onTransitionResume(@NonNull Transition transition)
                {
                }
            });
            // Same pattern as collapse: capture on the grandparent first, then change the parent
            // height.
            TransitionManager.beginDelayedTransition((ViewGroup) animationRoot.getParent().getParent(), t);
            setLayoutHeight((ViewGroup) animationRoot.getParent(), expandedHeight);
        }
    }

    /**
     * Returns the y offset, relative to the relative view, at which the alignTo view is vertically
     * centered on the target view.
     */
    public static float getVerticalCenterOffset(View target, View relative, View alignTo)
    {
        // getHeight() returns an int, so both halves use integer division. Example: target y 100,
        // relative y 20, target height 50 and button height 24 give 80 + 25 - 12 = 93.
        float offset = target.getY() - relative.getY() + target.getHeight()/2 - alignTo.getHeight()/2;
        return offset;
    }

    /**
     * Container for the PlanetView data.
     *
     * This class can be extended by other classes and used to describe various views of the One
     * Intuit Animation.
     */
    public abstract class PlanetView
    {
        // Data elements BEGIN
        public View                     view;
        // Data elements END
        // UI Elements BEGIN
        public ConstraintLayout         rootLayout;
        public ImageView                logoImage;
        // UI Elements END

        public PlanetView(Context context, @LayoutRes int layout, @DrawableRes int logoRes)
        {

            view = inflate(context, layout, null);

            // rootLayout must be the root of the inflated layout, because createPlanetViews adds
            // it to planetStack and a view that already has a parent cannot be added again.
            rootLayout = (ConstraintLayout) view.findViewById(R.id.rootLayout);
            logoImage = view.findViewById(R.id.logoImageView);
            logoImage.setImageResource(logoRes);

        }

        public abstract View getNameView();
    }

    /**
     * Represents a view showing a product logo and name.
     */
    public class TextNamePlanetView extends PlanetView
    {
        public TextView nameText;

        public TextNamePlanetView(Context context, @DrawableRes int logoRes, String name)
        {
            super(context, R.layout.one_intuit_planet_view, logoRes);
            nameText = view.findViewById(R.id.nameTextView);
            nameText.setText(name);

            view.findViewById(R.id.logoImageView).setContentDescription(name);

            adjustTextSizeForScreen();
        }

        public final void adjustTextSizeForScreen()
        {
            // Narrow screens use a smaller text size for the product name.
            if (getContext().getResources().getDisplayMetrics().widthPixels < 500) {
                // The threshold is in raw pixels, not dp, and 19 is in sp.
                nameText.setTextSize(19.0f);
            }
        }

		@Override
		public View getNameView() {
			return nameText;
		}
    }

    /**
     * Represents a view showing a product logo and name in one image. This PlanetView is used when
     * a single product is shown in the OneIntuitAnimationView.
     */
    public class SingleNamePlanetView extends PlanetView
    {
        public ImageView nameImage;

        public SingleNamePlanetView(Context context, @DrawableRes int logoRes, @DrawableRes int nameRes, String name)
        {
            super(context, R.layout.one_intuit_planet_view_single, logoRes);

            nameImage = view.findViewById(R.id.nameImageView);
            nameImage.setImageResource(nameRes);
            nameImage.setContentDescription(name);

            view.findViewById(R.id.logoImageView).setContentDescription(name);
        }

		@Override
		public View getNameView() {
			return nameImage;
		}
    }

    /**
     * Supports notifications from the view when certain events occur.
     */
    public interface Listener
    {
        /**
         * Called after the entrance animation has finished.
         */
        void onAnimationComplete();

        /**
         * Called when animations need to act on the content of the view behind the logo.
         *
         * @return the view whose content should be acted on.
         **/
        View getContentView();

        /**
         * Called when animations need to make the back button appear.
         *
         * @return the button to show.
         */
        View getBackButtonView();
    }

    // UTILITY METHODS BEGIN
    /**
     * Converts the specified duration (in frames) to milliseconds.
     *
     * @param duration the duration in frames.
     * @return the duration in milliseconds.
     */
    public static long framesToMillis(int duration)
    {
        float framesPerSecond = 30.0f;
        // At 30 fps the result is truncated, not rounded. Examples: 7 frames gives 233 ms, 17
        // frames gives 566 ms and 30 frames gives 1000 ms.
        long durationInMillis = (long) ((duration / framesPerSecond) * 1000);
        return durationInMillis;
    }

    /**
     * Does nothing without a listener. The touch delegate is rebuilt when the content fade ends,
     * 35 frames (1166 ms) in.
     */
    public final void animateBackTransition()
    {
        if (listener != null) {
            final View contentView = listener.getContentView();
            final View backButton = listener.getBackButtonView();

            ObjectAnimator alphaIn = ObjectAnimator.ofFloat(contentView, "alpha", 0f, 1f);
            alphaIn.setDuration(framesToMillis(25));
            alphaIn.setStartDelay(framesToMillis(10));
            alphaIn.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                    // The content view becomes visible when its fade-in starts.
                    contentView.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    expandTouchDelegate();
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }
            });
            alphaIn.start();

            // The content slides up by the height difference while the parent is still at
            // expandedHeight. Example: 480 - 360 = 120 px. When the slide ends, the translation is
            // dropped and the parent is shrunk to logoStackHeight, so the content stays in the
            // same visual place.
            ObjectAnimator y = ObjectAnimator.ofFloat(contentView, "translationY", 0f,
                    -(expandedHeight - logoStackHeight));
            y.setDuration(framesToMillis(20));
            y.setStartDelay(framesToMillis(5));
            y.setInterpolator(PathInterpolatorCompat.create(0.5f, 0f, 0.25f, 1f));
            y.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // Remove the translation and shrink the container to the collapsed height.
                    contentView.setTranslationY(0f);
                    // Resetting the translation and shrinking the parent happen in the same
                    // callback, so the two changes land in the same frame and the content does not
                    // jump.
                    setLayoutHeight((ViewGroup) animationRoot.getParent(), logoStackHeight);
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }
            });
            y.start();

            ObjectAnimator alphaOut = ObjectAnimator.ofFloat(backButton, "alpha", 0f, 1f);
            alphaOut.setDuration(framesToMillis(20));
            alphaOut.start();
        }
    }

    /**
     * A simple fade animation that can be used repeatedly for both animating in and out.
     *
     * @param view the view to animate.
     * @param from the initial alpha value for the element.
     * @param to the final alpha value for the element.
     * @param duration the length of the animation in milliseconds.
     * @param delay the delay before the animation begins in milliseconds.
     * @return ObjectAnimator that can be started.
     */
    public static ObjectAnimator fadeAnimator(View view, float from, float to, long duration, long delay)
    {
        // Returned unstarted. Callers must call start().
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", from, to);
        alpha.setDuration(duration);
        alpha.setStartDelay(delay);
        return alpha;
    }

    /**
     * Converts the dp value in pixels and accounts for different device densities.
     *
     * @param dp the value to convert.
     * @return the value in pixels.
     */
    public final int dpToPx(float dp)
    {
    	// Pixels = dp * densityDpi / 160, rounded half up. At 480 dpi the ratio is 3: 14dp is 42
    	// px and 77.5dp is 232.5, which rounds to 233.
    	float ratio = getContext().getResources().getDisplayMetrics().densityDpi / 160.0f;

        return Math.round(dp * ratio);
    }

    /**
     * Reassigning the same params object triggers a new layout pass. The view must already have
     * layout params, or getLayoutParams returns null.
     */
    public static void setLayoutHeight(View view, int height)
    {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    public final void toggleExpanded()
    {
        // Taps are ignored while transitioning. The lock lasts 30 frames (1000 ms), which matches
        // the longest expand step: a tagline fade delayed 17 frames and lasting 13 frames.
        if (!transitioning) {
            expanded = !expanded;
            beginTransition();

            if (expanded) {
                expandAnimated(true);
            }
            else {
                collapseAnimated(true);
            }
        }
    }

    /**
     * Triggers a callback when the specified view completes layout.
     *
     * @param view the view to monitor.
     * @param runnable the callback to run.
     */
    public static void addLayoutListener(final View view, final LayoutCallback runnable)
    {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				ViewTreeObserver obs = view.getViewTreeObserver();
				// The listener removes itself before calling back, so each callback runs once. A
				// callback that changes layout (as layoutPlanetStack does) does not re-enter
				// itself.
				obs.removeOnGlobalLayoutListener(this);
				runnable.onReady();
			}
		});
    }

    /**
     * Sets the transitioning flag and posts a runnable to reset the flag after the expected
     * duration.
     */
    public final void beginTransition()
    {
        transitioning = true;
        // The flag is cleared on a timer, not when the animators finish, so a longer animation
        // here would let a second tap start while the first is still running.
        postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                transitioning = false;
            }
        }, framesToMillis(30));
    }

    /**
     * Ensures that all of the expandButton is always on screen. It moves it left enough so the
     * button ends 15dp inside the root view.
     */
    public final void keepButtonInBounds()
    {
        // The button's right edge is kept at least 15dp inside the root. Example: width 1080, maxX
        // 1035, button x 1000 and width 60 overshoot by 25, so leftMargin drops by 25.
        float maxX = animationRoot.getWidth() - dpToPx(15);
        if (expandButton.getX() + expandButton.getWidth() > maxX) {
            RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) expandButton.getLayoutParams();
            // Only ever moves the button left. A button already inside the bound keeps its margin.
            l.leftMargin = (int) (l.leftMargin - (expandButton.getX() + expandButton.getWidth() - maxX));
            expandButton.setLayoutParams(l);
        }
    }

    public final void setUpLayout()
    {
        computeStackXOffsets();
        computeCenteredXOffsets();
        positionPlanets();
        computeTotalHeight();
        setUpButton();
        if (centered) {
            prepareCollapsedState();
            expandTouchDelegate();
        }
        else {
            startEntranceAnimation();
        }
    }

    /**
     * Callback for notifications when the view layout is finished.
     */
    public interface LayoutCallback
    {
        void onReady();
    }

    public final void collectLogoItems(int[] items)
    {
        logoItemIds = new ArrayList<>();
        logoItemNames = new ArrayList<>();

        // With null or empty input the lists stay empty and initLogoItems throws.
        if (items == null || items.length <= 0) {
            // If there are no items, the lists stay empty and the caller reports the error.
            return;
        }
        else if (items.length == 1) {

            // Transform the integer value into a OneIntuitAccountLogoItem.
            OneIntuitAccountLogoItem item = OneIntuitAccountLogoItem.values()[(int) items[0]];

            // Get the single name drawable for the item.
            singleNameLogoRes = getSingleNameDrawableRes(item);
            logoItemNames.add(getLogoItemName(item));
        }

        for (int i = 0; i < items.length; i++) {
            int rawId = items[i];
            // Raw values are enum ordinals. A value outside the range of values() throws
            // ArrayIndexOutOfBoundsException.
            OneIntuitAccountLogoItem item = OneIntuitAccountLogoItem.values()[rawId];
            logoItemIds.add(getLogoDrawableRes(item));
            logoItemNames.add(getLogoItemName(item));
        }
    }

    /**
     * Returns the name of the product for a {@link OneIntuitAccountLogoItem}.
     *
     * @param item the logo item from which to generate the product name.
     * @return the product name.
     *
     * @see OneIntuitAccountLogoItem
     */
    public final String getLogoItemName(OneIntuitAccountLogoItem item)
    {
        switch (item) {
            case LOGO_ITEM_TURBOTAX:
                // The match is exact on language "fr" and country "CA". Other French locales get
                // the default name.
                return Locale.getDefault().equals(new Locale("fr", "CA"))
                        ? "turboimpot"
                        : "turbotax";
            case LOGO_ITEM_QUICKBOOKS:
                return "quickbooks";
            case LOGO_ITEM_MINT:
                return "mint";
            case LOGO_ITEM_PROCONNECT:
                return "proconnect";
            case LOGO_ITEM_TSHEETS:
                return "tsheets";
            default:
                // Unknown items are logged and labelled "unknown" rather than thrown.
                Logger.getInstance().logError("OneIntuitAnimationView: That logo item is not supported by the one Intuit logo.");
                return "unknown";
        }
    }

    /**
     * Gets the drawable resource for the logo of a specific {@link OneIntuitAccountLogoItem}.
     *
     * @param item the account for which to get the logo drawable.
     * @return the logo drawable resource ID.
     *
     * @see OneIntuitAccountLogoItem
     */
    public final int getLogoDrawableRes(OneIntuitAccountLogoItem item)
    {
        switch (item) {
            case LOGO_ITEM_TURBOTAX:
                return R.drawable.ic_authclient_turbotax;
            case LOGO_ITEM_QUICKBOOKS:
                return R.drawable.ic_authclient_quickbooks;
            case LOGO_ITEM_MINT:
                return R.drawable.ic_authclient_mint;
            case LOGO_ITEM_PROCONNECT:
                return R.drawable.ic_authclient_proconnect;
            case LOGO_ITEM_TSHEETS:
                return R.drawable.ic_authclient_tsheets;
            default:
                // In case there is no match, we return a default logo.
                Logger.getInstance().logError("OneIntuitAnimationView: That logo item is not supported by the one Intuit logo.");
                return R.drawable.ic_authclient_turbotax;
        }
    }

    /**
     * Gets the drawable resource for the single name logo of a specific {@link OneIntuitAccountLogoItem}.
     * This logo is used whenever a single product is desired for the {@link OneIntuitAnimationView}.
     *
     * @param item the account for which to get the logo drawable.
     * @return the logo drawable resource ID.
     *
     * @see OneIntuitAccountLogoItem
     */
    public final int getSingleNameDrawableRes(OneIntuitAccountLogoItem item)
    {
        switch (item) {
            case LOGO_ITEM_TURBOTAX:
                return R.drawable.ic_authclient_turbotax_single_name;
            case LOGO_ITEM_QUICKBOOKS:
                return R.drawable.ic_authclient_quickbooks_single_name;
            case LOGO_ITEM_MINT:
                return R.drawable.ic_authclient_mint_single_name;
            case LOGO_ITEM_PROCONNECT:
                return R.drawable.ic_authclient_proconnect_single_name;
            case LOGO_ITEM_TSHEETS:
                return R.drawable.ic_authclient_quickbooks_single_name;
            default:
                // In case there is no match, we return a default logo.
                Logger.getInstance().logError("OneIntuitAnimationView: That logo item is not supported by the one Intuit logo.");
                return R.drawable.ic_authclient_turbotax;
        }
    }

}
