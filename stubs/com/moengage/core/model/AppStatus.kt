// Stand-in for the MoEngage SDK (not served here).
package com.moengage.core.model

enum class AppStatus { INSTALL, UPDATE }
