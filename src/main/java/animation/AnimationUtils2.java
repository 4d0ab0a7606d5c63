/*
 * Holds five shared instances, two of them Android interpolators, each created once when the class
 * loads so callers reuse it rather than allocate their own.
 */
package animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import p0.a_2;
import p0.b_2;
import p0.c_2;

public final class AnimationUtils2
{
    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    public static final b_2 fastOutLinearInInterpolator = new b_2();
    public static final a_2 fastOutSlowInInterpolator = new a_2();
    public static final c_2 linearOutSlowInInterpolator = new c_2();
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
}
