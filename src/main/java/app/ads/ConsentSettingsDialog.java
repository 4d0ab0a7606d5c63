/*
 * Builds an about-and-settings dialog fragment that shows the stored ad-consent choice, optional
 * author text, the app version, terms and privacy links, and mail and share icons. The options
 * arrive as a ConsentConfig parcelable under "ARG_CONFIG" in the fragment arguments. onCreate
 * reads them, and it must run before onCreateView, because every localized lookup and the author
 * section read config. Localized texts come from a table of string ids: each row is one language,
 * and each column holds one text with a fixed meaning. ConfirmResetDialog asks for confirmation
 * and, after being recreated, rebuilds its texts by finding this fragment through its class-name
 * tag.
 */
package app.ads;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.internal.ads.LogUtil;
import com.google.android.gms.internal.ads.MailIntents;
import com.zenlelor.android.BibleSR_ij.R;

import app.ads3.ConsentChoice;
import app.ads3.ConsentManager;
import app.ads3.ConsentRecord;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import util.AppInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Plain dialog window whose whole content is inflated in onCreateView; it can be dismissed by
 * touch or back because onActivityCreated makes it cancelable.
 */
public class ConsentSettingsDialog extends AppCompatDialogFragment {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Each row is one language, in the order of the suffixes _en, none, _hr, _fr, _hu, _es, _ru,
     * _ua, _de. Each row has 14 columns in the same order: 0 version format, 1 consent title, 2
     * personal, 3 objection, 4 date pattern, 5 objection details, 6 withdraw button, 7 objection
     * button, 8 terms link format, 9 privacy link format, 10 to 13 reset dialog title, text, yes
     * and no.
     */
    public final int[][] localizedStrings;

    /**
     * Stays null until onCreate unpacks it from the arguments, so getStringResId and onCreateView
     * depend on onCreate having run first.
     */
    public ConsentConfig config;

    /**
     * Holds the consent section, which is hidden whenever no explicit choice is recorded.
     */
    @SuppressWarnings("FieldCanBeLocal")
    public ViewGroup consentLayout;

