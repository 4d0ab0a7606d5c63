/*
 * A RelativeLayout with no added behaviour, created from XML through its two-argument constructor.
 */
package com.talsarix.talsaRixLib.ui.tooltips;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 *  Tooltip layout
 */
public class ToolTipRelativeLayout extends RelativeLayout {

  public ToolTipRelativeLayout(Context ctx, AttributeSet attrs) {
    super(ctx, attrs);
  }
}
