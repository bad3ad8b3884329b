/*
 * Presents the purchase and access options for premium content and routes the user's choices into
 * a payment view model. The view model is built lazily through a factory that is assigned only in
 * onAttach, so nothing may read it before then. onCreateView picks one of two layouts by a boolean
 * resource, connects the view model's navigation events to dialogs, account screens and the
 * purchase flow, and waits for issuesResource to emit payment data. Each emission that carries
 * data hides the spinner and rebuilds the product rows through bindProducts. onDestroyView
 * releases the trial manager, the subscriptions and the cached purchase flow's resources.
 */
package app.subscription

import io.reactivex.rxjava3.disposables.CompositeDisposable

import accounts.ViewClickListener
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.billing2.NewsAction
import app.billing2.PaymentData
import app.billing2.PaymentViewModel
import app.billing2.applyOrderDetails
import app.billing2.downloadAvailableNewspaper
import app.billing2.openAvailableNewspaper
import app.books.flow.IssueLoader
import app.di4.AppContainer
import app.iap.IapMapper
import app.navigation.ResultListener
import app.newspaper.ui.IdleTimeoutActivity
import app.onboarding.TrialManager
import app.viewer.BaseFragment
import app.views.ItemBinding
import publications.hub.AuthorizationCallback
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.view.URLSpanNoUnderline
import com.evsanor.zubeteandroid.R
import dialogs.ConfirmationPrompt
import dialogs.ServicePicker
import androidx.fragment.app.createViewModelLazy
import app.di.AppInitializer
import androidx.core.content.ContextCompat
import insets.InsetsHelper
import issues.IssueAdapter
import links.LinkHandler
import subscription.offer.ProductOffer
import authorization.DialogClickListener
import app.account.Resource
import device.DeviceUtils
import java.util.Objects

/**
 * Also acts as a ResultListener, so results routed to it by the navigation layer reach the same
 * view-model handler as platform activity results.
 */
open class PaymentOptionsFragment : BaseFragment(), ResultListener
{
    companion object
    {
        private const val DEFAULT_FLAGS = 0
    }

    // The app component supplies this in onAttach. The lambda passed to createViewModelLazy reads
    // it only when viewModel is first accessed, so the init block can refer to it before it is
    // set. If the app component is null, it stays unassigned.
    private lateinit var viewModelProvider : ViewModelProvider.Factory

    // Built in init. Its store and its creation extras come from one owner that is resolved lazily
    // and shared by both providers.
    private val viewModelLazy : ViewModelLazy<PaymentViewModel>

    internal val viewModel : PaymentViewModel
        get() = viewModelLazy.value

    internal var selectedProduct : ProductOffer? = null

    private lateinit var toolbar : Toolbar

    private lateinit var progressBar : ProgressBar

    // The outer container, made visible once data arrives. productView, found inside it, receives
    // the per-product rows and is the parent used when inflating them.
    private lateinit var productList : ViewGroup

    private lateinit var productView : ViewGroup

    // Created on first need by getPurchaseFlow and torn down in onDestroyView.
    private var purchaseFlow : IssueLoader? = null

    // Found only in the purchase-options layout and stays null in the no-payment layout, which
    // bindProducts tolerates with a safe call.
    private var productTitle : TextView? = null

    // Read from the "get_issues_result" argument in both layouts. It supplies the title, the
    // in-app products and the service name that isSignInRequired uses.
    internal var issuesResponse : GetIssuesResponse? = null

    internal var trialManager : TrialManager? = null

    private lateinit var iapMapper : IapMapper

    // onDestroyView clears it rather than disposing it, so it can still take subscriptions if the
    // view is created again.
    internal val disposables = CompositeDisposable()

    // Used only as a holder for view lookups, outside any RecyclerView. Every view passed in must
    // contain all four ids, because each lookup is assigned to a non-null property and a missing
    // one fails during construction.
    private class ProductViewHolder(root : View) : RecyclerView.ViewHolder(root)
    {
        var rootView : View = root

        val titleView : TextView = root.findViewById(R.id.product_title)

        val descriptionView : TextView = rootView.findViewById(R.id.product_description)

        val priceView : TextView = rootView.findViewById(R.id.product_price)

        val logoView : ImageView = rootView.findViewById(R.id.product_logo)
    }

