/*
 * Inflates the registration form and wires its agreement text, email preference checkboxes, back
 * link and sign-up button to listener classes that take this view. An XML flag switches it to a
 * sign-up mode that hides the credential fields and the button. Otherwise it resolves the user's
 * country from the service's eligibility state, fetching the status asynchronously when the state
 * lacks one. A US country pre-checks the email options and opens the promo section. The
 * subscription made for that fetch is disposed when the view leaves the window.
 */
package com.evsanor.pressreader.android.accounts.registration.view

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.account.SubscriptionState
import app.ext.hide
import app.ext.show
import app.listeners.ActionClickListener
import app.listeners.DisclaimerClickListener
import app.listeners.EmailPromoCheckListener
import app.listeners.NewsDigestCheckListener
import app.listeners.NewsletterToggleListener
import app.listeners.SettingsCheckListener
import app.listeners.ToolbarClickListener
import app.newspaper.ui.ServiceLocator
import app.storage2.LinkMovementHelper
import com.evsanor.pressreader.android.view.URLSpanNoUnderline
import com.evsanor.zubeteandroid.R
import java.util.Locale
import app.di4.AppContainer
import app.catalog4.SubscriptionStatusClient
import config.AppConfiguration

class CreateAccountView : LinearLayout {
    lateinit var userEmailPromo: CheckBox
    lateinit var userEmailNewsDigest: CheckBox
    private lateinit var commonPromoCheckBox: CheckBox
    lateinit var cookiePolicy: CheckBox

    lateinit var signUpButton: Button
    private lateinit var userAgreeText: TextView
    private lateinit var userAgreeText2: TextView

    lateinit var arrow: ImageView
    lateinit var emailPromoContainer: View

    @JvmField
    var listener: Listener? = null
    /**
     * Property initializers run before the constructor bodies, so the configuration is already
     * read when init checks the registration options.
     */
    private val settings: AppConfiguration = AppContainer.peekInstance().appConfiguration
    /**
     * Holds the status subscription started in init so onDetachedFromWindow can cancel it.
     */
    private val disposables = io.reactivex.rxjava3.disposables.CompositeDisposable()

