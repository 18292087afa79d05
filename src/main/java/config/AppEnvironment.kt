/*
 * Backend environments, each carrying the lowercase key string stored for it.
 */
package config

enum class AppEnvironment(val stringValue: String) { PROD("prod"), QA("qa"), DEV("dev"), STAGING("staging") }
