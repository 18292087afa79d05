/*
 * Maps each AppEnvironment to a human-readable label and builds the label list once.
 */
package config

/** The environments' names as the settings environment picker shows them, in AppEnvironment order. */
object EnvironmentConfig {
    fun displayName(environment: AppEnvironment): String = when (environment) {
        AppEnvironment.PROD -> "Production"
        AppEnvironment.QA -> "QA"
        AppEnvironment.DEV -> "Development"
        AppEnvironment.STAGING -> "Staging"
    }

    /**
     * Built once when the object initialises; index i labels AppEnvironment.entries[i], so a
     * picker position maps straight back to its enum.
     */
    val environmentNames: List<String> = AppEnvironment.entries.map { displayName(it) }
}
