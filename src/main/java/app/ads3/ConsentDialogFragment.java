/*
 * Shows a non-cancelable consent dialog whose texts, partner list, buttons and scroll hint are all
 * built from one shared GdprViewManager. onCreate builds that manager from the fragment arguments
 * and any saved state and applies its theme; onCreateDialog wraps the fragment in a ConsentDialog;
 * onCreateView inflates the layout, picks language-specific strings and wires listeners that each
 * receive the manager. onActivityCreated then attaches the host activity as the manager's
 * callback. onSaveInstanceState writes the selection, age confirmation and confirmed services,
 * which the next onCreate hands back to the manager, and onDestroy cancels ConsentManager's
 * pending check and clears the callback.
 */
package app.ads3;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.IntEnums;

import com.zenlelor.android.BibleSR_ij.R;

import app.callbacks.FragmentCallbacks;

import app.gdpr.AgreeCheckListener;
import app.gdpr.AgreeClickListener;
import app.gdpr.AnimatorListener;
import app.gdpr.ConsentConstants;
import app.gdpr.DisagreeClickListener;
import app.gdpr.GdprViewManager;
import app.gdpr.ScrollClickListener;

import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.HashSet;

public class ConsentDialogFragment extends AppCompatDialogFragment {
    public static final int defaultStyle;
    /**
     * Created in onCreate and shared by the dialog, the listeners wired in onCreateView and every
     * lifecycle callback here; each of them dereferences it, so none may run before onCreate.
     */
    public GdprViewManager gdprViewManager;
    /**
     * Read from the ARG_PARENT_MUST_IMPLEMENT_CALLBACK argument; Bundle.getBoolean gives false
     * when that key is absent.
     */
    public boolean parentMustImplementCallback;