    init
    {
        val fragmentProvider = FragmentProvider(this)
        // LazyThreadSafetyMode.NONE adds no locking, so the owner must be resolved from a single
        // thread, as the main-thread fragment callbacks are.
        val ownerLazy = lazy(LazyThreadSafetyMode.NONE, ViewModelOwnerProvider(fragmentProvider))

        @Suppress("UNCHECKED_CAST")
        viewModelLazy = createViewModelLazy(PaymentViewModel::class, ViewModelStoreProvider(ownerLazy), CreationExtrasProvider(ownerLazy)) { viewModelProvider } as ViewModelLazy<PaymentViewModel>
    }

    private fun setupToolbar(view : View, titleResId : String)
    {
        toolbar = view.findViewById(R.id.toolbar)
        view.findViewById<TextView>(R.id.dialog_title).text = titleResId
        val button = toolbar.findViewById<ImageView?>(R.id.dialog_close)
        // The close button is optional in the layout. When it is present, tapping it delivers
        // result code 0 with no data; without it, the toolbar only shows the title.
        if (button != null)
        {
            button.setImageResource(R.drawable.ic_close)
            button.setOnClickListener { deliverResult(0, null) }
        }
    }

    override fun onAttach(context : Context)
    {
        super.onAttach(context)

        AppInitializer.getAppComponent()?.let {
            viewModelProvider = it.settingsProvider.get()
        }
        // Created here because a Context is first available now. renderProductRows uses it to turn
        // product details into display text.
        iapMapper = IapMapper(context)
    }

