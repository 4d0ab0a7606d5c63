/*
 * A title bar that inflates R.layout.titlebar into itself and shows its text through a
 * TextSwitcher, which cross-fades on each change. The view is the switcher's factory and makes
 * centred 18sp TextViews in a fixed colour. The factory is set in the constructor, so setText can
 * be called on any constructed instance.
 */
package com.zenlelor.android.BibleLib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zenlelor.android.BibleSR_ij.R;

/**
 * Titlebar
 */
@SuppressLint("ViewConstructor")
public class Titlebar extends RelativeLayout implements ViewSwitcher.ViewFactory {

  public final TextSwitcher textSwitcher;

  public Titlebar(Context parentCtx, AttributeSet parentAttrs) {
    super(parentCtx, parentAttrs);
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.titlebar, this, true);
    // Looks up nav_btn_text inside the titlebar layout. If that id is missing there, the lookup
    // gives null and setFactory throws NullPointerException.
    textSwitcher = findViewById(R.id.nav_btn_text);
    textSwitcher.setFactory(this);
    Animation in = AnimationUtils.loadAnimation(parentCtx, android.R.anim.fade_in);
    Animation out = AnimationUtils.loadAnimation(parentCtx, android.R.anim.fade_out);
    textSwitcher.setInAnimation(in);
    textSwitcher.setOutAnimation(out);
  }

  @Override
  public final View makeView() {
    TextView tv = new TextView(getContext());
    tv.setGravity(Gravity.CENTER);
    tv.setTextSize(18);
    tv.setTextColor(0xffeeeeee);
    return tv;
  }

  /**
   * The text goes into the switcher's hidden child, which fades in while the shown child fades
   * out.
   */
  public void setText(String text) {
    textSwitcher.setText(text);
  }
}
