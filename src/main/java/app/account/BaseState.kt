package app.account

/**
 * Base of the one-shot screen states (DefaultState, Success, ErrorResult); OnceFlag lets each be
 * consumed once.
 */
abstract class BaseState : OnceFlag()
