package com.intuit.ems.iopm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import androidkeystore.AndroidKeyStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Every view-binding class inflates its own layout through its static inflate(): fails the day a
 * layout and its binding part (a missing id, a view of another type, a fragment that can't start).
 */
@RunWith(RobolectricTestRunner.class)
public class BindingInflateTest {

    private static final String[] PACKAGES = {"com.intuit.ems.iopm.databinding", "com.intuit.spc.authorization.databinding"};

    @Before
    public void installKeyStore() {
        AndroidKeyStoreStandIn.install();
    }

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        List<Class<?>> bindings = bindingClasses();
        assertFalse("no binding classes on the class path", bindings.isEmpty());
        List<String> failures = new ArrayList<>();
        for (Class<?> binding : bindings) {
            // A fresh activity each time: layouts with <fragment> tags add their fragments to the
            // activity, and the same fragment id may not be inflated twice into one activity.
            // The app's screens all derive from BaseIOPMActivity, which their fragments rely on.
            ActivityController<BaseIOPMActivity> controller = Robolectric.buildActivity(BaseIOPMActivity.class, new Intent().putExtras(new Bundle())).setup();
            AppCompatActivity activity = controller.get();
            try {
                ViewBinding inflated = (ViewBinding) binding.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                        .invoke(null, activity.getLayoutInflater(), new FrameLayout(activity), false);
                if (inflated.getRoot() == null) {
                    failures.add(binding.getName() + ": no root view");
                }
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(binding.getName() + ": " + e.getCause().getMessage() + " <- " + cause);
            }
        }
        assertTrue(failures.size() + " of " + bindings.size() + " bindings failed to inflate:\n" + String.join("\n", failures),
                failures.isEmpty());
    }

    /** The *Binding classes of the two binding packages, read from the compiled classes on the class path. */
    private static List<Class<?>> bindingClasses() throws Exception {
        Set<String> names = new TreeSet<>();
        ClassLoader loader = BindingInflateTest.class.getClassLoader();
        for (String pkg : PACKAGES) {
            Enumeration<URL> dirs = loader.getResources(pkg.replace('.', '/'));
            while (dirs.hasMoreElements()) {
                File[] files = new File(dirs.nextElement().toURI()).listFiles();
                for (File file : files == null ? new File[0] : files) {
                    String name = file.getName();
                    if (name.endsWith("Binding.class")) {
                        names.add(pkg + "." + name.substring(0, name.length() - ".class".length()));
                    }
                }
            }
        }
        List<Class<?>> found = new ArrayList<>();
        for (String name : names) {
            found.add(Class.forName(name, false, loader));
        }
        return found;
    }
}
