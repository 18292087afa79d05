/*
 * Runs one of five per-screen setup actions when given a Context, selected by kind. Kinds 0, 1, 2
 * and any value other than 3 each mark a screen as injected and then fetch its generated
 * component, at most once per screen instance. Kind 3 instead calls a on the activity's delegate,
 * queries the saved-state registry with the "androidx:appcompat" key, and then calls d on the
 * delegate.
 */
package splash;

import mainscreen.MainActivityBase;
import mainscreen.MainComponent;
import login.ui.LoginComponent;
import update.result.UpdateComponent;

import h.i;
import h.m_2;

import android.content.Context;

import com.evnevik.driver.app.ui.splash.SplashActivity;
import com.evnevik.driver.feature.login.LoginActivity;
import com.evnevik.driver.feature.main.ui.MainActivity;
import com.evnevik.driver.feature.update.ui.UpdateActivity;

public final class ActivityInitializer implements d.b_2 {
    /**
     * 0 is splash, 1 is login, 2 is main, 3 is delegate setup, and any other value is the update
     * screen. The activity must match, or the cast throws ClassCastException.
     */
    public final int kind;
    public final i activity;

    public ActivityInitializer(i activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void a(Context context) {
        switch (kind) {
            case 0: {
                SplashActivity splashActivity = (SplashActivity) this.activity;
                // The flag is set before the component is fetched, so a repeated call returns
                // without fetching it again.
                if (!splashActivity.injected) {
                    splashActivity.injected = true;
                    ((SplashComponent) splashActivity.generatedComponent()).getClass();
                }
                return;
            }
            case 1: {
                LoginActivity loginActivity = (LoginActivity) this.activity;
                if (!loginActivity.injected) {
                    loginActivity.injected = true;
                    ((LoginComponent) loginActivity.generatedComponent()).getClass();
                }
                return;
            }
            case 2: {
                MainActivityBase base = (MainActivityBase) this.activity;
                if (!base.injected) {
                    base.injected = true;
                    MainComponent component = (MainComponent) base.generatedComponent();
                    // This cast throws ClassCastException if the base activity is not a
                    // MainActivity.
                    MainActivity mainActivity = (MainActivity) base;
                    component.getClass();
                }
                return;
            }
            case 3: {
                i appCompatActivity = this.activity;
                m_2 delegate = appCompatActivity.getDelegate();
                delegate.a();
                appCompatActivity.getSavedStateRegistry().a("androidx:appcompat");
                delegate.d();
                return;
            }
            default: {
                UpdateActivity updateActivity = (UpdateActivity) this.activity;
                if (!updateActivity.injected) {
                    updateActivity.injected = true;
                    ((UpdateComponent) updateActivity.generatedComponent()).getClass();
                }
                return;
            }
        }
    }
}
