/*
 * Supplies one fixed text per kind, chosen when invoke() runs rather than at construction, so each
 * instance is a Function0 the caller can evaluate later. Kinds 0 to 26 return literal strings, and
 * kinds 0 to 3 read CoreUtils.CHARS first. Kinds 27 and 28 return the results of
 * DatePickerFragment.r() and p(). Every other value, whether negative or above 28, falls to the
 * default branch and returns DatePickerFragment.q().
 */
package compat;

import com.moengage.pushbase.internal.fragments.DatePickerFragment;

import kotlin.jvm.functions.Function0;

public final class PopupHelper implements Function0 {
    /**
     * Selects the branch taken in invoke(); it is set once in the constructor and never
     * reassigned.
     */
    public final int kind;

    public PopupHelper(int i) {
        this.kind = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // reading the field makes sure CoreUtils is initialized
                char[] chars = CoreUtils.CHARS;
                return "Core_MoEUtils getNetworkType()";
            }
            // Cases 1 to 3 perform the same read as case 0 before returning their text.
            case 1: {
                char[] chars = CoreUtils.CHARS;
                return "Core_MoEUtils jsonToMap()";
            }
            case 2: {
                char[] chars = CoreUtils.CHARS;
                return "Core_MoEUtilsgetSha1ForString()";
            }
            case 3: {
                char[] chars = CoreUtils.CHARS;
                return "Core_MoEUtils hasGifSupport() Glide library not found";
            }
            // From this case on, no CoreUtils read happens; cases 4 to 26 only return constants.
            case 4:
                return "InApp_6.9.0_ViewEngine handleBackPress() : on back button pressed";
            case 5:
                return "InApp_6.9.0_ViewEngine onKey() : ";
            case 6:
                return "InApp_6.9.0_ViewEngine styleContainer() : Image is of gif type, gif dependency not add";
            case 7:
                return "InApp_6.9.0_ViewEngine styleContainer() : ";
            case 8:
                return "InApp_6.9.0_ViewEngine addAction() : View does not have any actionType.";
            case 9:
                return "InApp_6.9.0_ViewEngine createInApp() : InApp creation complete, returning created view.";
            case 10:
                return "InApp_6.9.0_ViewEngine createImageView() : Image is of gif type, gif dependency not add";
            case 11:
                return "InApp_6.9.0_ViewEngine createInApp() : ";
            case 12:
                return "InApp_6.9.0_ViewEngine handleBackPress() : will set back press handling.";
            case 13:
                return "InApp_6.9.0_ViewEngine handleBackPress() : ignoring for embedded view.";
            case 14:
                return "InApp_6.9.0_ViewEngine createPrimaryContainer() : ";
            case 15:
                return "CampaignMeta toString() ";
            case 16:
                return "CampaignMetatoJson()";
            case 17:
                return "DeliveryControl toJson()";
            case 18:
                return "DisplayControltoJson()";
            case 19:
                return " toJson()";
            case 20:
                return "Rules toJson() ";
            case 21:
                return "Trigger toJson()";
            case 22:
                return "TriggerCondition toJson()";
            case 23:
                return "InApp_6.9.0_ResponseParser actionFromJson() ";
            case 24:
                return "InApp_6.9.0_ResponseParser htmlMetaFromJson() ";
            case 25:
                return " getDataPointJson()";
            case 26:
                return "Core_EventUtils getDataPointJson()";
            case 27:
                return DatePickerFragment.r();
            case 28:
                return DatePickerFragment.p();
            // Catches every kind not matched above, so an unexpected value still yields a result
            // instead of throwing.
            default:
                return DatePickerFragment.q();
        }
    }
}
