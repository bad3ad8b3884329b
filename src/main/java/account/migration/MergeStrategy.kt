package account.migration

/** How data from the account signed in before is carried into the new one. */
enum class MergeStrategy { Skip, Overwrite, Merge }