    /**
     * One instance serves the mail icon, the share icon and the author text, and it tells them
     * apart by view id.
     */
    public final ContactClickListener clickListener = new ContactClickListener();

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, which is
     * why the table is built here rather than passed in.
     */
    public ConsentSettingsDialog() {
        localizedStrings = new int[][] {
                new int[]{
                        R.string.settings_dialog_version_en,
                        R.string.settings_dialog_consent_for_en,
                        R.string.settings_dialog_personal_en,
                        R.string.settings_dialog_objection_np_en,
                        R.string.settings_dialogs_date_format_en,
                        R.string.settings_dialog_objection_np_details_en,
                        R.string.settings_dialog_btn_withdraw_en,
                        R.string.settings_dialog_btn_objection_en,
                        R.string.settings_dialog_uk_en,
                        R.string.settings_dialog_pp_en,
                        R.string.settings_dialog_consent_reset_title_en,
                        R.string.settings_dialog_consent_reset_text_en,
                        R.string.settings_dialog_consent_reset_yes_en,
                        R.string.settings_dialog_consent_reset_no_en
                },
                new int[]{
                        R.string.settings_dialog_version,
                        R.string.settings_dialog_consent_for,
                        R.string.settings_dialog_personal,
                        R.string.settings_dialog_objection_np,
                        R.string.settings_dialogs_date_format,
                        R.string.settings_dialog_objection_np_details,
                        R.string.settings_dialog_btn_withdraw,
                        R.string.settings_dialog_btn_objection,
                        R.string.settings_dialog_uk,
                        R.string.settings_dialog_pp,
                        R.string.settings_dialog_consent_reset_title,
                        R.string.settings_dialog_consent_reset_text,
                        R.string.settings_dialog_consent_reset_yes,
                        R.string.settings_dialog_consent_reset_no
                },
                new int[]{
                        R.string.settings_dialog_version_hr,
                        R.string.settings_dialog_consent_for_hr,
                        R.string.settings_dialog_personal_hr,
                        R.string.settings_dialog_objection_np_hr,
                        R.string.settings_dialogs_date_format_hr,
                        R.string.settings_dialog_objection_np_details_hr,
                        R.string.settings_dialog_btn_withdraw_hr,
                        R.string.settings_dialog_btn_objection_hr,
                        R.string.settings_dialog_uk_hr,
                        R.string.settings_dialog_pp_hr,
                        R.string.settings_dialog_consent_reset_title_hr,
                        R.string.settings_dialog_consent_reset_text_hr,
                        R.string.settings_dialog_consent_reset_yes_hr,
                        R.string.settings_dialog_consent_reset_no_hr
                },
                new int[]{
                        R.string.settings_dialog_version_fr,
                        R.string.settings_dialog_consent_for_fr,
                        R.string.settings_dialog_personal_fr,
                        R.string.settings_dialog_objection_np_fr,
                        R.string.settings_dialogs_date_format_fr,
                        R.string.settings_dialog_objection_np_details_fr,
                        R.string.settings_dialog_btn_withdraw_fr,
                        R.string.settings_dialog_btn_objection_fr,
                        R.string.settings_dialog_uk_fr,
                        R.string.settings_dialog_pp_fr,
                        R.string.settings_dialog_consent_reset_title_fr,
                        R.string.settings_dialog_consent_reset_text_fr,
                        R.string.settings_dialog_consent_reset_yes_fr,
                        R.string.settings_dialog_consent_reset_no_fr
                },
                new int[]{
                        R.string.settings_dialog_version_hu,
                        R.string.settings_dialog_consent_for_hu,
                        R.string.settings_dialog_personal_hu,
                        R.string.settings_dialog_objection_np_hu,
                        R.string.settings_dialogs_date_format_hu,
                        R.string.settings_dialog_objection_np_details_hu,
                        R.string.settings_dialog_btn_withdraw_hu,
                        R.string.settings_dialog_btn_objection_hu,
                        R.string.settings_dialog_uk_hu,
                        R.string.settings_dialog_pp_hu,
                        R.string.settings_dialog_consent_reset_title_hu,
                        R.string.settings_dialog_consent_reset_text_hu,
                        R.string.settings_dialog_consent_reset_yes_hu,
                        R.string.settings_dialog_consent_reset_no_hu
                },
                new int[]{
                        R.string.settings_dialog_version_es,
                        R.string.settings_dialog_consent_for_es,
                        R.string.settings_dialog_personal_es,
                        R.string.settings_dialog_objection_np_es,
                        R.string.settings_dialogs_date_format_es,
                        R.string.settings_dialog_objection_np_details_es,
                        R.string.settings_dialog_btn_withdraw_es,
                        R.string.settings_dialog_btn_objection_es,
                        R.string.settings_dialog_uk_es,
                        R.string.settings_dialog_pp_es,
                        R.string.settings_dialog_consent_reset_title_es,
                        R.string.settings_dialog_consent_reset_text_es,
                        R.string.settings_dialog_consent_reset_yes_es,
                        R.string.settings_dialog_consent_reset_no_es
                },
                new int[]{
                        R.string.settings_dialog_version_ru,
                        R.string.settings_dialog_consent_for_ru,
                        R.string.settings_dialog_personal_ru,
                        R.string.settings_dialog_objection_np_ru,
                        R.string.settings_dialogs_date_format_ru,
                        R.string.settings_dialog_objection_np_details_ru,
                        R.string.settings_dialog_btn_withdraw_ru,
                        R.string.settings_dialog_btn_objection_ru,
                        R.string.settings_dialog_uk_ru,
                        R.string.settings_dialog_pp_ru,
                        R.string.settings_dialog_consent_reset_title_ru,
                        R.string.settings_dialog_consent_reset_text_ru,
                        R.string.settings_dialog_consent_reset_yes_ru,
                        R.string.settings_dialog_consent_reset_no_ru
                },
                new int[]{
                        R.string.settings_dialog_version_ua,
                        R.string.settings_dialog_consent_for_ua,
                        R.string.settings_dialog_personal_ua,
                        R.string.settings_dialog_objection_np_ua,
                        R.string.settings_dialogs_date_format_ua,
                        R.string.settings_dialog_objection_np_details_ua,
                        R.string.settings_dialog_btn_withdraw_ua,
                        R.string.settings_dialog_btn_objection_ua,
                        R.string.settings_dialog_uk_ua,
                        R.string.settings_dialog_pp_ua,
                        R.string.settings_dialog_consent_reset_title_ua,
                        R.string.settings_dialog_consent_reset_text_ua,
                        R.string.settings_dialog_consent_reset_yes_ua,
                        R.string.settings_dialog_consent_reset_no_ua
                },
                new int[]{
                        R.string.settings_dialog_version_de,
                        R.string.settings_dialog_consent_for_de,
                        R.string.settings_dialog_personal_de,
                        R.string.settings_dialog_objection_np_de,
                        R.string.settings_dialogs_date_format_de,
                        R.string.settings_dialog_objection_np_details_de,
                        R.string.settings_dialog_btn_withdraw_de,
                        R.string.settings_dialog_btn_objection_de,
                        R.string.settings_dialog_uk_de,
                        R.string.settings_dialog_pp_de,
                        R.string.settings_dialog_consent_reset_title_de,
                        R.string.settings_dialog_consent_reset_text_de,
                        R.string.settings_dialog_consent_reset_yes_de,
                        R.string.settings_dialog_consent_reset_no_de
                }
        };
    }

