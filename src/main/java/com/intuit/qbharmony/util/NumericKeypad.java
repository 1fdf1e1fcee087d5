/*
 * Drives an on-screen numeric keypad, built from a keyboard XML resource, that stands in for the
 * system soft keyboard. The constructor loads the layout without its blank keys and tints the add
 * and delete icons. It also installs a key listener that edits whichever EditText has focus in the
 * activity window: a delete key, a double-zero key, an add key that fires the editor's next
 * action, and any other code inserted as a character. The show and hide methods switch the
 * KeyboardView's visibility and enabled state, with an optional animation, and announce the change
 * to accessibility services. Fields passed to registerEditText get TYPE_NULL input, so tapping
 * them does not open the system keyboard.
 */
package com.intuit.qbharmony.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.intuit.qbharmony.R;

import java.util.Iterator;
import java.util.List;

public class NumericKeypad {

    /**
     * These key codes are matched against each key's primary code in onKey, so the keyboard XML
     * must use the same values; the delete code equals Keyboard.KEYCODE_DELETE.
     */
    public static final int sDeleteCode = -5;
    public static final int sAddCode = 177;
    public static final int sDoubleZeroCode = 4848;

    public Activity activity;
    /**
     * Keys of the loaded layout with the blank keys already removed; setColorFilters and the
     * accessibility delegate both scan this list.
     */
    public List<Keyboard.Key> keys;
    public KeyboardView keyboardView;
    public Drawable deleteIcon;
    public Drawable addIcon;
    public int textColor;
    public int tintColor;

