/*
 * Drives the app from its launcher entry to the screen it settles on, then records that screen.
 * start() resolves the package's launch intent, builds and sets up the activity it names, drains
 * the main looper so pending replies are delivered, and follows the next activity that screen
 * started, for up to five hops. It then walks the final screen's decor view with print() to list
 * its visible texts and controls, and draws the same view into a bitmap written as a PNG named
 * after the activity class.
 */
package com.intuit.ems.iopm.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.intuit.ems.iopm.testsupport.StandIns;

import androidkeystore.AndroidKeyStoreStandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (README; run by the Maven profile "start", not by the tests). It does the host's part: with the stand-ins
 * running, Robolectric creates the application from the manifest, this launches the manifest's MAIN/LAUNCHER activity,
 * follows the activities it starts, then prints the visible texts and controls of the screen reached and saves it as
 * a PNG under build/app/target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Held as a class rule, so the StandIns setup and teardown wrap this class's test once.
     */
    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    @Test
    public void start() throws Exception {
        AndroidKeyStoreStandIn.install();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // At most five activities are followed. The loop also ends early when a screen starts
        // nothing, leaving screen as the last activity built.
        for (int hop = 0; intent != null && hop < 5; hop++) {
            String activity = intent.resolveActivity(app.getPackageManager()).getClassName();
            System.out.println("Start: " + activity);
            screen = Robolectric.buildActivity(Class.forName(activity).asSubclass(Activity.class), intent).setup().get();
            for (int i = 0; i < 10; i++) { // lets the answers of the stand-ins land
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(200);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Reads the intent this screen started, if any; null ends the loop, so the reported
            // screen is the last one built.
            intent = shadowOf(screen).getNextStartedActivity();
        }

        System.out.println("Screen: " + screen.getClass().getName() + " \"" + screen.getTitle() + "\"");
        View decor = screen.getWindow().getDecorView();
        print(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // project.root falls back to the working directory, and the file takes the activity's
        // simple class name, e.g. HomeActivity.png.
        File png = new File(System.getProperty("project.root", "."), "build/app/target/start/" + screen.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // Quality 100 is passed, though PNG is lossless and ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getCanonicalPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /**
     * Prints one indented line for each visible view that has text, is an EditText, is clickable
     * or has a content description, then recurses into its children. A view that is not VISIBLE is
     * skipped together with its whole subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        String line = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            // An id with no resource entry name throws here; the view is then printed without its
            // #name.
            try {
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
            }
        }
        // A view with no text, description or click handling is still walked for its children but
        // gets no line of its own.
        boolean shows = view.isClickable() || view.getContentDescription() != null;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) line += " \"" + text.getText() + "\"";
            if (view instanceof EditText && text.getHint() != null) line += " hint=\"" + text.getHint() + "\"";
            // An EditText counts even when empty, so empty fields still appear with their hint.
            shows |= text.getText().length() > 0 || view instanceof EditText;
        }
        if (view instanceof Checkable) line += ((Checkable) view).isChecked() ? " [checked]" : " [unchecked]";
        if (view.getContentDescription() != null) line += " (" + view.getContentDescription() + ")";
        if (view.isClickable()) line += view.isEnabled() ? " [control]" : " [control, disabled]";
        if (shows) System.out.println("  " + line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
