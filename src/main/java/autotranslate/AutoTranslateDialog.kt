/*
 * Shows a two-button prompt that offers to auto-translate from one language into another, or a
 * limit variant with its own texts once the repository reports that the source language has
 * reached its limit. show picks the kind once, then derives the title, message, button labels and
 * click handlers from it, reading every service from the shared AppContainer instance. Each
 * handler writes the prompt view's checkbox state into the auto-translation repository, calls
 * exactly one Listener method, then dismisses the dialog. A PRESENTED analytics event is reported
 * before the dialog is shown.
 */
package autotranslate

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.evsanor.pressreader.android.reading.seltanix.dialog.autotranslate.AutoTranslatePromptView
import com.evsanor.zubeteandroid.R
import app.cache.resources.TranslationLanguages.Language
import java.util.Locale
import analytics.AnalyticsTracker
import lp.HtmlTextHelper
import app.di4.AppContainer

class AutoTranslateDialog {

    /**
     * Holds the language pair. Both codes become Locale display names in the general texts, and
     * the general confirm saves them as a pair.
     */
    data class Content(
        val sourceLocale: Language,
        val translationLocale: Language
    )

    /**
     * Gets one callback per button press: onConfirmed for the positive button and onDismissed for
     * the negative, each called before the dialog is dismissed. Closing the dialog without a
     * button calls neither, since only button listeners are set.
     */
    interface Listener {
        fun onDismissed()
        fun onConfirmed()
    }

    enum class PromptKind {GENERAL, LIMIT_REACHED}

    fun show(
        context: Context,
        content: Content,
        flowType: AnalyticsTracker.FlowType,
        listener: Listener
    ) {

        // The limit is checked once, when show is called, so reaching the limit while the dialog
        // is open changes neither its texts nor its handlers.
        val kind =
            if (AppContainer.peekInstance().sessionDispatcher.autoTranslationRepository.hasReachedLimit(content.sourceLocale))
                PromptKind.LIMIT_REACHED
            else PromptKind.GENERAL


        val title = HtmlTextHelper.toColoredText(
            context,
            when (kind) {
                // The source display name fills the first format argument and the target the
                // second. Locale.displayName follows the device's default locale, so codes "de"
                // and "en" on an English device give "German" and "English".
                PromptKind.GENERAL -> context.getString(R.string.auto_translate_prompt_title_general)
                    .format(
                        Locale(content.sourceLocale.code).displayName,
                        Locale(content.translationLocale.code).displayName
                    )

                PromptKind.LIMIT_REACHED -> context.getString(R.string.auto_translate_prompt_title_limit_reached)
            }, R.color.colorOnSecondary
        )

        // Created before the handlers so that they can read its checkbox through isChecked when a
        // button is pressed.
        val view = AutoTranslatePromptView(context)

        view.messageView.text = HtmlTextHelper.toColoredText(
            context,
            when (kind) {
                PromptKind.GENERAL -> context.getString(R.string.auto_translate_prompt_message_general)
                    .format(
                        Locale(content.sourceLocale.code).displayName,
                        Locale(content.translationLocale.code).displayName
                    )

                PromptKind.LIMIT_REACHED -> context.getString(R.string.auto_translate_prompt_message_limit_reached)
            }, R.color.colorOnSecondary
        )

        val positiveText = when (kind) {
            PromptKind.GENERAL -> context.getString(R.string.auto_translate_prompt_button_general_positive)
            PromptKind.LIMIT_REACHED -> context.getString(R.string.auto_translate_prompt_button_limit_reached_positive)
        }
        val positiveListener = when (kind) {
            PromptKind.GENERAL -> DialogInterface.OnClickListener { dialog, it ->
                AppContainer.peekInstance().analytics.onFlowChanged(
                    true,
                    content.translationLocale.code,
                    content.sourceLocale.code,
                    flowType
                )

                val repository =
                    AppContainer.peekInstance().sessionDispatcher.autoTranslationRepository

                repository.saveLanguagePair(content.sourceLocale, content.translationLocale)
                // A checked box turns auto-translation off here (isEnabled becomes false), but
                // unlike updatePermission no DENIED event is reported.
                repository.isEnabled = !view.isChecked

                // On this path the caller is told the prompt was confirmed.
                listener.onConfirmed()

                dialog.dismiss()
            }

            PromptKind.LIMIT_REACHED -> DialogInterface.OnClickListener { dialog, it ->

                updatePermission(this, view.isChecked)

                listener.onConfirmed()
                dialog.dismiss()
            }
        }

        val negativeText = when (kind) {
            PromptKind.GENERAL -> context.getString(R.string.auto_translate_prompt_button_general_negative)
            PromptKind.LIMIT_REACHED -> context.getString(R.string.auto_translate_prompt_button_limit_reached_negative)
        }
        val negativeListener = when (kind) {
            PromptKind.GENERAL -> DialogInterface.OnClickListener { dialog, it ->
                AppContainer.peekInstance().analytics.onFlowChanged(
                    false,
                    content.translationLocale.code,
                    content.sourceLocale.code,
                    flowType
                )

                // Declining still leaves auto-translation enabled when the box is unchecked,
                // because updatePermission sets isEnabled to the negated checkbox state.
                updatePermission(this, view.isChecked)

                listener.onDismissed()
                dialog.dismiss()
            }

            PromptKind.LIMIT_REACHED -> DialogInterface.OnClickListener { dialog, it ->

                updatePermission(this, view.isChecked)

                listener.onDismissed()
                dialog.dismiss()
            }
        }

        // Reported before the dialog is created, so it counts every presentation whichever button
        // is later pressed.
        AppContainer.peekInstance()
            .analytics.onActionTaken(AnalyticsTracker.PermissionStatus.PRESENTED)



        AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
            .setTitle(title)
            .setView(view)
            .setPositiveButton(positiveText, positiveListener)
            .setNegativeButton(negativeText, negativeListener)
            .create().show()
    }

    companion object {
        // Reports a denial when the prompt is opted out of and toggles auto-translation accordingly.
        private fun updatePermission(
            dialog: AutoTranslateDialog,
            permissionDenied: Boolean
        ) {
            // With the box checked, permissionDenied is true, so DENIED is reported and isEnabled
            // becomes false. With it unchecked, nothing is reported and isEnabled becomes true.
            if (permissionDenied) {
                AppContainer.peekInstance()
                    .analytics.onActionTaken(AnalyticsTracker.PermissionStatus.DENIED)
            }

            AppContainer.peekInstance().sessionDispatcher.autoTranslationRepository.isEnabled =
                permissionDenied.not()
        }

    }
}
