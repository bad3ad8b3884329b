package platform

/** Module marker for the factories that build context-backed helpers; it holds nothing. */
class AndroidModule
