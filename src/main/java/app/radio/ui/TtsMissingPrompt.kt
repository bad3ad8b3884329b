package app.radio.ui

import com.evsanor.zubeteandroid.R

class TtsMissingPrompt(
    private val fragment: RadioFragment
) : (Boolean) -> Unit {

    /**
     * The confirmed argument is ignored; the dialog is always shown with download and English
     * choices.
     */
    override fun invoke(confirmed: Boolean) {
        fragment.showErrorDialog(
            fragment.getString(R.string.tts_language_not_installed),
            fragment.getString(R.string.btn_download),
            fragment.getString(R.string.tts_use_english),
            com.appsflyer.internal.c0_2(fragment, 2),
            com.appsflyer.internal.b0_2(fragment, 1),
            com.appsflyer.internal.d0_2(fragment, 3)
        )
    }
}
