package app.gdpr;

import android.animation.AnimatorSet;
import android.os.Bundle;

import com.zenlelor.android.BibleSR_ij.R;

import app.ads3.AdSetup;
import app.ads3.ConsentChoice;
import app.ads3.ConsentManager;
import app.ads3.ConsentRecord;
import app.ads3.EaaStatus;

import java.util.ArrayList;

/**
 * State of the consent dialog: its setup, the user's choice and the activity to tell it to.
 */
public final class GdprViewManager {
    /**
     * Closes the dialog once the choice is stored.
     */
    public interface OnFinishListener {
        void onFinishView();
    }

    // The 11 texts of one language: 0-2 notice, 3 cookies (link), 4 privacy (link), 5 terms and
    // privacy (links), 6 partners, 7 choice (privacy and cookie links), 8 checkbox, 9 agree, 10 disagree.
    private static final int[] ENGLISH = {R.string.consent_text_intro_en, R.string.consent_text_ads_en,
            R.string.consent_text_choices_en, R.string.consent_text_cookies_en, R.string.consent_text_privacy_en,
            R.string.consent_text_terms_en, R.string.consent_text_partners_en, R.string.consent_text_change_en,
            R.string.consent_checkbox_en, R.string.consent_btn_agree_en, R.string.consent_btn_disagree_en};
    private static final int[] SERBIAN = {R.string.consent_text_intro, R.string.consent_text_ads,
            R.string.consent_text_choices, R.string.consent_text_cookies, R.string.consent_text_privacy,
            R.string.consent_text_terms, R.string.consent_text_partners, R.string.consent_text_change,
            R.string.consent_checkbox, R.string.consent_btn_agree, R.string.consent_btn_disagree};
    // One row per language (row = ConsentLanguage.id(setup.language) - 1): English, Serbian, then Croatian, French,
    // Hungarian, Spanish, Russian, Ukrainian and German, which have no texts of their own yet.
    private static final int[][] TEXTS = {ENGLISH, SERBIAN, ENGLISH, ENGLISH, ENGLISH, ENGLISH, ENGLISH, ENGLISH, ENGLISH};

    public final AdSetup setup;
    public final EaaStatus location;
    public ConsentManager.Callback callback;
    public AnimatorSet animatorSet;
    public ConsentChoice selectedConsent;
    public boolean ageConfirmed = false;
    public ArrayList<Integer> confirmedServices = new ArrayList<>();

    /**
     * Reads the dialog arguments (ARG_SETUP, ARG_LOCATION) and the state saved by the dialog.
     */
    public GdprViewManager(Bundle args, Bundle savedInstanceState) {
        // The class loader is set first so the Bundle can unparcel the AdSetup stored under
        // ARG_SETUP.
        args.setClassLoader(AdSetup.class.getClassLoader());
        this.setup = args.getParcelable("ARG_SETUP");
        // ARG_LOCATION holds an EaaStatus ordinal. A missing key reads as 0, the first constant,
        // and an ordinal out of range throws.
        this.location = EaaStatus.values()[args.getInt("ARG_LOCATION")];
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("KEY_SELECTED_CONSENT")) {
                // Read only when the key is present; otherwise selectedConsent stays null and
                // onFinish stores nothing.
                this.selectedConsent = ConsentChoice.values()[savedInstanceState.getInt("KEY_SELECTED_CONSENT")];
            }
            // A missing key reads as false.
            this.ageConfirmed = savedInstanceState.getBoolean("KEY_AGE_CONFIRMED");
            ArrayList<Integer> services = savedInstanceState.getIntegerArrayList("KEY_EXPLICITLY_CONFIRMED_SERVICES");
            // A missing list keeps the empty list made at the field.
            if (services != null) {
                this.confirmedServices = services;
            }
        }
    }

    /**
     * The string id of text index in the setup's language.
     */
    public int getTextResId(int index) {
        // ConsentLanguage.id is 1-based: id 2 gives row 1, the Serbian texts. Ids outside 1 to 9
        // throw.
        return TEXTS[androidx.activity.ConsentLanguage.id(setup.language) - 1][index];
    }

    /**
     * Stores the selected consent, tells the activity and closes the dialog.
     */
    public void onFinish(OnFinishListener listener) {
        // The hint animation is cancelled first, so AnimatorListener does not start it again.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // With no choice, nothing is stored and the callback is not called, but the dialog still
        // closes.
        if (selectedConsent != null) {
            ConsentRecord rec = new ConsentRecord(selectedConsent, System.currentTimeMillis());
            ConsentManager.getInstance().updateConsent(rec);
            if (callback != null) {
                callback.onConsentStatus(rec, true);
            }
        }
        listener.onFinishView();
    }
}
