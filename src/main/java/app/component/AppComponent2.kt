/*
 * Interface whose companion holds one global lateinit component; reading it before assignment
 * throws.
 */
package app.component

interface AppComponent2 {

    companion object {

        lateinit var component: app.component.AppComponent2

    }

}
