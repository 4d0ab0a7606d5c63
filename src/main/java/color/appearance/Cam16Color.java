/*
 * Converts colors between packed ARGB integers and CAM16 appearance values. fromArgb passes each
 * channel through r1_2.b, mixes the results into x, y, z with r1_2.y and runs the forward steps
 * under k_2.k. fromJch builds a color straight from lightness, chroma and hue. toArgb runs the
 * steps in reverse under the viewing conditions it is given and hands the resulting x, y, z to
 * a_2.a.
 */
package color.appearance;

import android.graphics.Color;

import com.google.android.gms.internal.ads.r1_2;

import color.appearance.k_2;
import app.color.a_2;

/** A color in the CAM16 color system. */
public final class Cam16Color {

  /**
   * When built by fromArgb, hue is in degrees within [0, 360); fromJch stores whatever hue it is
   * given.
   */
  public final float hue;
  public final float chroma;
  public final float lightness;
  public final float brightness;
  public final float colorfulness;
  public final float saturation;

  /**
   * Mixes x, y, z with r1_2.v, scales each result by the matching g entry and compresses it. It
   * then derives hue, J and chroma from the opponent values.
   */
  private static Cam16Color fromXyzInViewingConditions(k_2 viewingConditions,
      float x, float y, float z) {
    float[][] matrix = r1_2.v;
    float rT = x * matrix[0][0] + y * matrix[0][1] + z * matrix[0][2];
    float gT = x * matrix[1][0] + y * matrix[1][1] + z * matrix[1][2];
    float bT = x * matrix[2][0] + y * matrix[2][1] + z * matrix[2][2];

    float rD = viewingConditions.g[0] * rT;
    float gD = viewingConditions.g[1] * gT;
    float bD = viewingConditions.g[2] * bT;

    // Each response is scaled by h, raised to 0.42 and mapped through 400·x/(x+27.13), so x =
    // 27.13 gives 200; the absolute value keeps pow off negative bases, and signum restores the
    // sign.
    float rAF = (float) Math.pow(viewingConditions.h * Math.abs(rD) / 100.0, 0.42);
    float gAF = (float) Math.pow(viewingConditions.h * Math.abs(gD) / 100.0, 0.42);
    float bAF = (float) Math.pow(viewingConditions.h * Math.abs(bD) / 100.0, 0.42);
    float rA = Math.signum(rD) * 400.0f * rAF / (rAF + 27.13f);
    float gA = Math.signum(gD) * 400.0f * gAF / (gAF + 27.13f);
    float bA = Math.signum(bD) * 400.0f * bAF / (bAF + 27.13f);

    float a = (float) (11.0 * rA + -12.0 * gA + bA) / 11.0f;
    float b = (float) (rA + gA - 2.0 * bA) / 9.0f;
    float u = (20.0f * rA + 20.0f * gA + 21.0f * bA) / 20.0f;
    float p2 = (40.0f * rA + 20.0f * gA + bA) / 20.0f;

    float atan2 = (float) Math.atan2(b, a);
    float atanDegrees = atan2 * 180.0f / 3.1415927f;
    // Folds the atan2 angle into [0, 360), so −90° becomes 270°.
    float hue = atanDegrees < 0.0f ? atanDegrees + 360.0f : atanDegrees >= 360.0f ? atanDegrees
        - 360.0f : atanDegrees;
    float hueRadians = hue * 3.1415927f / 180.0f;

    float ac = p2 * viewingConditions.b;

    // J = 100·(ac/a)^(j·d); when ac equals a, J is 100.
    float J = 100.0f * (float) Math.pow(ac / viewingConditions.a,
        viewingConditions.j * viewingConditions.d);

    float huePrime = (hue < 20.14) ? hue + 360 : hue;
    float eHue = 0.25f * (float) (Math.cos(huePrime * 3.141592653589793 / 180.0 + 2.0) + 3.8);
    float p1 = eHue * (50000.0f / 13.0f) * viewingConditions.e * viewingConditions.c
        * (float) Math.sqrt(a * a + b * b);
    float t = p1 / (u + 0.305f);
    float alpha = (float) Math.pow(1.64 - Math.pow(0.29, viewingConditions.f), 0.73)
        * (float) Math.pow(t, 0.9);

    // Chroma is alpha scaled by sqrt(J/100), so J = 25 halves it.
    float C = alpha * (float) Math.sqrt(J / 100.0);

    float M = C * viewingConditions.i;
    // J* = 1.7·J/(1 + 0.007·J), so J = 100 stays 100 and J = 50 becomes about 62.96. M* is a log
    // compression of M, and a* and b* place it along the hue angle.
    float jstar = (1.0f + 100.0f * 0.007f) * J / (1.0f + 0.007f * J);
    float mstar = 1.0f / 0.0228f * (float) Math.log(1.0f + 0.0228f * M);
    float astar = mstar * (float) Math.cos(hueRadians);
    float bstar = mstar * (float) Math.sin(hueRadians);
    return new Cam16Color(hue, C, J, jstar, astar, bstar);
  }

  /**
   * Create a CAM16 color from lightness, chroma, and hue in the default viewing conditions.
   *
   * <p>See CAM16 values {@link Cam16Color#lightness}, {@link Cam16Color#chroma}, {@link
   * Cam16Color#hue} for descriptions of the parameters.
   *
   * @param lightness Color lightness, or CAM16 J.
   * @param chroma Color chroma
   * @param hue Color hue in degrees
   */
  public static Cam16Color fromJch(float lightness, float chroma, float hue) {
    return fromJchInViewingConditions(lightness, chroma, hue, k_2.k);
  }

