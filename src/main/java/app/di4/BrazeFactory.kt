/*
 * Supplies the Braze SDK instance to the graph by handing the provided Context to
 * Braze.getInstance.
 */
package app.di4

import android.content.Context
import dagger.internal.Factory
import javax.inject.Provider
import com.braze.Braze

class BrazeFactory(
    val module: DefaultModule,
    val contextProvider: Provider<Context>
): Factory<Any> {

    override fun get(): Any {
        val context = contextProvider.get()


        return  Braze.getInstance( context)
    }
}
