package typetoken

import com.evnevik.driver.data.model.WaitingTimes
import com.google.gson.reflect.TypeToken as TypeHolder

/**
 * The subclass keeps WaitingTimes as its generic argument, so it survives erasure.
 */
class WaitingTimesType : TypeHolder<WaitingTimes>()