    /**
     * For example, if ConsentLanguage.id returns 1, row 0 holds the _en strings, and pos 4 then
     * yields settings_dialogs_date_format_en.
     */
    public final int getStringResId(int pos) {
        // Row is chosen by ConsentLanguage.id(consentType) minus one, so that value must be at least 1 and at
        // most the number of rows (9); column pos must be below 14. A config built with the
        // five-argument constructor has consentType 2.
        return localizedStrings[androidx.activity.ConsentLanguage.id(config.consentType) - 1][pos];
    }

    /**
     * Immutable dialog options, parcelable so that they survive in the arguments bundle when the
     * fragment is recreated.
     */
    public static final class ConsentConfig implements Parcelable {

        /**
         * Row selector for the string table, applied through ConsentLanguage.id.
         */
        public final int consentType;
        public final String authorHtml;
        /**
         * When false, the author view is hidden.
         */
        public final boolean hasAuthor;
        public final String url;
        /**
         * When false, a click on any view other than the mail or share icon returns without
         * opening a page.
         */
        public final boolean hasUrl;
        public final String email;
        public final String shareTitle;
        /**
         * The share text joins shareTitle and shareUrl with two spaces.
         */
        public final String shareUrl;

        /**
         * Fixes hasAuthor to true and hasUrl to false, so the author text is always shown and
         * clicking it opens no page.
         */
        public ConsentConfig(String authorHtml,
                             String url,
                             String email,
                             String shareTitle,
                             String shareUrl) {
            this.consentType = 2;
            this.authorHtml = authorHtml;
            this.hasAuthor = true;
            this.url = url;
            this.hasUrl = false;
            this.email = email;
            this.shareTitle = shareTitle;
            this.shareUrl = shareUrl;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them: int, string, byte,
         * string, byte, string, string, string. Any change on one side must be mirrored on the
         * other.
         */
        public ConsentConfig(Parcel in) {
            int storedId = in.readInt();
            // falls back to 1 when the stored value matches no known entry
            int type = 1;
            // The parcel stores the mapped value ConsentLanguage.id(type), so it is matched back against each
            // entry of ConsentLanguage.values() rather than used directly.
            for (int candidate : androidx.activity.ConsentLanguage.values()) {
                if (androidx.activity.ConsentLanguage.id(candidate) == storedId) {
                    type = candidate;
                    break;
                }
            }
            this.consentType = type;
            this.authorHtml = in.readString();
            // Only a byte of exactly 1 means true.
            this.hasAuthor = in.readByte() == 1;
            this.url = in.readString();
            this.hasUrl = in.readByte() == 1;
            this.email = in.readString();
            this.shareTitle = in.readString();
            this.shareUrl = in.readString();
        }

        @Override
        public final int describeContents() {
            // No file descriptors are written, so there are no special contents to flag.
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // Writes the mapped id rather than the raw consentType, and the parcel constructor
            // reverses this by searching the values.
            dest.writeInt(androidx.activity.ConsentLanguage.id(consentType));
            dest.writeString(authorHtml);
            dest.writeByte((byte) (hasAuthor ? 1 : 0));
            dest.writeString(url);
            dest.writeByte((byte) (hasUrl ? 1 : 0));
            dest.writeString(email);
            dest.writeString(shareTitle);
            dest.writeString(shareUrl);
        }

        /**
         * Required by the Parcelable contract; Bundle.getParcelable in onCreate uses it to rebuild
         * the config.
         */
        public static final Creator<ConsentConfig> CREATOR = new Creator<ConsentConfig>() {
            @Override
            public final ConsentConfig createFromParcel(Parcel in) {
                return new ConsentConfig(in);
            }

            @Override
            public final ConsentConfig[] newArray(int size) {
                return new ConsentConfig[size];
            }
        };
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // A bare dialog in the fragment's theme. It gets no content here, because the framework
        // attaches the view returned by onCreateView.
        return new AppCompatDialog(getContext(), getTheme());
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set after the superclass call and before touching the dialog; getDialog() is null when no
        // dialog has been created, hence the check.
        setCancelable(true);
        Dialog dlg = getDialog();
        if (dlg != null) {
            dlg.setCancelable(true);
        }
    }

