package app.viewer

/**
 * Marks a screen that opens over a filtered list to show content; lists refresh their filter when
 * one is attached.
 */
interface ContentFragment
