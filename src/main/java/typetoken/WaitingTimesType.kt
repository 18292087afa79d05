package typetoken

import com.evnevik.driver.data.model.WaitingTimes
import reflect.TypeHolder

/**
 * The subclass keeps WaitingTimes as its generic argument, so it survives erasure.
 */
class WaitingTimesType : TypeHolder<WaitingTimes>()
