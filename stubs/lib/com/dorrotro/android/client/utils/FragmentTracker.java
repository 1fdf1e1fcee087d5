/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * Routes results of background tasks to fragments by id rather than by reference, so a result
 * reaches the fragment instance that is current when it arrives. A result for an id with no
 * fragment registered (e.g. during recreation) is kept and delivered when one registers.
 * All methods run on the main thread.
 */
package com.dorrotro.android.client.utils;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FragmentTracker {

    public interface FragmentUpdater {
        void update(Fragment target);
    }

    private static final FragmentTracker instance = new FragmentTracker();

    private final Map<Integer, Fragment> fragments = new HashMap<>();
    private final Map<Integer, List<FragmentUpdater>> pendingUpdates = new HashMap<>();
    private int lastId = 0;

    private FragmentTracker() {
    }

    public static FragmentTracker getFragmentTracker() {
        return instance;
    }

    public int generateFragmentId() {
        return ++lastId;
    }

    public void onCreateViewFragment(int fragmentId, Fragment fragment) {
        fragments.put(fragmentId, fragment);
        List<FragmentUpdater> pending = pendingUpdates.remove(fragmentId);
        if (pending != null) {
            for (FragmentUpdater updater : pending) {
                updater.update(fragment);
            }
        }
    }

    public void onDetachFragment(int fragmentId) {
        fragments.remove(fragmentId);
    }

    public void updateFragment(int fragmentId, FragmentUpdater updater) {
        Fragment fragment = fragments.get(fragmentId);
        if (fragment != null) {
            updater.update(fragment);
        } else {
            List<FragmentUpdater> pending = pendingUpdates.get(fragmentId);
            if (pending == null) {
                pending = new ArrayList<>();
                pendingUpdates.put(fragmentId, pending);
            }
            pending.add(updater);
        }
    }
}
