package state

/** The state combined from six sources (what a six-value combining function gives). */
open class CombinedState