    override fun onCreateView(
        inflater : LayoutInflater,
        container : ViewGroup?,
        savedInstanceState : Bundle?
    ) : View
    {
        // The arguments reach the view model before any of its data is observed. An absent bundle
        // is replaced with an empty one, so the view model always receives a non-null Bundle.
        viewModel.setArguments(arguments ?: Bundle())

        var view : View

        // When true, inflates the purchase layout with the spinner and product list. When false,
        // inflates the no-payment layout, which offers the gift and sign-in rows instead.
        if (resources.getBoolean(R.bool.enable_purchase_options))
        {
            view = inflater.inflate(R.layout.payment_options, container, false)
            setupToolbar(view, getString(R.string.select_product))
            productTitle = view.findViewById(R.id.product_title)
            productList = view.findViewById(R.id.products_items_view)
            productView = productList.findViewById(R.id.products_view)
            // Required view; looked up but not used further
            val productContainer : ViewGroup = view.findViewById(R.id.products_parent_view)
            progressBar = view.findViewById(R.id.products_loading_view)
            issuesResponse = arguments?.getParcelable("get_issues_result")
        }
        else
        {
            view = inflater.inflate(R.layout.payment_options_nopayment, container, false)
            setupToolbar(view, getString(R.string.premium_content))
            productList = view.findViewById(R.id.products_items_view)
            productView = productList.findViewById(R.id.products_view)
            // Required view; looked up but not used further
            val productContainer : ViewGroup = view.findViewById(R.id.products_view)
            issuesResponse = arguments?.getParcelable("get_issues_result")

            // Gift row: tapping it sends code 3 through ViewClickListener, and it is shown only
            // when the gift-button flag is on. If bindProducts later runs, it replaces this row's
            // title and click listener.
            val socialNetworks = view.findViewById<View>(R.id.product_find_access)
            socialNetworks.let {
                with(ProductViewHolder(it)) {
                    logoView.visibility = View.VISIBLE
                    descriptionView.visibility = View.VISIBLE

                    titleView.setText(R.string.nearby_gifts)
                    descriptionView.setText(R.string.nearby_gifts_description)

                    logoView.setImageResource(R.drawable.i_hotspot)
                    logoView.setColorFilter(AppContainer.peekInstance().context.resources.getColor(R.color.pressreader_main_green))

                    itemView.setOnClickListener(ViewClickListener(this@PaymentOptionsFragment, 3))
                }

                it.visibility =
                    if (AppContainer.peekInstance().appConfiguration.featureViewerFlags.enableGiftButton)
                        View.VISIBLE
                    else
                        View.GONE
            }

            // Sign-in row: tapping it passes a null result to AuthorizationCallback. It is shown
            // only while isSignInRequired returns true at creation time.
            val signInLayout = view.findViewById<View>(R.id.product_sign_in)
            signInLayout.let {
                with(ProductViewHolder(it)) {
                    logoView.visibility = View.VISIBLE
                    descriptionView.visibility = View.VISIBLE

                    titleView.setText(R.string.sing_in)
                    descriptionView.setText(R.string.sing_in_description)

                    logoView.setImageResource(R.drawable.ic_user)
                    logoView.setColorFilter(AppContainer.peekInstance().context.resources.getColor(R.color.pressreader_main_green))

                    itemView.setOnClickListener { AuthorizationCallback(this@PaymentOptionsFragment).onAuthorizationResult(null) }
                }

                it.visibility =
                    if (isSignInRequired())
                        View.VISIBLE
                    else
                        View.GONE
            }
        }

        InsetsHelper.applyWindowInsets(view)

        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed and
        // is registered again with each new view.
        viewModel.navigationEvents.observe(
            viewLifecycleOwner,
            FunctionWrapper {
                when (it)
                {
                    is NewsAction.Finish -> deliverResult(it.code, null)

                    is NewsAction.OpenScreen ->
                    {
                        with (AppContainer.peekInstance().favoritesStore)
                        {
                            // Only the authorize and register screens are handled. Any other
                            // screen is ignored.
                            when (it.screen)
                            {
                                NewsAction.AccountScreen.AuthorizeAccount -> openAuthorization(
                                    getDialogRouter(),
                                    it.args,
                                    it.requestCode
                                )

                                NewsAction.AccountScreen.RegisterAccount -> openRegistration(
                                    getDialogRouter(),
                                    it.args,
                                    it.requestCode
                                )

                                else -> {}
                            }
                        }
                    }

                    is NewsAction.OpenAvailableNewspaper -> getActivityAsBase()?.let { a -> it.openAvailableNewspaper(a) }
                    is NewsAction.DownloadAvailableNewspaper -> getActivityAsBase()?.let { a -> it.downloadAvailableNewspaper(a) }

                    is NewsAction.StartOrder ->
                    {
                        // If no purchase flow can be obtained, the action is dropped and its
                        // completion is never called. The callback is attached before
                        // applyOrderDetails, so it is already in place when the order details are
                        // applied.
                        getPurchaseFlow()?.let { i ->
                            // The order's result goes to the action's completion.
                            i.pendingCallbackAlt = object : app.account.OrderHelper.ConfirmCallback {
                                override fun onResult(result: Boolean) = it.completion(result)
                            }
                            it.applyOrderDetails(i)
                        }
                    }

                    is NewsAction.SelectService ->
                    {
                        // Shown only while the activity is not finishing, so no picker opens on a
                        // closing screen.
                        if (!isFinishing) ServicePicker.show(
                            requireActivity(),
                            it.allServices,
                            it.callback
                        )
                    }

                    is NewsAction.ShowNetworkError -> if (!isFinishing)
                    {
                        ConfirmationPrompt.show(
                            requireActivity(),
                            ActionInvoker(it),
                            ScreenRefresher(this)
                        )
                    }

                    is NewsAction.OpenPaymentConfirmation ->
                    {
                        getDialogRouter()
                    }

                    else -> {}
                }
            }
        )

        with (viewModel.issuesResource)
        {
            observe(viewLifecycleOwner, FunctionWrapper {
                // An emission with no data, either a null resource or a resource whose data is
                // null, leaves the spinner and list as they are. Only actual payment data triggers
                // a rebuild.
                val data = (it as Resource<*>?)?.getData() as PaymentData?

                if (data != null)
                {
                    progressBar.visibility = View.GONE
                    productList.visibility = View.VISIBLE

                    bindProducts(data)
                }
            })
        }

        return view
    }

    override fun onResult(requestCode : Int, resultCode : Int, data : Intent?)
    {
        // Forwards to the same view-model handler as onActivityResult, so a result is handled the
        // same way whichever route delivers it.
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode : Int, resultCode : Int, data : Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)

        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView()
    {
        super.onDestroyView()

        // The trial manager's subscriptions are cleared and the reference is dropped, so a
        // recreated view starts without it.
        trialManager?.let {
            it.clearDisposables()
            trialManager = null
        }

        disposables.clear()

        // Releases the flow's subscription, pending callback, controller subscriptions and dialog.
        // The cached instance itself stays in purchaseFlow.
        purchaseFlow?.let {i ->
            i.subscription?.dispose()
            i.pendingCallback = null
            i.controller?.clearDisposables()
            i.disposables?.dispose()
            i.dismissDialog()
        }
    }

