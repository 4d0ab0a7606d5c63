/*
 * Finds the static field named NAAS on app.ads.BuildConfig by reflection and keeps its String
 * value, which NASS returns. instance() creates one shared object on first use. The public
 * constructor also allows separate objects, and each one scans the fields again and logs every
 * name.
 */
package com.talsarix.talsaRixLib.utils;

import androidx.annotation.Keep;

import com.google.android.gms.internal.ads.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import app.ads.BuildConfig;

@Keep
public class BuildConfigWrapper {
  private static BuildConfigWrapper instance;
  private String NAAS = null;

  public static BuildConfigWrapper instance() {
    if (instance == null)
      instance = new BuildConfigWrapper();

    return instance;
  }

  public BuildConfigWrapper() {
    LogUtil.logInfo("BuildConfig", "[IKS] BuildConfigWrapper");
    Class targetBc = BuildConfig.class;
    Field[] f = targetBc.getDeclaredFields();
    LogUtil.logInfo("BuildConfig", "[IKS] BuildConfigWrapper fields: " + f.length);
    for (Field x : f) {
      LogUtil.logInfo("BuildConfig", "[IKS] Field: " + x.getName());
      if (Modifier.isStatic(x.getModifiers())) {
        if ("NAAS".equals(x.getName())) {
          x.setAccessible(true);
          try {
            // get(null) works because the field is static. A failed access or a non-String value
            // is caught, leaving NAAS null. The loop stops after the first static NAAS field
            // either way, and NAAS also stays null when no such field exists.
            NAAS = (String) x.get(null);
            LogUtil.logInfo("BuildConfig", "[IKS] NAAS = " + NAAS);
          } catch (Exception e) {
          }
          break;
        }
      }
    }
  }

  public String NASS() {
    return NAAS;
  }
}
