package device

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.view.WindowManager
import config.AppConfiguration

/**
 * Display facts of the device: density and size class, read by init() at start and again by update()
 * on a configuration change (which also takes the layout switches of the app's settings).
 */
object DeviceUtils {
    const val DEFAULT_FONT_SCALE = 1.0f

    @JvmField var density = 1f
    /** dp to px factor, the same as density. */
    @JvmField var scale = 1f
    /** The zoom at which one page pixel is one dp: 100 * zoom / defaultScale is the zoom in percent. */
    @JvmField var defaultScale = 1f
    /** Configuration.SCREENLAYOUT_SIZE_* (1 small ... 4 xlarge), under its three names. */
    @JvmField var sizeBucket = Configuration.SCREENLAYOUT_SIZE_NORMAL
    @JvmField var screenClass = Configuration.SCREENLAYOUT_SIZE_NORMAL
    @JvmField var screenSize = Configuration.SCREENLAYOUT_SIZE_NORMAL
    /** Smallest width of 600 dp and more. */
    @JvmField var isTablet = false

    private var smallestWidthDp = 360
    private var newLayout = false
    private var leftAligned = false
    private var pageNumbers = true
    private var appContext: Context? = null

    @JvmStatic fun init(context: Context) {
        appContext = context.applicationContext ?: context
        read(context)
    }

    @JvmStatic fun update(settings: AppConfiguration.Settings) {
        appContext?.let { read(it) }
        newLayout = settings.newLayout
        leftAligned = settings.leftAligned
        pageNumbers = settings.showPageNumbers
    }

    private fun read(context: Context) {
        val res = context.resources
        density = res.displayMetrics.density
        scale = density
        defaultScale = density
        val config = res.configuration
        sizeBucket = config.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        screenClass = sizeBucket
        screenSize = sizeBucket
        smallestWidthDp = config.smallestScreenWidthDp
        isTablet = smallestWidthDp >= 600
    }

    @JvmStatic fun getDensity() = density
    @JvmStatic fun isTablet() = isTablet
    @JvmStatic fun isTabletDevice() = isTablet
    @JvmStatic fun isPhoneLayout() = !isTablet
    /** Tablets show editors and pickers as dialogs, phones as screens. */
    @JvmStatic fun useDialogs() = isTablet
    @JvmStatic fun isLargeScreen() = sizeBucket >= Configuration.SCREENLAYOUT_SIZE_LARGE
    @JvmStatic fun isSmallScreen() = sizeBucket == Configuration.SCREENLAYOUT_SIZE_SMALL
    /** Less than 360 dp on the short side. */
    @JvmStatic fun isCompactDevice() = smallestWidthDp < 360
    @JvmStatic fun isNewLayout() = newLayout
    @JvmStatic fun isLeftAligned() = leftAligned
    @JvmStatic fun shouldShowPageNumbers() = pageNumbers

    /** The whole screen in pixels, system bars included. */
    @JvmStatic fun getScreenSize(context: Context): Point {
        val point = getDisplaySize(context)
        (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay?.getRealSize(point)
        return point
    }

    /** The area the app draws in, in pixels. */
    @JvmStatic fun getDisplaySize(context: Context): Point =
        context.resources.displayMetrics.let { Point(it.widthPixels, it.heightPixels) }

    @JvmStatic fun getDisplayWidth(context: Context) = getDisplaySize(context).x

    @JvmStatic fun getStatusBarHeight(context: Context) = systemDimen(context, "status_bar_height")
    @JvmStatic fun statusBarHeight(context: Context) = getStatusBarHeight(context)
    @JvmStatic fun getNavigationBarHeight(context: Context) = systemDimen(context, "navigation_bar_height")
    @JvmStatic fun getBottomInset(context: Context) = getNavigationBarHeight(context)

    private fun systemDimen(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
