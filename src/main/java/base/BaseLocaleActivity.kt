/*
 * Activities extending this get their base context wrapped by LokaliseContextWrapper, which
 * subclasses cannot skip because the override is final, and get a new ViewModelFactory as the
 * default view-model factory.
 */
package base

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.lokalise.sdk.LokaliseContextWrapper
import di.ViewModelFactory

abstract class BaseLocaleActivity : AppCompatActivity() {
    final override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LokaliseContextWrapper.wrap(newBase))
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelFactory(this)
}
