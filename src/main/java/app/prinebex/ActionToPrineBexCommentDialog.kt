/*
 * Navigation action that carries one fare review item to the comment dialog. arguments packs the
 * item into a Bundle under the key "prineBexItem": as Parcelable if possible, otherwise as
 * Serializable, otherwise it throws. Equality, hash and text depend only on the item, so two
 * actions with equal items compare equal.
 */
package app.prinebex

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.evnevik.driver.R
import com.evnevik.driver.data.model.prineBex.PrineBexItem

import java.io.Serializable

/**
 * @property prineBexItem the fare review item passed to the comment dialog
 *
 */
class ActionToPrineBexCommentDialog(val prineBexItem: PrineBexItem) : NavDirections
{
	//- Methods
	override val arguments: Bundle get()
	{
		// A new Bundle is built on each read of arguments.
		val result = Bundle()
		// The test is on the declared class PrineBexItem, not on the instance, so every item takes
		// the same branch.
		if ( Parcelable::class.java.isAssignableFrom(PrineBexItem::class.java) )
		{
			// The key "prineBexItem" must match the key used when the arguments are read back.
			result.putParcelable("prineBexItem", this.prineBexItem as Parcelable)
		}
		else
		{
			if ( Serializable::class.java.isAssignableFrom(PrineBexItem::class.java) )
			{
				result.putSerializable("prineBexItem", this.prineBexItem as Serializable)
			}
			else
			{
				throw UnsupportedOperationException(
					PrineBexItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
					)
			}
		}
		return result
	}

	override val actionId: Int get()
	{
		return R.id.action_PrineBex_to_PrineBexComment
	}

	override fun equals(other: Any?): Boolean
	{
		if (this === other)
			return true

		if ( other !is ActionToPrineBexCommentDialog )
			return false

		if (this.prineBexItem != other.prineBexItem)
			return false

		return true
	}

	// Matches equals: equal items give equal hashes.
	override fun hashCode(): kotlin.Int
	{
		return this.prineBexItem.hashCode()
	}

	override fun toString(): kotlin.String
	{
		return "ActionToPrineBexCommentDialog(prineBexItem=" + this.prineBexItem + ")"
	}
}
