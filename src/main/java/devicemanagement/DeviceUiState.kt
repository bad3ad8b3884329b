package devicemanagement

/**
 * States the fragment maps to its status view. An error is retryable unless it says otherwise.
 */
sealed interface DeviceUiState {
    object LoadingState : DeviceUiState
    object LoadedState : DeviceUiState
    data class Error(val canTryAgain: Boolean = true) : DeviceUiState
}
