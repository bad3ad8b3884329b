package authorization

/** One step screen of the sign-in flow; finish closes it. */
interface AuthorizationStepFragment {
    fun finish()
}
