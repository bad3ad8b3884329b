// Stand-in for the comScore SDK's PublisherConfiguration: a publisher client with its id.
package com.comscore

class PublisherConfiguration private constructor(val publisherId: String?) {
    class Builder {
        private var publisherId: String? = null

        fun publisherId(id: String): Builder = apply { publisherId = id }

        fun build(): PublisherConfiguration = PublisherConfiguration(publisherId)
    }
}
