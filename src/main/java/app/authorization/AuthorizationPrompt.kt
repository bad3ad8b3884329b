package app.authorization

/** A prompt (a "sign in" link in a text) that asks the user to authorize. */
interface AuthorizationPrompt {
    /** Told when the user follows the prompt; association names the link followed. */
    interface AuthorizationListener {
        fun onAuthorizationResult(association: String?)
    }
}
