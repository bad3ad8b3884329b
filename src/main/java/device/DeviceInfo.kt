package device

/** The tablet check and density, as DeviceUtils reads them. */
object DeviceInfo {
    @JvmStatic fun isTablet() = DeviceUtils.isTablet

    @JvmStatic val density get() = DeviceUtils.density
}