    static {
        defaultStyle = 0;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // getTheme returns the theme that setStyle applied in onCreate, so the dialog uses
        // setup.themeResId.
        return new ConsentDialog(this, this.getContext(), getTheme());
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Together with ConsentDialog's onBackPressed, this keeps both the back key and an outside
        // touch from dismissing the dialog.
        setCancelable(false);
        GdprViewManager gdprViewManager = this.gdprViewManager;
        FragmentActivity activity = this.getActivity();
        boolean parentMustImplementCallback = this.parentMustImplementCallback;
        gdprViewManager.getClass();
        try {
            // Casting a null activity succeeds and stores null; only a non-null host that is not a
            // ConsentManager.Callback throws, handled below.
            gdprViewManager.callback = (ConsentManager.Callback)activity;
        } catch(ClassCastException ex) {
            // A mismatch crashes only when the arguments demanded a callback; otherwise callback
            // keeps its previous value and the mismatch is just logged.
            if(parentMustImplementCallback)
                throw new ClassCastException("Parent activity must implement GDPR.IGDPRCallback interface!");
            else ConsentManager.getInstance().logger.onServiceStarted("GDPRViewManager", "Activity is not implementing callback, but this is explicitly demanded by the user");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here; savedInstanceState is null on first creation and,
        // after recreation, holds the keys written by onSaveInstanceState.
        this.gdprViewManager = new GdprViewManager(this.getArguments(), savedInstanceState);
        this.parentMustImplementCallback = this.getArguments().getBoolean("ARG_PARENT_MUST_IMPLEMENT_CALLBACK");
        // The theme must be set here, before onCreateDialog reads it through getTheme.
        this.setStyle(STYLE_NORMAL, gdprViewManager.setup.themeResId);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.consent_dialog, container, false);
        GdprViewManager gdprViewManager = this.gdprViewManager;
        FragmentActivity activity = this.getActivity();
        FragmentCallbacks callbacks = new FragmentCallbacks(this);
        gdprViewManager.getClass();
        Toolbar toolbar = dialogView.findViewById(R.id.toolbar);
        // The toolbar shows only in test mode.
        toolbar.setVisibility((gdprViewManager.setup.testMode)?View.VISIBLE:View.GONE);
        Button btAgree = dialogView.findViewById(R.id.btAgree);
        Button btDisagree = dialogView.findViewById(R.id.btDisagree);
        // Text ids come from getTextResId by index: 0 to 7 fill the body text views below, 8 the
        // checkbox, 9 and 10 the two buttons.
        btAgree.setText(gdprViewManager.getTextResId(9));
        btDisagree.setText(gdprViewManager.getTextResId(10));
        // Both buttons start disabled; the checkbox listener is handed both of them.
        btAgree.setEnabled(false);
        btDisagree.setEnabled(false);
        CheckBox cbAgree = dialogView.findViewById(R.id.cbAgree);
        cbAgree.setText(gdprViewManager.getTextResId(8));
        cbAgree.setOnCheckedChangeListener(new AgreeCheckListener(btAgree, btDisagree));
        TextView partnersText = dialogView.findViewById(R.id.tvText171);

        int showMePartnersTextId;
        // Picks the language-specific "show me partners" text from setup.language, as mapped by
        // IntEnums.ordinal. Any value outside 0 to 8 leaves the id at 0.
        switch(IntEnums.ordinal(gdprViewManager.setup.language)) {
            case 0:
                showMePartnersTextId = R.string.consent_show_me_partners_en;
                break;
            case 1:
                showMePartnersTextId = R.string.consent_show_me_partners;
                break;
            case 2:
                showMePartnersTextId = R.string.consent_show_me_partners_hr;
                break;
            case 3:
                showMePartnersTextId = R.string.consent_show_me_partners_fr;
                break;
            case 4:
                showMePartnersTextId = R.string.consent_show_me_partners_hu;
                break;
            case 5:
                showMePartnersTextId = R.string.consent_show_me_partners_es;
                break;
            case 6:
                showMePartnersTextId = R.string.consent_show_me_partners_ru;
                break;
            case 7:
                showMePartnersTextId = R.string.consent_show_me_partners_ua;
                break;
            case 8:
                showMePartnersTextId = R.string.consent_show_me_partners_de;
                break;
            default:
                new Resources.NotFoundException("ConsentLanguage: ".concat(androidx.activity.ConsentLanguage.name(gdprViewManager.setup.language)));
                showMePartnersTextId = 0;
                break;
        }

        // Passed to each network's format call as the link text for showing that network's
        // partners.
        String showMePartnersClickText = activity.getString(showMePartnersTextId);
        int constantValue = ConsentConstants.DEFAULT_VALUE;
        // HTML bullet list of the partners, each shown once, with their sub-services nested below
        StringBuilder partnersHtml = new StringBuilder("");
        HashSet<Object> shownPartners = new HashSet<>();
        int index = 0;
        while (true) {
            AdNetwork[] services = gdprViewManager.setup.networks;
            if (index >= services.length) {
                break;
            }
            // Tells format whether this network has nested sub-services, which are listed right
            // after it.
            boolean noSubServices = services[index].subServices.size() == 0;
            // The dedup key is format's output with the last argument true; a network whose key
            // equals an earlier one is skipped together with its sub-services, so two networks
            // yielding the same key show a single bullet.
            if (shownPartners.add(services[index].format(activity, showMePartnersClickText, noSubServices, true))) {
                // A break goes only between entries, so the list neither starts nor ends with an
                // empty line.
                if (partnersHtml.length() > 0) {
                    partnersHtml.append("<br>");
                }
                // &#8226; is a filled bullet for partners, and &#9702; below is a hollow bullet
                // for indented sub-services.
                partnersHtml.append("&#8226;&nbsp;");
                // The displayed text is format's output with the last argument false, which may
                // differ from the dedup key.
                partnersHtml.append(services[index].format(activity, showMePartnersClickText, noSubServices, false));
                for (HtmlLink subService : services[index].subServices) {
                    partnersHtml.append("<br>");
                    partnersHtml.append("&nbsp;&nbsp;&#9702;&nbsp;");
                    partnersHtml.append(subService.toHtml());
                }
            }
            index++;
        }
        // LinkMovementMethod makes the links inside the parsed HTML respond to taps; the same is
        // done for each linked text below.
        partnersText.setText(Html.fromHtml(partnersHtml.toString()));
        partnersText.setMovementMethod(LinkMovementMethod.getInstance());
        String terms = activity.getString(R.string.keyops_lab_terms_of_use);
        String privacy = activity.getString(R.string.keyops_lab_privacy_policy);
        String cookie = activity.getString(R.string.keyops_lab_cookie_policy);
        ((TextView)dialogView.findViewById(R.id.tvText11)).setText(gdprViewManager.getTextResId(0));
        ((TextView)dialogView.findViewById(R.id.tvText12)).setText(gdprViewManager.getTextResId(1));
        ((TextView)dialogView.findViewById(R.id.tvText13)).setText(gdprViewManager.getTextResId(2));
        ((TextView)dialogView.findViewById(R.id.tvText17)).setText(gdprViewManager.getTextResId(6));

        TextView text = dialogView.findViewById(R.id.tvText14);
        // getString fills the string's format placeholders in order: the cookie policy here, the
        // privacy policy for tvText15, terms then privacy for tvText16, and privacy then cookie
        // for tvText18.
        text.setText(Html.fromHtml(activity.getString(gdprViewManager.getTextResId(3), new Object[]{cookie})));
        text.setMovementMethod(LinkMovementMethod.getInstance());

        text = dialogView.findViewById(R.id.tvText15);
        text.setText(Html.fromHtml(activity.getString(gdprViewManager.getTextResId(4), new Object[]{privacy})));
        text.setMovementMethod(LinkMovementMethod.getInstance());

        text = dialogView.findViewById(R.id.tvText16);
        text.setText(Html.fromHtml(activity.getString(gdprViewManager.getTextResId(5), new Object[]{terms, privacy})));
        text.setMovementMethod(LinkMovementMethod.getInstance());

        text = dialogView.findViewById(R.id.tvText18);
        text.setText(Html.fromHtml(activity.getString(gdprViewManager.getTextResId(7), new Object[]{privacy, cookie})));
        text.setMovementMethod(LinkMovementMethod.getInstance());

        ViewGroup layScroll = dialogView.findViewById(R.id.layScroll);
        // Phones only: the scroll hint fades alpha from 1.0 to 0.2 over 900 ms, then back over 700
        // ms, 1.6 s per run. Tablets hide it.
        if(!activity.getResources().getBoolean(R.bool.isTablet)) {
            // The click listener gets the manager, the root view and the hint itself, so it can
            // act on all three.
            layScroll.setOnClickListener(new ScrollClickListener(gdprViewManager, dialogView, layScroll));

            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(layScroll, "alpha", 1.0f, 0.2f);
            fadeOut.setDuration(900L);
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(layScroll, "alpha", 0.2f, 1.0f);
            fadeIn.setDuration(700L);
            // Kept on the manager rather than in a local, so objects that receive only the
            // manager, such as the AnimatorListener, can reach the set.
            gdprViewManager.animatorSet = new AnimatorSet();
            // after(fadeOut) runs the fade-out first and starts the fade-in once it ends.
            gdprViewManager.animatorSet.play(fadeIn).after(fadeOut);
            gdprViewManager.animatorSet.addListener(new AnimatorListener(gdprViewManager));
            gdprViewManager.animatorSet.start();
        }
        else layScroll.setVisibility(View.GONE);

        // Both click listeners receive a FragmentCallbacks wrapping this fragment, along with the
        // manager, the view and the activity.
        btAgree.setOnClickListener(new AgreeClickListener(gdprViewManager, dialogView, activity, callbacks));
        btDisagree.setOnClickListener(new DisagreeClickListener(gdprViewManager, dialogView, activity, callbacks));

        int titleId;
        // The same language switch as for the partners text, so the title follows setup.language
        // too.
        switch(IntEnums.ordinal(this.gdprViewManager.setup.language)) {
            case 0:
                titleId = R.string.consent_dialog_title_en;
                break;
            case 1:
                titleId = R.string.consent_dialog_title;
                break;
            case 2:
                titleId = R.string.consent_dialog_title_hr;
                break;
            case 3:
                titleId = R.string.consent_dialog_title_fr;
                break;
            case 4:
                titleId = R.string.consent_dialog_title_hu;
                break;
            case 5:
                titleId = R.string.consent_dialog_title_es;
                break;
            case 6:
                titleId = R.string.consent_dialog_title_ru;
                break;
            case 7:
                titleId = R.string.consent_dialog_title_ua;
                break;
            case 8:
                titleId = R.string.consent_dialog_title_de;
                break;
            default:
                new Resources.NotFoundException("ConsentLanguage: ".concat(androidx.activity.ConsentLanguage.name(this.gdprViewManager.setup.language)));
                titleId = 0;
                break;
        }

        // requireDialog throws IllegalStateException when the fragment has no dialog.
        requireDialog().setTitle(titleId);

        return dialogView;
    }

