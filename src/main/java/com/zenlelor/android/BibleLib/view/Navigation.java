/*
 * A navigation bar that inflates R.layout.navigation into itself and exposes a title view, left
 * and right buttons, and a TextSwitcher. The view is the switcher's factory, so the switcher's
 * children are centred 16sp TextViews. setText cross-fades between the old and new text, while
 * setTitle replaces the title at once. setFactory must run in the constructor before any setText
 * call.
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
 * Navigation <br/>
 */
@SuppressLint("ViewConstructor")
public class Navigation extends RelativeLayout implements ViewSwitcher.ViewFactory {

  public final TextSwitcher textSwitcher;
  public final TextView titleView;
  public final View leftButton;
  public final View rightButton;

  public Navigation(Context parentCtx, AttributeSet parentAttrs) {
    super(parentCtx, parentAttrs);
    // attachToRoot is true, so the layout's children become children of this view and the
    // findViewById calls below find them. If nav_btn_text is missing, textSwitcher is null and
    // setFactory throws NullPointerException.
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.navigation, this, true);
    titleView = findViewById(R.id.title);
    leftButton = findViewById(R.id.nav_btn_left);
    rightButton = findViewById(R.id.nav_btn_right);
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
    tv.setTextSize(16);
    tv.setTextColor(0xffaaaaaa);
    return tv;
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }

  public void setText(String text) {
    // Puts the text into the hidden child and shows it, playing fade_out on the old text and
    // fade_in on the new.
    textSwitcher.setText(text);
  }

  public View getLeftButton() {
    return leftButton;
  }

  public View getRightButton() {
    return rightButton;
  }
}
