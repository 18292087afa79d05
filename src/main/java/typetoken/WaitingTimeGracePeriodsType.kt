/*
 * Subclassing TypeToken keeps the WaitingTimeGracePeriods type available to Gson at runtime.
 */
package typetoken

import com.evnevik.driver.data.model.WaitingTimeGracePeriods
import com.google.gson.reflect.TypeToken

class WaitingTimeGracePeriodsType : TypeToken<WaitingTimeGracePeriods>()
