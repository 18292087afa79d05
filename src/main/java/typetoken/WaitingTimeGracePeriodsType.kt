package typetoken

import com.evnevik.driver.data.model.WaitingTimeGracePeriods
import com.google.gson.reflect.TypeToken as TypeHolder

/**
 * The subclass keeps WaitingTimeGracePeriods as its generic argument, so it survives erasure.
 */
class WaitingTimeGracePeriodsType : TypeHolder<WaitingTimeGracePeriods>()
