package com.zenlelor.android.BibleSR_ij;

import app.chapter.BaseAppActivity;

/**
 * The launcher: the intro screen.
 */
public class StartActivity extends BaseAppActivity {
}
