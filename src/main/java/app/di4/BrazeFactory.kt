package app.di4

import android.content.Context
import app.factories.InstanceFactory
import app.inject.InstanceSource
import com.braze.Braze

class BrazeFactory(
    val module: DefaultModule,
    val contextProvider: InstanceSource<Context>
): InstanceFactory<Any> {

    override fun get(): Any {
        val context = contextProvider.get()


        // Braze.getInstance returns the Braze singleton for this context.
        return  Braze.getInstance( context)
    }
}
