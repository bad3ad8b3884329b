/*
 * Holds both ad view factories for AdvertisementFrameworkFactory to pick from.
 */
package app.di4

import app.ads.AdViewFactory

class AdvertisementFrameworks(val adManagerAdvertisementFramework: AdViewFactory,
                              val adMobAdvertisementFramework: AdViewFactory)
