/*
 * Hub screen states (idle, refreshing or loading) posted through viewStateLiveData.
 */
package app.hub

import app.account.OnceFlag

sealed class HubState : OnceFlag() {
    class Idle : HubState()
    class Refreshing : HubState()
    class Loading : HubState()
}
