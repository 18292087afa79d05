/*
 * Implements many single-method callback interfaces, with kind choosing each method's behavior.
 * accept logs in-app messaging events and errors, apply maps values, f filters values, run logs
 * write successes, and b logs the installation ID at startup. c and d always return true, and get
 * always throws. Each method tells apart only the kinds it knows and sends every other kind to its
 * default branch, so the kind must match the interface the object is used through.
 */
package splash;

import G8.o_2;

import M6.z_2;

import S6.i;

import android.text.TextUtils;
import android.util.Log;

import com.evnevik.driver.app.ui.splash.SplashActivity;
import com.evnevik.driver.feature.booking.ui.map.MapView;
import com.google.android.gms.maps.model.Marker;

import java.util.List;
import java.util.Locale;

public final class CallbackDispatcher implements r1.d_2, Z5.d_2, j6.g_2, z_2, C7.a_2, Ha.b_2, Ha.a_2, Ha.c_2, Ha.d_2, m5.d_2, i {
    /**
     * Selects the branch in every switching method; a given kind is meaningful only for some of
     * the methods.
     */
    public final int kind;

    public CallbackDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 6:
                Log.e("FIAM.Headless", "Impression store write failure");
                return;
            case 8:
                Log.e("FIAM.Headless", "Rate limiter client write failure");
                return;
            case 13:
                P6.b_2.B("Event Triggered: " + ((String) obj));
                return;
            case 14:
                P6.b_2.C("App foreground rate limited ? : " + ((Boolean) obj));
                return;
            case 17: {
                o_2 response = (o_2) obj;
                Locale locale = Locale.US;
                P6.b_2.C("Successfully fetched " + response.B().size() + " messages from backend");
                return;
            }
            case 18:
                P6.b_2.D("Service fetch error: " + ((Throwable) obj).getMessage());
                return;
            case 20:
                P6.b_2.D("Cache write error: " + ((Throwable) obj).getMessage());
                return;
            case 22:
                P6.b_2.D("Impression store read fail: " + ((Throwable) obj).getMessage());
                return;
            case 24:
                P6.b_2.B("Fetched from cache");
                return;
            case 25:
                P6.b_2.D("Cache read error: " + ((Throwable) obj).getMessage());
                return;
            // Every kind not listed above ends here, which casts the argument to Throwable.
            default:
                P6.b_2.D("Impressions store read fail: " + ((Throwable) obj).getMessage());
                return;
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 10:
                return ((G8.f_2) obj).z();
            case 11: {
                List list = (List) obj;
                // The list is checked for null, with the message "source is null", before it is
                // wrapped.
                Ja.b_2.a(list, "source is null");
                return new Pa.f_2(list);
            }
            case 12:
                return ((G8.c_2) obj).A();
            case 21:
                return Ma.a_2.a;
            case 26: {
                F8.d_2 message = (F8.d_2) obj;
                Da.h_2 result;
                // Only banner, image-only, modal and card messages are wrapped by Da.h_2.a; any
                // other type is logged as non-displayable and replaced by Oa.b_2.t.
                switch (message.y().C()) {
                    case BANNER:
                    case IMAGE_ONLY:
                    case MODAL:
                    case CARD:
                        result = Da.h_2.a(message);
                        break;
                    default:
                        P6.b_2.B("Filtering non-displayable message");
                        result = Oa.b_2.t;
                        break;
                }
                return result;
            }
            // Kinds not listed above cast the argument to byte[] and return it unchanged.
            default:
                return (byte[]) obj;
        }
    }

    @Override
    public void b(Object obj) {
        P6.b_2.C("Starting InAppMessaging runtime with Installation ID " + ((String) obj));
    }

    @Override
    public boolean c(Marker marker) {
        // static read only; the marker click is always consumed
        int pointerNone = MapView.POINTER_NONE;
        return true;
    }

    @Override
    public boolean d() {
        // static read only; the condition always holds
        int defaultState = SplashActivity.DEFAULT_STATE;
        return true;
    }

    @Override
    public boolean f(Object obj) {
        switch (this.kind) {
            case 15:
                // Kind 15 and the default branch both pass only when the Boolean is false.
                return !((Boolean) obj).booleanValue();
            case 16: {
                P7.d_2 result = (P7.d_2) obj;
                // Passes only when the result's a and its nested b.a are both non-empty;
                // TextUtils.isEmpty treats null as empty.
                return !TextUtils.isEmpty(result.a) && !TextUtils.isEmpty(result.b.a);
            }
            default:
                return !((Boolean) obj).booleanValue();
        }
    }

    @Override
    public Object get() {
        // Throws IllegalStateException whatever the kind.
        throw new IllegalStateException();
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 7:
                P6.b_2.B("Impression store write success");
                return;
            case 9:
                P6.b_2.B("Rate limiter client write success");
                return;
            // Any kind other than 7 and 9 logs a cache write success.
            default:
                P6.b_2.B("Wrote to cache");
                return;
        }
    }
}
