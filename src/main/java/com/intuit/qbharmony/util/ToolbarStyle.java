package com.intuit.qbharmony.util;

/**
 * The toolbar style, which can be either Light, Dark, or Split.
 */
public enum ToolbarStyle {
    /**
     * Declaration order sets ordinal(); reordering changes any stored ordinal values.
     */
    Light,
    Dark,
    Split
}