    @SuppressWarnings("unused")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // container is passed only for layout parameters; attaching is left to the dialog
        // fragment.
        View v = inflater.inflate(R.layout.settings_dialog, container, false);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout root = v.findViewById(R.id.rootScrollLayout);
            // Change the Gravity of the Layout to NOT center.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)root.getLayoutParams();
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            root.setLayoutParams(lp);
        }
        v.findViewById(R.id.img_mail).setOnClickListener(clickListener);
        v.findViewById(R.id.img_share).setOnClickListener(clickListener);
        // consent
        consentLayout = v.findViewById(R.id.layConsent);
        // The section is filled only when a record exists and its choice is neither UNKNOWN nor
        // AUTOMATIC_PERSONAL_CONSENT; otherwise the else branch hides it.
        ConsentRecord consentResp = ConsentManager.getInstance().getConsent();
        if (consentResp != null
                && consentResp.consent != ConsentChoice.UNKNOWN
                && consentResp.consent != ConsentChoice.AUTOMATIC_PERSONAL_CONSENT) {
            TextView lblType = v.findViewById(R.id.lblConentType);
            TextView lblDate = v.findViewById(R.id.lblConentDate);
            Button button = v.findViewById(R.id.btnWithdraw);
            // A choice that grants personal consent shows column 2; any other shows column 3.
            lblType.setText(v.getContext().getString(consentResp.consent.grantsPersonalConsent()
                    ? getStringResId(2) : getStringResId(3)));
            // The personal branch shows title column 1, a formatted date and withdraw label column
            // 6. The other branch uses column 3 as title, hides the type label, puts the details
            // text from column 5 in the date field, and labels the button with column 7.
            if (consentResp.consent.grantsPersonalConsent()) {
                TextView title = v.findViewById(R.id.lblConentTitle);
                title.setText(v.getContext().getString(getStringResId(1)));
                // consentResp.date is taken as milliseconds since the epoch, formatted with the
                // localized pattern from column 4.
                Date consentTime = new Date(consentResp.date);
                SimpleDateFormat sdf = new SimpleDateFormat(v.getContext().getString(getStringResId(4)));
                lblDate.setText(sdf.format(consentTime));
                button.setText(v.getContext().getString(getStringResId(6)));
            } else {
                TextView title = v.findViewById(R.id.lblConentTitle);
                title.setText(v.getContext().getString(getStringResId(3)));
                lblType.setVisibility(View.GONE);
                lblDate.setText(v.getContext().getString(getStringResId(5)));
                button.setText(v.getContext().getString(getStringResId(7)));
            }
            // Both branches attach the same ConsentClickListener, bound to this fragment.
            button.setOnClickListener(new ConsentClickListener(this));
        }
        else {
            consentLayout.setVisibility(View.GONE);
        }
        // author
        TextView authorView = v.findViewById(R.id.tvAuthor);
        if (!config.hasAuthor) {
            authorView.setVisibility(View.GONE);
        }
        else {
            // The author text is parsed as HTML and kept spannable; a click on it reaches
            // clickListener, which opens config.url only when hasUrl is set.
            authorView.setText(Html.fromHtml(config.authorHtml),
                    TextView.BufferType.SPANNABLE);
            authorView.setOnClickListener(clickListener);
        }
        // version
        TextView tv = v.findViewById(R.id.tvVersion);
        // Column 0 is a format string with one argument, which is filled with the version name
        // from AppInfo.
        tv.setText(v.getContext().getString(getStringResId(0),
                AppInfo.getVersionName(v.getContext())));
        // terms of use and privacy policy links
        String termsUrl = v.getContext().getString(R.string.keyops_lab_terms_of_use);
        String privacyUrl = v.getContext().getString(R.string.keyops_lab_privacy_policy);
        tv = v.findViewById(R.id.lblUK);
        tv.setText(Html.fromHtml(v.getContext().getString(getStringResId(8), termsUrl)));
        // Without LinkMovementMethod the parsed anchors would render but not react to taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv = v.findViewById(R.id.lblPP);
        tv.setText(Html.fromHtml(v.getContext().getString(getStringResId(9), privacyUrl)));
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        // apply the no-title dialog style with the current theme
        setStyle(STYLE_NO_TITLE, getTheme());

