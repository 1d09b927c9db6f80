/*
 * Pushes an SdkInstance to Observers; setChanged must come first, or notifyObservers sends
 * nothing.
 */
package inapp

import java.util.Observable
import sdk.SdkInstance

class InAppObservable : Observable() {
    fun notifySdkInstanceChanged(sdkInstance: SdkInstance) {
        setChanged()
        notifyObservers(sdkInstance)
    }
}