    @Override
    public final void onDestroy() {
        GdprViewManager gdprViewManager = this.gdprViewManager;
        gdprViewManager.getClass();
        ConsentManager consentManager = ConsentManager.getInstance();
        // cancel(true) may interrupt a running check; clearing the field lets later code see that
        // no task is pending.
        if(consentManager.checkTask != null) {
            consentManager.checkTask.cancel(true);
            consentManager.checkTask = null;
        }
        // Drops the activity stored in onActivityCreated, so the manager keeps no reference to the
        // destroyed activity.
        gdprViewManager.callback = null;
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys come back as savedInstanceState in the next onCreate, where they are passed
        // to GdprViewManager.
        GdprViewManager gdprViewManager = this.gdprViewManager;
        // Saved as the enum ordinal, so reordering that enum's constants changes what restored
        // values mean; a null selection writes no key at all.
        if(gdprViewManager.selectedConsent != null) outState.putInt("KEY_SELECTED_CONSENT", gdprViewManager.selectedConsent.ordinal());
        outState.putBoolean("KEY_AGE_CONFIRMED", gdprViewManager.ageConfirmed);
        outState.putIntegerArrayList("KEY_EXPLICITLY_CONFIRMED_SERVICES", gdprViewManager.confirmedServices);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        GdprViewManager gdprViewManager = this.gdprViewManager;
        gdprViewManager.getClass();
    }
}
