package dd

import com.evsanor.pressreader.android.core.Service
import model.AccountItemActionPm
import model.AccountItemPm
import model.PremiumBannerItem
import model.ServiceModel

/**
 * Turns the services into the accounts list rows. The flags are set by the caller before [map]:
 * the banner comes first when a trial is open, the add-account row last when it is offered.
 */
class AccountPmMapper {
    var showAddAccount = false
    var trialEligible = false
    var selectedService: Service? = null
    var hasUnactivatedServices = false

    fun map(services: List<Service>): List<ServiceModel> {
        val rows = ArrayList<ServiceModel>()
        if (trialEligible) rows.add(PremiumBannerItem)
        services.mapTo(rows) { service ->
            AccountItemPm(
                service = service,
                title = service.getLabel(),
                count = service.userName,
                avatarUrl = null,
                selected = service == selectedService,
                enabled = service.enabled || hasUnactivatedServices
            )
        }
        if (showAddAccount) rows.add(AccountItemActionPm(""))
        return rows
    }
}
