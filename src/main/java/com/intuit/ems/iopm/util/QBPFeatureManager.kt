package com.intuit.ems.iopm.util

import android.preference.PreferenceManager
import com.intuit.ems.iopm.builder.IOPMFlavorBuilder
import com.intuit.ems.iopm.contextholder.ContextHolder
import com.intuit.ems.iopm.fragments.EmpCheckDetailsFragment
import com.intuit.ems.iopm.model.PayrollModel

/**
 * Manager for app feature state
 *
 */
class QBPFeatureManager {
    companion object {
        /**
         * A var, so any caller can change the limit. The paycheck PDF feature stays on only while
         * the ignore count is below it, e.g. counts 0 to 2 with the default of 3.
         */
        var FEATURE_FTU_MAX_COUNT = 3

        /**
         * Backed by the "enableCache" key in the default shared preferences and false when unset.
         * apply() writes asynchronously, so a new value is visible at once but may not yet be on
         * disk.
         */
        @JvmStatic
        var enableCacheSaving: Boolean
            get() = PreferenceManager.getDefaultSharedPreferences(ContextHolder.getContext()).getBoolean("enableCache", false)
            set(isEnabled) {
                PreferenceManager.getDefaultSharedPreferences(ContextHolder.getContext()).edit().putBoolean("enableCache", isEnabled).apply()
            }

        /**
         * Checks the feature flag for view paycheck PDF, whether the company may view
         * paycheck PDFs and whether the first-time-use ignore count is still below the maximum.
         */
        @JvmStatic
        val isViewPaycheckPDFEnabled: Boolean
            get() {
                // The compModel null check must come first: && short-circuits, so isSample and the
                // flavor lookup are never reached without a company.
                return LDFeatureFlagManager.isViewPaycheckPDFEnabled && PayrollModel.instance().compModel != null
                && !PayrollModel.instance().compModel.isSample && IOPMFlavorBuilder.instance(PayrollModel.instance().compModel).canViewPaycheckPDF()
                && EmpCheckDetailsFragment.getViewPaycheckPDFFeatureIgnoreCount() < FEATURE_FTU_MAX_COUNT
        }

        @JvmStatic
        fun saveStateOfVerifyApp(state:Boolean) {
            (PreferenceManager.getDefaultSharedPreferences(ContextHolder.getContext())).edit().putBoolean("IsPlayProtectEnabled", state).apply()
        }

    }
}
