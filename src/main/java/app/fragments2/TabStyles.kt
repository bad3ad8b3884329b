package app.fragments2

import app.navigation.NavigationBarController

/** The labels of the bottom bar's buttons. */
class TabStyles : NavigationBarController.ButtonMapper by NavigationBarController.ButtonLabels()
