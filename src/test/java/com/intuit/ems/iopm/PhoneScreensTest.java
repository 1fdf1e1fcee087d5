package com.intuit.ems.iopm;

import static com.intuit.ems.iopm.testsupport.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import com.intuit.ems.iopm.testsupport.AppSteps;
import com.intuit.ems.iopm.testsupport.StandIns;

import androidkeystore.AndroidKeyStoreStandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screens on a phone of 360 by 740 dp, drawn with native graphics, followed by touch from the start: each screen's
 * texts and controls have a size, lie on the screen (or scroll onto it) and are not covered, and each step is a touch
 * at the centre of what a person sees.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreensTest {
    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    @Test
    public void eachScreenFromTheStartIsUsableByTouch() throws Exception {
        AndroidKeyStoreStandIn.install();
        LoginSelectionActivity login = AppSteps.launch();
        assertUsable(login.getWindow().getDecorView());
        touch(login.binding.testDriveButton);
        Dialog testDrive = ShadowDialog.getLatestDialog();
        assertUsable(testDrive.getWindow().getDecorView());
        touch(((AlertDialog) testDrive).getButton(Dialog.BUTTON_NEGATIVE));

        touch(login.binding.oauth2SigninButton);
        Activity signIn = AppSteps.next(null, com.intuit.spc.authorization.AuthorizationClientActivity.class);
        EditText user = AppSteps.until("the user id field", () -> signIn.findViewById(R.id.userID_ET));
        assertUsable(signIn.getWindow().getDecorView());
        touch(user);
        user.setText("alice");
        EditText password = signIn.findViewById(R.id.password_ET);
        touch(password);
        password.setText("Tulip-pass-1");
        touch(signIn.findViewById(R.id.signIn_Button));
        View later = AppSteps.until("the offer of sign-in with biometrics", () -> {
            View view = signIn.findViewById(R.id.maybe_later_text_view);
            return view != null && view.isShown() ? view : null;
        });
        assertUsable(signIn.getWindow().getDecorView());
        touch(later);

        CompanyListActivity companies = AppSteps.next(login, CompanyListActivity.class);
        assertUsable(companies.getWindow().getDecorView());
        touch(companies.binding.getRoot().findViewWithTag("4100001"));
        HomeActivity home = AppSteps.next(companies, HomeActivity.class);
        AppSteps.until("the dashboard", () -> home.paySchedules != null && !home.progressDialog.isShowing()
                && home.findViewById(R.id.noOfDueItems).isShown());
        Dialog taxDue = ShadowDialog.getLatestDialog();
        if (taxDue instanceof AlertDialog && taxDue.isShowing()) {
            assertUsable(taxDue.getWindow().getDecorView());
            touch(((AlertDialog) taxDue).getButton(Dialog.BUTTON_POSITIVE));
        }
        assertUsable(home.getWindow().getDecorView());

        int[] entries = {R.id.homescreen_payBtn, R.id.homescreen_payHistory, R.id.homescreen_taxes_and_forms, R.id.homescreen_workers};
        for (int entry : entries) {
            touch(home.findViewById(entry));
            Intent intent = nextStarted(home);
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            AppSteps.until(screen.getClass().getSimpleName() + " to load", () -> !(ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing()) && hasContent(screen.findViewById(android.R.id.content)));
            assertUsable(screen.getWindow().getDecorView());
        }
    }

    /** A touch, down and up, at the centre of the view's part on the screen, after scrolling it into view; the view must get it. */
    private static void touch(View view) {
        assertTrue(name(view) + " is not shown", view.isShown());
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = onScreen(view, false);
        View root = view.getRootView();
        boolean[] reached = {false};
        view.setOnTouchListener((touched, event) -> {
            reached[0] = true;
            return false;
        });
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, seen.exactCenterX(), seen.exactCenterY(), 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        view.setOnTouchListener(null);
        assertTrue(name(view) + " is not reached by a touch at its centre", reached[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The view's rectangle on the screen: it must have a size and fit in the window's width, and its height too unless a
     * scrolling list or view holds it, where it may lie partly or wholly out of sight (then null).
     */
    private static Rect onScreen(View view, boolean scrolls) {
        assertTrue(name(view) + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        Rect seen = new Rect();
        boolean shows = view.getGlobalVisibleRect(seen);
        assertTrue(name(view) + " at " + seen.toShortString() + " is off the screen", shows ? seen.width() == view.getWidth()
                && (seen.height() == view.getHeight() || scrolls) : scrolls);
        return shows ? seen : null;
    }

    /**
     * Every shown text and control in the window has a size; outside a scrolling list or view it lies on the screen,
     * and nothing that draws is over its centre.
     */
    private static void assertUsable(View root) {
        shadowOf(Looper.getMainLooper()).idle();
        check(root, root, false, false);
    }

    /** {@code moved}: code has moved the view or a view around it (an animation), so the layout doesn't place it. */
    private static void check(View root, View view, boolean scrolls, boolean moved) {
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) return;
        moved |= view.getTranslationX() != 0 || view.getTranslationY() != 0;
        if (hasContent(view)) {
            Rect seen = onScreen(view, scrolls);
            View top = seen != null && seen.height() == view.getHeight() && !moved ? drawnAt(root, seen.centerX(), seen.centerY()) : null;
            if (top != null && !within(top, view) && !within(view, top)) fail(name(view) + " is covered by " + name(top));
        }
        if (view instanceof ViewGroup) {
            boolean inside = scrolls || view instanceof ScrollView || view instanceof NestedScrollView || view instanceof AbsListView
                    || view.getClass().getSimpleName().equals("RecyclerView");
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) check(root, ((ViewGroup) view).getChildAt(i), inside, moved);
        }
    }

    private static boolean within(View view, View group) {
        for (View up = view; up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
            if (up == group) return true;
        }
        return false;
    }

    /** A text with words, a picture or a control. */
    private static boolean hasContent(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().length() > 0 || view.isClickable();
        if (view instanceof ImageView) return ((ImageView) view).getDrawable() != null || view.isClickable();
        if (view instanceof ViewGroup) {
            // a control's parts that code has hidden hide it too
            if (view.isClickable() && ((ViewGroup) view).getChildCount() == 0) return true;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE && hasContent(((ViewGroup) view).getChildAt(i))) return true;
            }
            return false;
        }
        return view.isClickable();
    }

    /** The last-drawn shown view at the point that draws a background or content. */
    private static View drawnAt(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) return null;
        Rect seen = new Rect();
        if (!view.getGlobalVisibleRect(seen) || !seen.contains(x, y)) return null;
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View drawn = drawnAt(((ViewGroup) view).getChildAt(i), x, y);
                if (drawn != null) return drawn;
            }
        }
        return view.getBackground() != null || (hasContent(view) && !(view instanceof ViewGroup)) ? view : null;
    }

    private static String name(View view) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = "#" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
            }
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        return view.getClass().getSimpleName() + id + (text != null && text.length() > 0 ? " \"" + text + "\"" : "");
    }
}