    // Renders one row per offer in data.items into a separate featured container. If the current
    // layout has no such container, the method does nothing.
    private fun renderFeaturedProducts(data : PaymentData, rootView : View)
    {
        val container = rootView.findViewById<ViewGroup>(R.id.featured_products)
        if (container != null)
        {
            // Cleared on each call, so repeated emissions replace the featured rows instead of
            // duplicating them.
            container.removeAllViews()
            data.items.forEach {offer ->
                val rootView = LayoutInflater.from(productView.context).inflate(R.layout.payment_product_info, productView, false)
                val ocl = ActionClickListener(this, offer, 0)
                val holder = ProductViewHolder(rootView)
                holder.titleView.text = offer.title
                holder.descriptionView.setText(R.string.product_unlimited_issues)
                holder.priceView.text = offer.price
                holder.descriptionView.visibility = View.VISIBLE
                holder.priceView.visibility = View.VISIBLE

                // Trial offers show two descriptions filled from string templates, hide the price,
                // and show a subscribe button that shares the row's click listener.
                if (offer.isTrial())
                {
                    // Set description
                    var template = rootView.resources.getString(R.string.pressreader_7day_trial_2018_list_description)
                    val description = offer.fillTemplate(template)
                    with (rootView.findViewById<TextView>(R.id.promo_description))
                    {
                        text = description
                        visibility = View.VISIBLE
                    }

                    template = rootView.resources.getString(R.string.pressreader_7day_trial_2018_list_description_date_price)
                    val descriptionDatePrice = offer.fillTemplate(template)
                    with(rootView.findViewById<TextView>(R.id.promo_description_date_price)) {
                        text = descriptionDatePrice
                        visibility = View.VISIBLE
                    }

                    holder.priceView.visibility = View.GONE

                    with (rootView.findViewById<View>(R.id.promo_subscribe)) {
                        visibility = View.VISIBLE
                        setOnClickListener(ocl)
                    }
                }

                holder.itemView.setOnClickListener(ocl)

                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The margin is 10 dp truncated to pixels. For example, density 2.0 gives 20 px,
                // and density 2.625 gives 26.25, which becomes 26 px.
                params.bottomMargin = (10 * DeviceUtils.density).toInt()

                container.addView(rootView, params)
            }
        }
    }

    private fun renderProductRows()
    {
        // Products are ordered by IapProductComparator. A missing response, a missing product list
        // or an empty one adds nothing here, though the caller still renders the featured
        // products.
        val list = issuesResponse?.iapProducts?.sortedWith(IapProductComparator())

        if (list.isNullOrEmpty())
            return

        for (product in list)
        {
            val rootView : View

            // A product with categories gets the bundle layout with an issue carousel. Otherwise
            // it gets a plain row showing name and price.
            if (product.categories.isNotEmpty())
            {
                rootView = LayoutInflater.from(productView.context).inflate(R.layout.payment_product_bundle, productView, false).let {
                    with (ItemBinding.bind(it))
                    {
                        // If productDetails is null, info is null, and the title, description,
                        // payment text and button text are all set to null.
                        val info = product.productDetails?.let { it1 -> iapMapper.map(it1) }

                        tvTitle.text = info?.title
                        tvDescription.text = info?.description
                        tvPaymentInfo.text = info?.paymentInfo
                        val res = resources
                        val edgePadding = res.getDimensionPixelOffset(R.dimen.publications_edge_padding)
                        val itemWidth = res.getDimensionPixelOffset(R.dimen.bundle_payment_options_publication_width)
                        btnSubscribe.text = info?.subscribeButtonText
                        rvIssues.addItemDecoration(EdgePaddingDecoration(edgePadding))
                        // The carousel receives the service name from the view model's issue
                        // response, or an empty string when there is no service.
                        rvIssues.adapter = IssueAdapter(requireContext(), product.categories, viewModel.issueResponse.service?.getName().orEmpty(), itemWidth)

                        btnSubscribe.setOnClickListener { viewModel.purchaseProduct(requireActivity(), product) }

                        root
                    }
                }
            }
            else
            {
                val view = LayoutInflater.from(productView.context).inflate(R.layout.payment_product_info, productView, false)
                val holder = ProductViewHolder(view)
                // This cast requires productView to produce LinearLayout params for children
                // inflated against it.
                val params = holder.rootView.layoutParams as LinearLayout.LayoutParams
                params.setMargins(0, (10 * DeviceUtils.density).toInt(), 0, 0)

                with (holder)
                {
                    titleView.setText(R.string.product_buy_with_play)
                    descriptionView.text = product.name
                    priceView.text = product.productPrice
                    descriptionView.visibility = View.VISIBLE
                    logoView.visibility = View.VISIBLE
                    priceView.visibility = View.VISIBLE
                    itemView.setOnClickListener(app.fragments.ActionClickListener(this@PaymentOptionsFragment, product, 1))
                }

                rootView = holder.rootView
            }

            // Rows are appended in sorted order. bindProducts clears productView beforehand, so
            // rows from an earlier call do not remain.
            productView.addView(rootView)
        }
    }

