/*
 * Forwards a click to the loader's item listener with the bound interest; when no listener is set,
 * the click does nothing.
 */
package app.layout2

import android.view.View
import app.catalog.Interest
import com.evsanor.pressreader.android.publications.view.PageBitmapLoader

class InterestClickListener(private val owner: PageBitmapLoader, private val interest: Interest) : View.OnClickListener {

    override fun onClick(v: View?) {
        val loader = owner
        val clickedInterest = interest

        loader.listener?.onItemClicked(clickedInterest)
    }
}