    public NumericKeypad(Activity activity, KeyboardView kv, int xml) {

        this.activity = activity;
        this.keyboardView = kv;

        Keyboard keyboard = loadKeyboard(activity, xml);
        keys = keyboard.getKeys();

        tintColor = activity.getResources().getColor(R.color.harmony_tint_color);
        textColor = activity.getResources().getColor(R.color.harmony_text_color_lb);
        addIcon = kv.getResources().getDrawable(R.drawable.icn_add_keypad);
        deleteIcon = kv.getResources().getDrawable(R.drawable.icn_delete_keypad);

        // Must follow the icon loading above, because setColorFilters compares each key icon with
        // addIcon and deleteIcon.
        setColorFilters(tintColor, textColor);

        kv.setKeyboard(keyboard);

        KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
            // Press, release, text and swipe events are ignored; only onKey changes the field.
            @Override
            public void onPress(int primaryCode) {

            }

            @Override
            public void onRelease(int primaryCode) {

            }

            // Any code other than the three special ones is cast to char and inserted, so a key
            // with primary code 53 inserts "5".
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {

                // get currently focused EditText
                View currentFocus = NumericKeypad.this.activity.getWindow().getCurrentFocus();

                // Key presses are ignored while nothing has focus, or while the focused view is
                // not an EditText.
                if (currentFocus == null)
                    return;

                if (currentFocus instanceof EditText) {
                    EditText ed = (EditText) currentFocus;
                    Editable edText = ed.getText();
                    // Input goes in at the selection start, so a selected range is not replaced;
                    // the new text is inserted in front of it.
                    int cursorPosition = ed.getSelectionStart();

                    if (primaryCode == sDeleteCode) {
                        // delete character
                        if (edText != null && cursorPosition > 0) {
                            // Removes the one character before the cursor; with the cursor at
                            // position 0 nothing happens.
                            edText.delete(cursorPosition - 1, cursorPosition);
                        }

                    } else if (primaryCode == sDoubleZeroCode) {
                        // insert 00 instead of just one at a time
                        edText.insert(cursorPosition, "00");

                    } else if (primaryCode == sAddCode) {
                        // "add" manually triggers the onEditorAction()
                        ed.onEditorAction(EditorInfo.IME_ACTION_NEXT);

                    } else {
                        // add character
                        edText.insert(cursorPosition, Character.toString((char) primaryCode));
                    }
                }

            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeUp() {
            }

        };

        kv.setOnKeyboardActionListener(keyboardActionListener);

        // do not show key preview
        kv.setPreviewEnabled(false);

        // Accessibility support
        kv.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            // Runs for any accessibility action on the keypad view. It finds keys marked pressed
            // and sets each one's name as the keyboard view's content description so it can be
            // spoken. Icon keys are recognised by comparing Bitmap objects, which requires every
            // key icon and both loaded icons to be BitmapDrawables.
            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                for (Keyboard.Key key : keys) {
                    if (key.pressed) {

                        // "Add" icon pressed
                        if (key.icon != null && ((BitmapDrawable) key.icon).getBitmap() == ((BitmapDrawable) addIcon).getBitmap()) {
                            keyboardView.setContentDescription("Add");
                        }

                        // "Delete" icon pressed
                        else if (key.icon != null && ((BitmapDrawable) key.icon).getBitmap() == ((BitmapDrawable) deleteIcon).getBitmap()) {
                            keyboardView.setContentDescription("Delete");
                        }

                        // any key that uses a label (0-9, "."), and no icon
                        else if (key.icon == null) {
                            // A label key uses its label text, such as "7"; an icon key that
                            // matches neither loaded icon leaves the description as it was.
                            keyboardView.setContentDescription(key.label);
                        }
                    }
                }

                // Every action is reported as handled, and the default implementation is not
                // called.
                return true;
            }
        });

        // we will later show the numeric keypad ourselves with showNumericKeypad(),
        // so for now just don't show the soft keyboard when this EditText
        // gets focus (the soft keyboard will be triggered programmatically)
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
    }

    /**
     * Removes in place every key whose label is "blank", ignoring case; removing through the
     * iterator avoids the ConcurrentModificationException that removing inside a for-each loop
     * would raise.
     */
    public static void removeBlankKeys(List<Keyboard.Key> keys) {

        Iterator<Keyboard.Key> iterator = keys.iterator();
        // for each key
        while (iterator.hasNext()) {

            final Keyboard.Key key = iterator.next();

            // remove those that have key.label = "blank"
            final CharSequence label = key.label;
            if (label != null && label.toString().equalsIgnoreCase("blank")) {
                iterator.remove();
            }
        }
    }

    /**
     * Strips the blank keys from the list returned by getKeys before handing the keyboard back.
     */
    public static Keyboard loadKeyboard(Context context, int xml) {
        Keyboard keyboard = new Keyboard(context, xml);
        removeBlankKeys(keyboard.getKeys());
        return keyboard;
    }

    public KeyboardView getKeyboardView() {
        return keyboardView;
    }

    public List<Keyboard.Key> getKeys() {
        return keys;
    }

    public void hideNumericKeypad() {
        hideNumericKeypad(0);
    }

    /**
     * True only when a keyboard is attached and the view is VISIBLE; INVISIBLE, the state the hide
     * methods leave, counts as hidden.
     */
    public boolean isVisible() {
        return keyboardView.getKeyboard() != null && keyboardView.getVisibility() == View.VISIBLE;
    }

    /**
     * Call this function to register your EditText
     * widget with NumericKeypad so that the system soft keyboard
     * is not used for it.
     *
     * @param viewId resource ID of the EditText view
     */
    public void registerEditText(int viewId) {

        // The cast requires viewId to name an EditText in the activity's current layout.
        EditText et = (EditText) activity.findViewById(viewId);

        // make the EditText not react to tapping on it -- the
        // soft keyboard will not show up and instead the custom
        // numeric keypad will be shown
        et.setInputType(android.text.InputType.TYPE_NULL);
    }

    /**
     * Tints the add icon with tint and the delete icon with color using SRC_ATOP, which recolours
     * the icon's opaque pixels and keeps its shape; all other icons stay as they are. A key
     * matches only when its icon's Bitmap is the very same object as the loaded icon's Bitmap.
     */
    public void setColorFilters(int tint, int color) {

        for (Keyboard.Key key : keys) {
            if (key.icon != null) {

                // set positive action button color
                if (((BitmapDrawable) key.icon).getBitmap() == ((BitmapDrawable) addIcon).getBitmap()) {
                    key.icon.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
                }

                // set negative action button color
                else if (((BitmapDrawable) key.icon).getBitmap() == ((BitmapDrawable) deleteIcon).getBitmap()) {
                    key.icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
    }

    /**
     * Shows the keypad at once, without an animation.
     */
    public void showNumericKeypad(View v) {
        showNumericKeypad(v, 0);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showNumericKeypad(View v, int animationId) {

        // in case soft keyboard is visible, close it
        View v_ = v == null ? new View(activity) : v;
        // The system soft keyboard is hidden first so the two keyboards are not on screen
        // together; when v is null, a new View created here supplies the window token.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v_.getWindowToken(), 0);

        // With no animation, or when the keypad is already visible, the view is shown and enabled
        // at once, so a visible keypad is not animated in again.
        if (animationId == 0 || isVisible()) {
            keyboardView.setVisibility(View.VISIBLE);
            keyboardView.setEnabled(true);
        } else {
            Animation keyboardAnimation = AnimationUtils.loadAnimation(activity, animationId);

            keyboardAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The view becomes visible when the animation starts, but accepts touches only
                    // after onAnimationEnd enables it.
                    keyboardView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    keyboardView.setEnabled(true);
                }
            });

            keyboardView.startAnimation(keyboardAnimation);
        }

        AccessibilityManager am = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);

        // Announcements are sent only while an accessibility service is turned on.
        if (am.isEnabled()) {

            AccessibilityEvent event = AccessibilityEvent.obtain();
            // TYPE_ANNOUNCEMENT exists from API 16; older releases get a focus event carrying the
            // same text.
            if (Build.VERSION.SDK_INT >= 16) {
                event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            } else {
                event.setEventType(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
            event.getText().add("Showing numeric keypad");
            am.sendAccessibilityEvent(event);
        }

    }

    /**
     * Hides the keypad, with an animation only when animationId is non-zero and the keypad is
     * visible. The view ends up INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void hideNumericKeypad(int animationId) {

        // keep the activity from resizing while the keyboard view is hidden
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // disable KeyboardView so that while it is being hidden, no soft keys respond to touch
        keyboardView.setEnabled(false);

        // A keypad that is already hidden, or a call with no animation, is set INVISIBLE directly.
        if (animationId == 0 || (!isVisible())) {
            keyboardView.setVisibility(View.INVISIBLE);
        } else {
            Animation keyboardAnimation = AnimationUtils.loadAnimation(activity, animationId);

            keyboardAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Visibility changes only when the animation ends, so the outgoing animation
                    // stays on screen; touches were already disabled above.
                    keyboardView.setVisibility(View.INVISIBLE);
                }
            });

            keyboardView.startAnimation(keyboardAnimation);
        }

        AccessibilityManager am = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);

        if (am.isEnabled()) {

            AccessibilityEvent event = AccessibilityEvent.obtain();
            if (Build.VERSION.SDK_INT >= 16) {
                event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            } else {
                event.setEventType(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
            event.getText().add("Numeric keypad hidden");
            am.sendAccessibilityEvent(event);
        }
    }
}
