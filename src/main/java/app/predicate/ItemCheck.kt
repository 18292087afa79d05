package app.predicate

import app.condition.Check

import kotlin.jvm.internal.Ref

/**
 * @property owner [CheckOwner] that evaluates the check.
 * @property ref [Ref.ObjectRef] holding the [CheckItem] to check.
 * @property position position passed along with the item.
 */
class ItemCheck(
	val owner: CheckOwner,
	val ref: Ref.ObjectRef<kotlin.Any?>,
	val position: Int
) : Check
{
	//- Methods
	override fun check(): Boolean
	{
		// Throws ClassCastException if the ref's element is null or not a CheckItem when the check
		// runs.
		return this.owner.evaluate(
			this.ref.element as CheckItem,
			this.position
		)
	}
}