  private static Cam16Color fromJchInViewingConditions(float lightness, float chroma,
      float hue, k_2 viewingConditions) {
    // Skips the forward model and derives only M, J*, a* and b*, so lightness, chroma and hue are
    // kept exactly as given.
    float hueRadians = hue * 3.1415927f / 180.0f;

    float M = chroma * viewingConditions.i;
    float jstar = (1.0f + 100.0f * 0.007f) * lightness / (1.0f + 0.007f * lightness);
    float mstar = 1.0f / 0.0228f * (float) Math.log(1.0 + 0.0228 * M);
    float astar = mstar * (float) Math.cos(hueRadians);
    float bstar = mstar * (float) Math.sin(hueRadians);
    return new Cam16Color(hue, chroma, lightness,
        jstar, astar, bstar);
  }

  /**
   * Reverses the forward model. It takes alpha from chroma and lightness, t from alpha and ac from
   * lightness, then a and b from gamma, and the compressed responses from p2, a and b. It then
   * undoes the compression, divides out g and mixes the results with r1_2.w.
   */
  public int toArgb(k_2 viewingConditions) {
    // Zero chroma or zero lightness gives alpha 0 instead of dividing by sqrt(0).
    float alpha = (chroma == 0.0 || lightness == 0.0) ? 0.0f : chroma / (float) Math.sqrt(lightness / 100.0);
    float t = (float) Math
        .pow(alpha / Math.pow(1.64 - Math
            .pow(0.29, viewingConditions.f), 0.73), 1.0 / 0.9);
    float h_rad = hue * 3.1415927f / 180.0f;

    float eHue = 0.25f * (float) (Math.cos(h_rad + 2.0) + 3.8);
    float ac = viewingConditions.a * (float) Math
        .pow(lightness / 100.0, 1.0 / viewingConditions.d / viewingConditions.j);
    float p1 = eHue * (50000.0f / 13.0f) * viewingConditions.e * viewingConditions.c;
    float p2 = ac / viewingConditions.b;

    float hSin = (float) Math.sin(h_rad);
    float hCos = (float) Math.cos(h_rad);

    // gamma is the size of (a, b) along the hue direction, solved from p2, t, p1 and the hue's
    // sine and cosine.
    float gamma = 23.0f * (p2 + 0.305f) * t / (23.0f * p1 + 11.0f * t * hCos + 108.0f * t * hSin);
    float a = gamma * hCos;
    float b = gamma * hSin;
    float rA = (460.0f * p2 + 451.0f * a + 288.0f * b) / 1403.0f;
    float gA = (460.0f * p2 - 891.0f * a - 261.0f * b) / 1403.0f;
    float bA = (460.0f * p2 - 220.0f * a - 6300.0f * b) / 1403.0f;

    // The max with 0 stops the base going negative once |rA| exceeds 400, where pow with exponent
    // 1/0.42 would return NaN.
    float rCBase = (float) Math.max(0.0, (27.13 * Math.abs(rA)) / (400.0 - Math.abs(rA)));
    float rC = Math.signum(rA) * (100.0f / viewingConditions.h) * (float) Math
        .pow(rCBase, 1.0 / 0.42);
    float gCBase = (float) Math.max(0.0, (27.13 * Math.abs(gA)) / (400.0 - Math.abs(gA)));
    float gC = Math.signum(gA) * (100.0f / viewingConditions.h) * (float) Math
        .pow(gCBase, 1.0 / 0.42);
    float bCBase = (float) Math.max(0.0, (27.13 * Math.abs(bA)) / (400.0 - Math.abs(bA)));
    float bC = Math.signum(bA) * (100.0f / viewingConditions.h) * (float) Math
        .pow(bCBase, 1.0 / 0.42);
    float rF = rC / viewingConditions.g[0];
    float gF = gC / viewingConditions.g[1];
    float bF = bC / viewingConditions.g[2];

    float[][] matrix = r1_2.w;
    float x = (rF * matrix[0][0]) + (gF * matrix[0][1]) + (bF * matrix[0][2]);
    float y = (rF * matrix[1][0]) + (gF * matrix[1][1]) + (bF * matrix[1][2]);
    float z = (rF * matrix[2][0]) + (gF * matrix[2][1]) + (bF * matrix[2][2]);
    return a_2.a(x, y, z);
  }

  /**
   * Stores arguments by position: the fourth goes to brightness, the fifth to colorfulness and the
   * sixth to saturation. Both factories pass J*, a* and b* in those places.
   */
  public Cam16Color(
      float hue,
      float chroma,
      float lightness,
      float colorfulness,
      float chroma3,
      float saturation) {
    this.hue = hue;
    this.chroma = chroma;
    this.lightness = lightness;
    this.brightness = colorfulness;
    this.colorfulness = chroma3;
    this.saturation = saturation;
  }

  public static Cam16Color fromArgb(int argb) {
    // Always uses the k_2.k viewing conditions; toArgb is the only public method that accepts
    // others.
    k_2 viewingConditions = k_2.k;

    float red = r1_2.b(Color.red(argb));
    float green = r1_2.b(Color.green(argb));
    float blue = r1_2.b(Color.blue(argb));

    float x = (red * r1_2.y[0][0]) + (green * r1_2.y[0][1]) + (blue * r1_2.y[0][2]);
    float y = (red * r1_2.y[1][0]) + (green * r1_2.y[1][1]) + (blue * r1_2.y[1][2]);
    float z = (red * r1_2.y[2][0]) + (green * r1_2.y[2][1]) + (blue * r1_2.y[2][2]);

    return fromXyzInViewingConditions(viewingConditions, x, y, z);
  }
}
