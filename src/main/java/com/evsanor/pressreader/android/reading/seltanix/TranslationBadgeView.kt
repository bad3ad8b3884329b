package com.evsanor.pressreader.android.reading.seltanix

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.account.Resource

/**
 * The badge over a translated article: shown while a translation loads and once one is applied,
 * hidden otherwise. Its mode tells whether the translation was made automatically.
 */
class TranslationBadgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    enum class TranslationMode { TRANSLATION, AUTO_TRANSLATION }

    var translationMode = TranslationMode.TRANSLATION

    fun setMode(mode: TranslationMode) {
        translationMode = mode
    }

    fun setResource(resource: Resource<Boolean>) {
        val shown = resource is Resource.LoadingResource ||
                resource is Resource.SuccessResource && resource.data
        visibility = if (shown) VISIBLE else GONE
    }
}