        return v;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // The arguments must be present and contain "ARG_CONFIG", or this line or later reads of
        // config fail. The class loader is set so the bundle can unmarshal the app's ConsentConfig
        // class.
        bundle.setClassLoader(ConsentConfig.class.getClassLoader());
        config = bundle.getParcelable("ARG_CONFIG");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only delegates, because config is re-read from the arguments, which the fragment keeps
        // across recreation.
        super.onSaveInstanceState(outState);
    }

    /**
     * Dispatches clicks by view id: mail opens a chooser, share sends plain text, and any other
     * view falls through to a web-page intent.
     */
    private final class ContactClickListener implements View.OnClickListener {

        @SuppressWarnings("ConstantConditions")
        @Override
        public final void onClick(View v) {
            String url = "";
            // The img_facebook and img_twit ids skip every check below and go straight to the view
            // intent with url as initialized.
            if (v.getId() != R.id.img_facebook && v.getId() != R.id.img_twit) {
                if (v.getId() == R.id.img_mail) {
                    // email
                    Intent mailIntent = MailIntents.compose(
                            config.email, AppInfo.getMailSubject(v.getContext()), "");
                    try {
                        startActivity(Intent.createChooser(mailIntent, "E-Mail..."));
                    } catch (Exception ignored) {}
                    // Returning here keeps the mail case from falling through to the web intent.
                    return;
                }
                if (v.getId() == R.id.img_share) {
                    // share
                    String text = config.shareTitle + "  " + config.shareUrl;
                    LogUtil.log("xt", "share: " + text);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // NEW_TASK starts the receiving app in its own task.
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                    try {
                        startActivity(shareIntent);
                    } catch (Exception ignored) {}
                    return;
                }
                // Views other than the two icons open a page only when the config has a URL.
                if (!config.hasUrl) {
                    return;
                }
                // webpage
                url = config.url;
            }
            // Opens url with whatever app handles ACTION_VIEW for that Uri.
            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            webIntent.setData(Uri.parse(url));
            startActivity(webIntent);
        }
    }

    /**
     * Confirmation dialog whose positive button runs positiveListener through a
     * DialogClickForwarder, while the negative button only dismisses.
     */
    public static final class ConfirmResetDialog extends androidx.fragment.app.DialogFragment {
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;
        /**
         * Read when the button is clicked rather than when the dialog is built, so a listener
         * rebuilt in onCreate is the one that runs.
         */
        public DialogInterface.OnClickListener positiveListener;

        /**
         * The fragment manager restores the dialog (e.g. after a rotation) through this constructor;
         * onCreate then takes the texts and the listener from the settings dialog again.
         */
        public ConfirmResetDialog() {
        }

        /**
         * Used for a fresh dialog, where the caller supplies texts and listener directly.
         */
        public ConfirmResetDialog(String title,
                                  String message,
                                  String positiveText,
                                  String negativeText,
                                  WithdrawConsentListener positiveListener) {
            this.title = title;
            this.message = message;
            this.positiveText = positiveText;
            this.negativeText = negativeText;
            this.positiveListener = positiveListener;
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A null listener means the dialog was recreated through the empty constructor. The
            // settings dialog must then be in the parent fragment manager under its class name as
            // tag, or the lookup returns null and the next line throws.
            if (positiveListener == null) {
                ConsentSettingsDialog settings = (ConsentSettingsDialog) getParentFragmentManager()
                        .findFragmentByTag(ConsentSettingsDialog.class.getName());
                title = getString(settings.getStringResId(10));
                message = getString(settings.getStringResId(11));
                positiveText = getString(settings.getStringResId(12));
                negativeText = getString(settings.getStringResId(13));
                // Wraps the same kind of ConsentClickListener that the settings dialog attaches to
                // its button, bound to the found settings fragment.
                positiveListener = new WithdrawConsentListener(new ConsentClickListener(settings));
            }
        }

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // The positive button goes through the forwarder; the negative button has no listener,
            // so AlertDialog just dismisses.
            return new AlertDialog.Builder(requireActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(positiveText, new DialogClickForwarder(this))
                    .setNegativeButton(negativeText, null)
                    .create();
        }
    }
}