    protected fun setupSignInPrompt(rootView : View)
    {
        // The container's visibility is evaluated once per call, so it reflects the account state
        // at the time of binding.
        with (rootView.findViewById<View>(R.id.product_sign_in_container))
        {
            visibility = if (isSignInRequired()) View.VISIBLE else View.GONE
        }

        with (rootView.findViewById<TextView>(R.id.product_sign_in))
        {
            // The HTML string's links lose their underlines, and LinkHandler routes taps on them
            // to an AuthorizationCallback for this fragment.
            text = (Html.fromHtml(AppContainer.peekInstance().context.getString(R.string.sign_in_now)) as Spannable).also { URLSpanNoUnderline.removeUnderlines(it) }
            movementMethod = LinkHandler.create(AuthorizationCallback(this@PaymentOptionsFragment))
            setLinkTextColor(ContextCompat.getColor(requireContext(), R.color.pressreader_main_green))
        }
    }

    /** Shows the spinner over an empty product list while the bundles load. */
    protected fun setupLoadingBundlesView()
    {
        productView.removeAllViews()
        progressBar.visibility = View.VISIBLE
    }

    // Rebuilds the screen in a fixed order: title, product rows, featured products, the
    // find-access row, the footer, the gift layout's visibility and then the sign-in prompt.
    // requireView is safe here only because the data observer is bound to the view lifecycle.
    open fun bindProducts(data : PaymentData)
    {
        val root = requireView()

        productTitle?.let { it.text = issuesResponse?.title }
        // Clearing before rendering makes each data emission replace the rows instead of adding to
        // them.
        productView.removeAllViews()

        renderProductRows()
        renderFeaturedProducts(data, root)

        with (root.findViewById<View>(R.id.product_find_access))
        {
            val holder = ProductViewHolder(this)

            with(holder) {
                logoView.visibility = View.VISIBLE

                titleView.setText(R.string.product_find_access)
                logoView.setImageResource(R.drawable.i_hotspot)
                logoView.setColorFilter(AppContainer.peekInstance().context.resources.getColor(R.color.pressreader_main_green))

                // Replaces any listener set in onCreateView. Tapping the row now goes through
                // DialogClickListener with code 2.
                itemView.setOnClickListener(DialogClickListener(this@PaymentOptionsFragment, 2))
            }
        }

        with (root.findViewById<TextView>(R.id.product_footer))
        {
            // Footer links keep the standard LinkMovementMethod, unlike the sign-in prompt, which
            // uses LinkHandler.
            text = (Html.fromHtml(AppContainer.peekInstance().context.getString(R.string.product_footer)) as Spannable).also { URLSpanNoUnderline.removeUnderlines(it) }
            movementMethod = LinkMovementMethod.getInstance()
            setLinkTextColor(ContextCompat.getColor(requireContext(), R.color.pressreader_main_green))
        }

        with (root.findViewById<View>(R.id.product_find_access_layout))
        {
            val feature = AppContainer.peekInstance().appConfiguration.featureViewerFlags.enableGiftButton
            // The whole find-access layout follows the same gift-button flag as the gift row in
            // the no-payment layout.
            visibility = if (feature) View.VISIBLE else View.GONE
        }

        setupSignInPrompt(root)
    }

    // Returns true when the account provider for the response's service is missing or is a device
    // account, and single sign-on services are disabled. For example, a device account with single
    // sign-on off gives true, but the same account with single sign-on on gives false.
    fun isSignInRequired() : Boolean
    {
        val singleSignOnServicesEnabled = AppContainer.peekInstance().appConfiguration.accountFlags.enableSingleSignOnServices

        val currentAccountProvider = AppContainer.peekInstance().serviceManager.findServiceOrDefault(issuesResponse?.service?.getName())

        return (currentAccountProvider == null || currentAccountProvider.isDeviceAccount) && !singleSignOnServicesEnabled
    }

    // Creates the purchase flow from the host activity on first call and caches it. With no
    // activity attached, it returns null and tries again on the next call.
    private fun getPurchaseFlow() : IssueLoader?
    {
        if (purchaseFlow == null)
        {
            // The activity is cast to IdleTimeoutActivity before the navigator is created from it.
            purchaseFlow = (activity as IdleTimeoutActivity?)?.let { AppContainer.peekInstance().createNavigator(it) }
        }

        return purchaseFlow
    }
}