    interface Listener {
        fun onSignUpRequested()
        fun onBackToSignIn()
    }

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs)
    }

    private fun getResourceString(id: Int): String =
            AppContainer.peekInstance().context.getString(id)

    /**
     * Acts only on an exact "US"; null, empty or other codes leave the boxes as they are. Each
     * matching call clicks the arrow again, running its ActionClickListener.
     */
    private fun applyCountryDefaults(country: String?) {
        if ("US" == country) {
            userEmailPromo.isChecked = true
            userEmailNewsDigest.isChecked = true
            commonPromoCheckBox.isChecked = true
            this.arrow.performClick()
        }
    }

    /**
     * The order matters: attributes are read first, then the layout is inflated, and only then are
     * the lateinit fields bound. The sign-up branch below uses commonPromoCheckBox and arrow, so
     * both must be assigned before it.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        var showAsSignUp = false
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.CreateAccountView)
            // Index 0 of the CreateAccountView styleable is the sign-up flag; without attrs it
            // stays false.
            showAsSignUp = typedArray.getBoolean(0, showAsSignUp)
            typedArray.recycle()
        }

        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.create_account_view, this)

        signUpButton = findViewById(R.id.create_account_process_button)
        userAgreeText = findViewById(R.id.user_agree_text)
        userAgreeText2 = findViewById(R.id.user_agree_text2)
        cookiePolicy = findViewById(R.id.cb_cookie_policy)
        // The linked-agreement layout shows the second text and the cookie checkbox. The sign-up
        // button starts disabled, and the checkbox gets a change listener.
        if (settings.registration.showLinkedAgreement) {
            userAgreeText.hide()
            userAgreeText2.show()
            cookiePolicy.show()
            userAgreeText2.movementMethod = LinkMovementHelper.factory.create(context)
            @Suppress("DEPRECATION")
            userAgreeText2.text = Html.fromHtml(getResourceString(R.string.registration_agree_text))
            cookiePolicy.movementMethod = LinkMovementHelper.factory.create(context)
            @Suppress("DEPRECATION")
            cookiePolicy.text = Html.fromHtml(getResourceString(R.string.registration_agree_text2))
            signUpButton.isEnabled = false
            cookiePolicy.setOnCheckedChangeListener(SettingsCheckListener(this, 0))
        } else {
            userAgreeText.show()
            userAgreeText2.hide()
            cookiePolicy.hide()
            userAgreeText.movementMethod = LinkMovementHelper.factory.create(context)
            @Suppress("DEPRECATION")
            val text = Html.fromHtml(getResourceString(R.string.registration_agree_text)) as Spannable
            URLSpanNoUnderline.removeUnderlines(text)
            userAgreeText.text = text
        }

        findViewById<View>(R.id.back_to_sign_in).setOnClickListener(ToolbarClickListener(this, 0))

        userEmailPromo = findViewById(R.id.user_email_promo)
        // The label is built as a title, a line break, then the description in a font tag.
        // Locale.US keeps the formatting independent of the device locale. The description's
        // placeholder is filled with the app name.
        userEmailPromo.text = Html.fromHtml(String.format(Locale.US, "%s<br/><font color=\"%s\">%s</font>",
                getResourceString(R.string.offers_and_promotions),
                resources.getColor(android.R.color.secondary_text_dark),
                String.format(resources.getString(R.string.offers_and_promotions_description), resources.getString(R.string.app_name))))

        userEmailNewsDigest = findViewById(R.id.user_email_newsdigest)
        userEmailNewsDigest.text = Html.fromHtml(String.format(Locale.US, "%s<br/><font color=\"%s\">%s</font>",
                getResourceString(R.string.news_digest),
                resources.getColor(android.R.color.secondary_text_dark),
                getResourceString(R.string.news_digest_description)))

        signUpButton.setOnClickListener(DisclaimerClickListener(this, 0))

        arrow = findViewById(R.id.user_email_communication_arrow)
        emailPromoContainer = findViewById(R.id.email_promo_container)
        arrow.setOnClickListener(ActionClickListener(this, 0))

        commonPromoCheckBox = findViewById(R.id.user_email_communication)
        commonPromoCheckBox.setOnCheckedChangeListener(NewsletterToggleListener(this))

        userEmailPromo.setOnCheckedChangeListener(EmailPromoCheckListener(this))
        userEmailNewsDigest.setOnCheckedChangeListener(NewsDigestCheckListener(this))

        // setPadding returns Unit, so the let result is never null and the run block runs only
        // when main_frame_view is missing from the layout. In that case the common toggle and
        // arrow are hidden, and the promo container is shown directly.
        if (showAsSignUp) {
            findViewById<View>(R.id.new_user_header).hide()
            findViewById<View>(R.id.user_email).hide()
            findViewById<View>(R.id.user_pwd).hide()
            signUpButton.hide()
            userAgreeText.hide()
            findViewById<View>(R.id.main_frame_view)?.let {
                it.setPadding(0, 0, 0, 0)
            } ?: run {
                commonPromoCheckBox.hide()
                arrow.hide()
                emailPromoContainer.show()
                findViewById<View>(R.id.main_frame).setPadding(0, 0, 0, 0)
            }
        }

        //============ try to resolve selected country
        var subscriptionState: SubscriptionState?
        val service = ServiceLocator.getService()
        // Country lookup is skipped in sign-up mode and when no service is available.
        if (!showAsSignUp && service != null) {
            subscriptionState = service.eligibilityState
            // When the status is missing or has no country, it is fetched, observed on the main
            // thread because applyCountryDefaults touches views, and its country is applied when
            // it arrives.
            if (subscriptionState == null || subscriptionState.country == null) {
                // fetch the status, deliver it on the main thread and apply its country
                val observer = SubscriptionStatusClient.subscriptionStatusObservable(service)
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe { userSubscriptionStatus: SubscriptionState ->
                        applyCountryDefaults(userSubscriptionStatus.country)
                    }
                disposables.add(observer)
            }
            // The state is read again and applied right away in every case; a missing state or
            // country becomes "", which matches no country.
            subscriptionState = service.eligibilityState
            applyCountryDefaults(subscriptionState?.country ?: "")
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Only ever unchecks the common box, when both individual options are off; it never checks it.
     */
    fun syncCommonPromoCheckBox() {
        if (!userEmailPromo.isChecked && !userEmailNewsDigest.isChecked) {
            commonPromoCheckBox.isChecked = false
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels a status fetch that is still pending so its callback cannot touch this view
        // after detach.
        disposables.dispose()
    }
}
