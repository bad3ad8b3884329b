package yl

import gesture.ModeParams

/** Mode parameters of the similar-articles flow: it carries no library item. */
class SimilarArticlesHandler : ModeParams()
