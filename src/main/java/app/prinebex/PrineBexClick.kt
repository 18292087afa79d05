package app.prinebex

import com.evnevik.driver.data.model.prineBex.PrineBexItem

/**
 * Click event for a fare review item.
 *
 * @property prineBexItem the clicked item
 */
class PrineBexClick(val prineBexItem: PrineBexItem)
{
	//- Methods
	override fun equals(other: Any?): Boolean
	{
		// Two clicks are equal exactly when their items are equal, matching hashCode below.
		if (this === other)
			return true

		if ( other !is PrineBexClick )
			return false

		if (this.prineBexItem != other.prineBexItem)
			return false

		return true
	}

	override fun hashCode(): kotlin.Int
	{
		return this.prineBexItem.hashCode()
	}

	override fun toString(): kotlin.String
	{
		// The text begins with "OnClick" rather than the class name.
		return "OnClick(prineBexItem=" + this.prineBexItem + ")"
	}
}
