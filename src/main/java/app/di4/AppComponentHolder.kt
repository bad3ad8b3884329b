package app.di4

interface AppComponentHolder {
    companion object {
        /**
         * Constant on the interface's companion.
         */
        const val BASE_VALUE = 0
    }

    object Holder {
        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var component: AppComponentHolder
    }

    /** The screens' view model component, built once over the core component. */
    object Instance {
        private var screens: AppComponentImpl? = null

        @JvmStatic
        fun component(): AppComponentImpl = screens ?: AppComponentImpl(modules.ContextModule(), ComponentHolder.component).also { screens = it }
    }
}
