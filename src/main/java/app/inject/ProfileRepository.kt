/*
 * Loads a user profile, converts its XML payload with a pluggable Converter, and keeps successful
 * responses in an in-memory cache keyed by request. getProfile and getSparseProfile both go
 * through loadProfile. It either replays a cached response through ProfileMapTask or executes the
 * request, caches the result and stores the account number on the service. getProfile then copies
 * the name and photo fields onto the service. Changes reach ServiceRepository.update only when a
 * value actually differs.
 */
package app.inject

import com.evsanor.pressreader.android.core.Service
import app.account.UserSocialProfile
import app.dq.DqRequest
import app.dq.DqResponse
import app.dq.DqSuccess
import app.dq.DqError
import app.cache.ProfileCacheDataSource
import app.datasource.ProfileDqDataSource
import account2.AccountInfoParser
import account2.RegistrationConfigParser
import app.mapper.UpdateCcDataMapper
import account2.Converter
import lh.ServiceRepository
import app.network.RequestHelper
import logging.Logger
import app.rx.Schedulers
import io.reactivex.rxjava3.core.Single
import java.util.Date

class ProfileRepository(
    val dqDataSource: ProfileDqDataSource,
    val cacheDataSource: ProfileCacheDataSource,
    val mapperToProfile: AccountInfoParser,
    val mapperToSparseArray: RegistrationConfigParser,
    mapperUpdateCCData: UpdateCcDataMapper
) {
    fun getProfile(service: Service, disableCache: Boolean, isSynchronized: Boolean): Single<UserSocialProfile> {
        // The cast assumes mapperToProfile yields a UserSocialProfile; comparing the three fields
        // first means the service is saved only when one of them changed.
        return loadProfile(service, isSynchronized, disableCache, mapperToProfile)
            .map { it as UserSocialProfile }
            .doOnSuccess { userSocialProfile ->
                if (service.preferredName != userSocialProfile.fullName
                    || service.token != userSocialProfile.profilePhotoUrl
                    || service.fallbackName != userSocialProfile.logonName
                ) {
                    service.fallbackName = userSocialProfile.logonName
                    service.preferredName = userSocialProfile.fullName
                    service.token = userSocialProfile.profilePhotoUrl
                    ServiceRepository.update(service)
                }
            }
    }

    fun <T : Any> loadProfile(service: Service, isSynchronized: Boolean, disableCache: Boolean, mapper: Converter<T>): Single<T> {
        val customTags: String = if (isSynchronized) {
            "<get-additional-info>1</get-additional-info>"
        } else {
            ""
        }
        val q = DqRequest(service.toServiceInfo(), "get-user-profile", customTags)

        var profile: DqResponse? = null
        if (!disableCache) {
            val key = cacheDataSource.keyFor(q)
            val cacheEntry = cacheDataSource.entries[key]
            if (cacheEntry != null) {
                // An expiry of zero or less never lapses; a past timestamp evicts the entry and
                // falls through to a network load.
                if (cacheEntry.expiry > 0 && cacheEntry.expiry < Date().time) {
                    cacheDataSource.entries.remove(cacheDataSource.keyFor(q))
                } else {
                    profile = cacheEntry.response
                }
            }
        }
        // On a cache hit only the fromCallable Single is returned; the map, the updatedTime check
        // and observeOn below apply to the network branch alone.
        return if (profile != null) {
            Single.fromCallable(ProfileMapTask(mapper, profile))
        } else RequestHelper.execute(dqDataSource.client, q)
            .map<T> { dqResponse ->
                if (dqResponse.response !is DqSuccess) {
                    // Non-success responses are taken as DqError and rethrown, so the Single fails
                    // before anything is cached.
                    throw (dqResponse.response as DqError).exception
                } else {
                    // Responses stay cached for one hour.
                    cacheDataSource.entries[cacheDataSource.keyFor(q)] = ProfileCacheDataSource.CacheEntry(dqResponse, Date().time + 3600000)
                    val node = (dqResponse.response as DqSuccess).xml
                    val accountStatus = node.getChildByName("account-status")
                    val showPrintSubscriberPhone = "1" == accountStatus.attributes["show-print-subscriber-phone"]
                    val printSubscriberPhoneName = accountStatus.attributes["print-subscriber-phone-name"]
                    val newVer = node.getChildByName("account-number").text
                    // If the account number isn't numeric the error is logged and l stays 0;
                    // "12345" yields 12345, while "abc" yields 0.
                    var l = 0L
                    try {
                        l = newVer.toLong()
                    } catch (ignored: NumberFormatException) {
                        Logger.error(ignored)
                    }

                    // SubscriptionRepository looks up its cache by updatedTime, so a new value
                    // here sends the next lookup to a different key.
                    if (service.updatedTime != l) {
                        service.updatedTime = l
                        ServiceRepository.update(service)
                    }
                    mapper.convert(node)
                }
            }
            .observeOn(Schedulers.main)
    }

    /**
     * The cache is never read here because disableCache is true, and additional info is requested,
     * but the network result is still written to the cache.
     */
    fun getSparseProfile(service: Service) = loadProfile(service, true, true, mapperToSparseArray)
}
