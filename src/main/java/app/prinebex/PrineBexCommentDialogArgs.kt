package app.prinebex

import android.os.Bundle

import androidx.navigation.NavArgs

import com.evnevik.driver.data.model.prineBex.PrineBexItem

/**
 * @property prineBexItem the fare review item shown in the comment dialog
 *
 */
class PrineBexCommentDialogArgs(val prineBexItem: PrineBexItem) : NavArgs
{
	//- Methods
	override fun equals(other: Any?): Boolean
	{
		// Equality and hashing depend only on the fare review item.
		if (this === other)
			return true

		if ( other !is PrineBexCommentDialogArgs )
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
		// The text names PrineBexCommentDialogFragmentArgs, not this class's own name.
		return "PrineBexCommentDialogFragmentArgs(prineBexItem=" + this.prineBexItem + ")"
	}

	companion object
	{
		/**
		 * @param bundle bundle containing navigation arguments
		 * @return class containing navigation arguments
		 */
		@JvmStatic
		fun fromBundle(bundle: Bundle): PrineBexCommentDialogArgs
		{
			bundle.classLoader = PrineBexCommentDialogArgs::class.java.classLoader
			val item = bundle.getParcelable<PrineBexItem>("prineBexItem")
				?: throw IllegalArgumentException("Required argument \"prineBexItem\" is missing and does not have an android:defaultValue")
			return PrineBexCommentDialogArgs(item)
		}
	}
}
