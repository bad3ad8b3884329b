/*
 * Pairs an Auth0 logout callback that does nothing on success or failure with a set of static int
 * arrays of theme attribute ids, of the kind passed to obtainStyledAttributes. The arrays are
 * @JvmField, so Java code reads them as plain static fields, and an index into a TypedArray built
 * from one of them follows the order of ids in that array.
 */
package app.fragment.listeners

import com.auth0.android.authentication.AuthenticationException
import com.evsanor.zubeteandroid.R

/**
 * Logout callback whose results are ignored; also holds styleable attribute arrays.
 */
class AuthStyleableCallback : com.auth0.android.callback.Callback<Void?, AuthenticationException> {
    /**
     * The logout outcome is dropped, and LogoutClickListener goes on to deauthorize without
     * waiting for it.
     */
    override fun onSuccess(result: Void?) {

    }

    /**
     * Failures, such as no browser being able to handle the logout, are swallowed here.
     */
    override fun onFailure(error: AuthenticationException) {

    }

    companion object {
        @JvmField
        val PLACEHOLDER_ATTRS = intArrayOf(R.attr.placeholderDrawable)

        @JvmField
        val MASKED_IMAGE_ATTRS = intArrayOf(R.attr.borderDrawable, R.attr.desaturateOnPress, R.attr.maskDrawable)

        @JvmField
        val INLINE_ATTRS = intArrayOf(R.attr.inline)

        @JvmField
        val VISIBILITY_TEXT_ATTRS = intArrayOf(R.attr.need_change_visibility, R.attr.text)

        @JvmField
        val SHOW_PLACEHOLDER_ATTRS = intArrayOf(R.attr.showPlaceholder)

        @JvmField
        val ROUNDED_BORDER_ATTRS = intArrayOf(
            R.attr.borderColor, R.attr.borderWidth,
            R.attr.cornerRadius, R.attr.roundOnlyTop
        )

        /**
         * Holds seventeen ids; inserting one in the middle shifts the TypedArray index of every
         * later attribute.
         */
        @JvmField
        val SEARCH_VIEW_ATTRS = intArrayOf(
            R.attr.allowBackButtonForTablet, R.attr.alwaysFocused, R.attr.backIconSmall,
            R.attr.backgroundActiveColor, R.attr.backgroundColorValue, R.attr.backgroundDefaultColor,
            R.attr.backgroundHasTextColor, R.attr.backgroundViewColor, R.attr.forceIconsColor,
            R.attr.hideKeyboardOnClose, R.attr.hintActiveColor, R.attr.hintColor, R.attr.iconsColor, R.attr.smallMag,
            R.attr.stub, R.attr.textActiveColor, R.attr.textColor
        )

        /**
         * tagAttrs below is assigned this same array object, so both names share one array.
         */
        @JvmField
        val TAG_LAYOUT_ATTRS = intArrayOf(
            R.attr.horizontalSpacing, R.attr.lineCount, R.attr.maxTagCount, R.attr.needShowDots,
            R.attr.tagBackground, R.attr.tagBottomPadding, R.attr.tagTopPadding, R.attr.verticalSpacing
        )

        /** The tag panel's attributes: the tag layout's. */
        @JvmField
        val tagAttrs = TAG_LAYOUT_ATTRS
    }
}
