/*
 * Holds typed references to the auto-translate settings views, each looked up by id once when the
 * binding is built. inflate and bind both end in the private constructor, so every instance wraps
 * a LinearLayout root.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.evsanor.zubeteandroid.R

/** Binding for fragment_auto_translate_settings. */
class FragmentAutoTranslateSettingsBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
    val autoTranslateCheckBox: CheckBox = rootView.findViewById(R.id.auto_translate_check_box)
    val autoTranslatePromptTextView: TextView = rootView.findViewById(R.id.auto_translate_prompt_text_view)
    val autoTranslatePromptCheckBox: CheckBox = rootView.findViewById(R.id.auto_translate_prompt_check_box)
    val languageTitle: TextView = rootView.findViewById(R.id.language_title)
    val languageOptions: LinearLayout = rootView.findViewById(R.id.language_options)
    val optionsContainer: LinearLayout = rootView.findViewById(R.id.options_container)
    val disclaimerTextView: TextView = rootView.findViewById(R.id.disclaimer_text_view)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = FragmentAutoTranslateSettingsBinding(view as LinearLayout)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentAutoTranslateSettingsBinding {
            // The view is inflated unattached, using the parent only for layout params, and is
            // added next only when attachToParent is true; a null parent means it is never added.
            val root = inflater.inflate(R.layout.fragment_auto_translate_settings, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }
    }
}
