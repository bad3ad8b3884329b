package io.jalbetix.androidsdk.publication

/** A position in the publication, as the web view reports it (start and end of a selection). */
class Locator
