/*
 * Wraps one of two targets as a SuspendConsumer, picked by kind. Kind 0 forwards each value to a
 * ChannelSender's send, and any other kind passes it to an AsyncImagePainter as a PainterState.
 * getFunctionDelegate describes the wrapped call as a Kotlin function reference, and equals and
 * hashCode both work through that reference.
 */
package app.paging

import coil.compose.AsyncImagePainter
import coroutines.SuspendConsumer
import kotlin.Function
import kotlin.jvm.internal.AdaptedFunctionReference
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.FunctionReferenceImpl
import painter.PainterState

class FunctionReferenceAdapter(val target:Any,val kind:Int):SuspendConsumer, FunctionAdapter{
    override fun getFunctionDelegate(): Function<*> = when(kind){
            0 -> FunctionReferenceImpl(2,target as ChannelSender,ChannelSender::class.java,"send","send(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",0)
            else -> AdaptedFunctionReference(target as AsyncImagePainter,AsyncImagePainter::class.java,"updateState","updateState(Lcoil/compose/AsyncImagePainter${'$'}State;)V")
        }

    /**
     * Both target and value are cast for the chosen kind, so a target or value of the wrong type
     * throws ClassCastException here rather than at construction.
     */
    override suspend fun consume(value: Any?) {
        when(kind){
            0 -> (target as ChannelSender).send(value as Event)
            else -> {
                AsyncImagePainter.M
                (target as AsyncImagePainter).i(value as PainterState)
            }
        }
    }

    override fun equals(other: Any?) = when(kind){
        // Any object that is both a SuspendConsumer and a FunctionAdapter can match, not only this
        // class, as long as the two delegate references are equal.
        0 -> other is SuspendConsumer && other is FunctionAdapter && this.getFunctionDelegate() == other.getFunctionDelegate()
        else -> other is SuspendConsumer && other is FunctionAdapter && this.getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode() = when(kind){
        // Hashing the same delegate that equals compares keeps equal adapters in the same hash
        // bucket.
        0 -> this.getFunctionDelegate().hashCode()
        else -> this.getFunctionDelegate().hashCode()
    }

}
