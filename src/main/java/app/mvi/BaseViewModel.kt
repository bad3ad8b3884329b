/*
 * Base for screen view models with three streams: the current state, actions passed one at a time
 * to handleAction, and one-shot effects for a single collector.
 */
package app.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

abstract class BaseViewModel<Action : AccountsIntentBase, State : SearchEffect, Effect : AuthIntentBase> : ViewModel() {

    /**
     * createInitialState runs while the base class is constructed, before subclass properties are
     * initialized, so it must not read them.
     */
    private val stateLazy = lazy { createInitialState() }
    private val stateFlow = MutableStateFlow(stateLazy.value)
    val readOnlyState: StateFlow<State> = stateFlow.asStateFlow()

    /**
     * Without replay or buffer, emit waits for the collector, and an action emitted while nothing
     * is subscribed is dropped.
     */
    private val actionFlow = MutableSharedFlow<Action>(
        extraBufferCapacity = 0,
        onBufferOverflow = BufferOverflow.SUSPEND
    )

    val actions: SharedFlow<Action> = actionFlow.asSharedFlow()

    /**
     * Conflated: an effect not yet received is replaced by the next one.
     */
    private val effectChannel = Channel<Effect>(
        capacity = Channel.CONFLATED
    )

    val effectFlow: Flow<Effect> = effectChannel.receiveAsFlow()

    init {
        viewModelScope.launch {
            actions.collect { action ->
                handleAction(action)
            }
        }
    }

    abstract fun createInitialState(): State

    abstract fun handleAction(action: Action)

    fun setAction(event: Action) {
        viewModelScope.launch { actionFlow.emit(event) }
    }

    fun setEffect(effect: Effect) {
        viewModelScope.launch { effectChannel.send(effect) }
    }

    fun setState(state: State) {
        // StateFlow ignores a state equal to the current one, so collectors are not notified.
        stateFlow.value = state
    }
}
