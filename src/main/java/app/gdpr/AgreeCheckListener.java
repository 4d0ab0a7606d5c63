package app.gdpr;

import android.widget.Button;
import android.widget.CompoundButton;

/**
 * The consent buttons can be pressed only while the checkbox is ticked.
 */
public final class AgreeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Button agree;
    public final Button disagree;

    public AgreeCheckListener(Button agree, Button disagree) {
        this.agree = agree;
        this.disagree = disagree;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both buttons follow the checkbox, so unticking it disables agree and disagree again.
        agree.setEnabled(isChecked);
        disagree.setEnabled(isChecked);
    }
}
