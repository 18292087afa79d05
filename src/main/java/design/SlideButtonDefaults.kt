package design

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.evnevik.driver.R

object SlideButtonDefaults {
    /** The label of the home slide button. */
    val content: @Composable () -> Unit = { Text(stringResource(R.string.slide_to_start)) }
}
