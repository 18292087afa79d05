/*
 * Subclassing TypeToken keeps the WaitingTimes type available to Gson at runtime.
 */
package typetoken

import com.evnevik.driver.data.model.WaitingTimes
import com.google.gson.reflect.TypeToken

class WaitingTimesType : TypeToken<WaitingTimes>()
