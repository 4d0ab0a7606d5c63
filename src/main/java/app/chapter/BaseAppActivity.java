/*
 * Intro-screen base with no content setup that continues to the application's configured main
 * activity.
 */
package app.chapter;

import app.ads.IntroActivity;

public abstract class BaseAppActivity extends IntroActivity
{

	@Override
	public final void initContent() {
	}

	@Override
	public final Class<?> getNextActivity()
	{
	    return ((BibleApplication) getApplication()).getMainActivityClass();
	}

}
