/*
 * Builds the auto-translation settings screen from the repository held by the view model. onAttach
 * fetches the factory that the lazily created view model needs, so the view model is only usable
 * after attach. setupViews sets two checkboxes from stored state, attaches their listeners, and
 * adds one row to optionsContainer per stored language pair. Each row's delete button opens a
 * confirmation dialog whose positive button hands the pair and the row view to PairDeleteListener.
 * The "translation_open" argument controls whether the root fits system windows and whether the
 * toolbar is shown.
 */
package autotranslate2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.autotranslate.AutoTranslationLanguagePair
import com.evsanor.pressreader.android.settings.ui.view.AutoTranslationPairSettingsView
import com.evsanor.zubeteandroid.R
import app.databinding.FragmentAutoTranslateSettingsBinding
import devicemanagement.DialogDismissListener
import html.fromHtml
import injection.SettingsComponent
import injection.SettingsComponentImpl
import java.util.Locale
import app.listeners.ActionClickListener
import app.listeners.DisclaimerClickListener
import app.listeners.SettingsCheckListener
import app.viewer.BaseBindingFragment

class AutoTranslateSettingsFragment : BaseBindingFragment<FragmentAutoTranslateSettingsBinding>() {

    /**
     * Read once from the arguments. A missing bundle or key gives false, which hides the toolbar
     * and leaves fitsSystemWindows off.
     */
    private val translationOpen by lazy {
        arguments?.getBoolean("translation_open") ?: false
    }

    /**
     * Assigned in onAttach. Reading viewModel before that throws, because the factory lambda below
     * reads this lateinit.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    /**
     * Created on first access through the factory, then kept for the fragment's view model store.
     */
    val viewModel: AutoTranslateSettingsViewModel by viewModels { viewModelProvider }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Takes the view model factory from the settings component
        viewModelProvider = (SettingsComponent.Holder.get() as SettingsComponentImpl).viewModelFactoryProvider.get()
    }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentAutoTranslateSettingsBinding
        get() = FragmentAutoTranslateSettingsBinding::inflate

    override fun setupViews(binding: FragmentAutoTranslateSettingsBinding): Unit = with(binding) {
        binding.apply {
            root.fitsSystemWindows = translationOpen
            // Read once while building the views. The prompt controls below are disabled from this
            // snapshot only.
            val autoTranslationEnabled = viewModel.autoTranslationRepository.isEnabled()
            // Checked state is set before each listener is attached, so restoring the stored
            // values fires no callback.
            autoTranslateCheckBox.isChecked = autoTranslationEnabled
            autoTranslateCheckBox.setOnCheckedChangeListener(SettingsCheckListener(this@AutoTranslateSettingsFragment, 1))
            // The prompt checkbox reads the preference directly. An unset key defaults to checked.
            autoTranslatePromptCheckBox.isChecked = viewModel.autoTranslationRepository.storage.preferences
                .getBoolean("can_offer_auto_translation", true)
            autoTranslatePromptCheckBox.setOnCheckedChangeListener(AllowToggleListener(this@AutoTranslateSettingsFragment))

            // Only disables the controls. Nothing in this method re-enables them when the feature
            // is on.
            if (!autoTranslationEnabled) {
                autoTranslatePromptTextView.isEnabled = false
                autoTranslatePromptCheckBox.isEnabled = false
            }

            disclaimerTextView.setOnClickListener(DisclaimerClickListener(this@AutoTranslateSettingsFragment, 1))

            // Adds one row per stored pair, in iteration order. An empty collection leaves
            // optionsContainer with no rows.
            viewModel.autoTranslationRepository.storage.autoTranslationLanguagePair.forEach { pair ->
                val optionsContainerCopy = optionsContainer
                val pairView = AutoTranslationPairSettingsView(requireContext()).apply {
                    layoutParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                }

                // Builds a new dialog on each click. Locale display names follow the default
                // locale, so in an English locale the codes "en" and "fr" give "English" and
                // "French". The message reuses the from/to string shown on the row.
                val handleDeleteClick: (AutoTranslationLanguagePair) -> Unit = { languagePair ->
                    val sourceLanguageCode = languagePair.sourceLanguageCode
                    val fromLanguage = Locale(sourceLanguageCode).displayName
                    val targetLanguageCode = languagePair.targetLanguageCode
                    val toLanguage = Locale(targetLanguageCode).displayName

                    AlertDialog.Builder(requireContext(), R.style.Theme_Pressreader_Info_Dialog_Alert)
                        .setTitle(R.string.pref_auto_translate_delete_alert_title)
                        .setMessage(
                            requireContext().fromHtml(
                                getString(R.string.pref_auto_translate_from_to_option, fromLanguage, toLanguage)
                            )
                        )
                        .setPositiveButton(
                            getString(R.string.pref_auto_translate_delete_alert_positive_button),
                            PairDeleteListener(
                                this@AutoTranslateSettingsFragment,
                                toLanguage,
                                fromLanguage,
                                languagePair,
                                optionsContainerCopy,
                                pairView
                            )
                        )
                        .setNegativeButton(
                            getString(R.string.pref_auto_translate_delete_alert_negative_button),
                            DialogDismissListener.DISMISS_SECOND
                        )
                        .create()
                        .show()
                }

                // Unknown language codes still produce a display name, because Locale accepts any
                // string.
                val pairFromLanguage = Locale(pair.sourceLanguageCode).displayName
                val pairToLanguage = Locale(pair.targetLanguageCode).displayName
                pairView.languagePairTextView.text = pairView.context.fromHtml(
                    pairView.context.getString(
                        R.string.pref_auto_translate_from_to_option,
                        pairFromLanguage,
                        pairToLanguage
                    )
                )
                // Each row passes its own pair, captured per forEach iteration, so a delete
                // affects only that pair.
                pairView.deleteButton.setOnClickListener { handleDeleteClick(pair) }
                optionsContainerCopy.addView(pairView)
            }

            // The toolbar stays hidden unless the flag is set. Its navigation click is then routed
            // to ActionClickListener.
            if (translationOpen) {
                toolbar.visibility = View.VISIBLE
                toolbar.setNavigationOnClickListener(ActionClickListener(this@AutoTranslateSettingsFragment, 5))
            }
        }
    }
}
