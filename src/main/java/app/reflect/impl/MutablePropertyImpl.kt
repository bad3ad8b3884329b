/*
 * Adds write access to a reflected property that is built either from a name and signature or from
 * a property descriptor, both of which are passed on to RadioViewState. The Setter is created
 * lazily on the first getSetter call and reused after that. It keeps a back-reference to its
 * property, reports that property as its owner, and forwards invoke to it.
 */
package app.reflect.impl

import descriptors.PropertyDescriptor
import kotlin.LazyKt
import kotlin.LazyThreadSafetyMode
import reflection.MutableProperty

internal class MutablePropertyImpl<D : Any, E : Any?, V> :
        RadioViewState<D, E, V>, MutableProperty<D, E, V> {
    internal constructor(
            container: DeclarationContainer,
            name: String,
            signature: String
    ) : super(container, name, signature)

    internal constructor(
            container: DeclarationContainer,
            descriptor: PropertyDescriptor
    ) : super(container, descriptor)

    private val setter = LazyKt.create(LazyThreadSafetyMode.PUBLICATION) { Setter(this) }

    override fun getSetter(): Setter<D, E, V> = setter.value

    class Setter<D : Any, E : Any?, V>(
            override val property: MutablePropertyImpl<D, E, V>
    ) : DebugStringBlockViewHolder.BaseHubAdapter<V>(),
            MutableProperty.Setter<D, E, V> {
        override val owner: DebugStringBlockViewHolder
            get() = property

        /**
         * Passes both receivers and the new value, in order, to call on the property's setter;
         * invoke returns Unit, so any result of call is dropped.
         */
        override fun invoke(receiver1: D, receiver2: E, value: V) {
            property.getSetter().call(receiver1, receiver2, value)
        }
    }
}
