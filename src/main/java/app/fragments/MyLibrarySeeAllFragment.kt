package app.fragments

import app.viewer.BaseFragment

/**
 * The full list of one My Library group; its toolbar's back action pops it from its router.
 */
class MyLibrarySeeAllFragment : BaseFragment()
