package base;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the ad-hosting activities.
 */
public abstract class BaseActivity extends FragmentActivity {
}
