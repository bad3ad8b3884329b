package com.evsanor.pressreader.android.ui

/** The order screen's collectors name OrderFragment under this name. */
typealias NewOrderFragment = OrderFragment
