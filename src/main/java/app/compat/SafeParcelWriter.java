/*
 * Collects static helpers, most of which write tagged fields into a Parcel: each field starts with
 * an int combining the field id with a marker, followed by its value. Variable-size values go
 * between beginObjectHeader and finishObjectHeader, which reserve and then back-fill a length int,
 * so nothing may move the parcel position between the two calls. Other helpers do reflective
 * lookups on View cached in static fields, cache instant-app detection per application context,
 * check arithmetic and ranges, blend colors and test a FIPS condition.
 */
package app.compat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import app.color.ColorUtils;
import app.util.InstantAppSupport;

import com.google.android.gms.internal.ads.c40;
import com.google.android.gms.internal.ads.h22;
import com.google.android.gms.internal.ads.nm;
import com.google.android.gms.internal.measurement.la;
import com.zenlelor.android.BibleSR_ij.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.logging.Level;

import app.time.IllegalRangeException;
import app.time.NamedValue;

import app.theme.ThemeResolver;

import app.config.ConfigProvider;
import app.config.Registry;

public class SafeParcelWriter implements ConfigProvider {
    public static final int[] RECYCLER_VIEW_ATTRS = new int[]{android.R.attr.orientation, android.R.attr.clipToPadding, android.R.attr.descendantFocusability, R.attr.fastScrollEnabled, R.attr.fastScrollHorizontalThumbDrawable, R.attr.fastScrollHorizontalTrackDrawable, R.attr.fastScrollVerticalThumbDrawable, R.attr.fastScrollVerticalTrackDrawable, R.attr.layoutManager, R.attr.reverseLayout, R.attr.spanCount, R.attr.stackFromEnd};
    /**
     * Shared instance used where a ConfigProvider object is needed; the class keeps no
     * per-instance state.
     */
    public static final SafeParcelWriter INSTANCE = new SafeParcelWriter();
    /**
     * Key and value of the isInstantApp2 cache; both are replaced together under the class lock.
     */
    public static Context appContext;
    public static Boolean instantAppCache;
    /**
     * Each looked-up flag is set even when the reflective lookup fails, so a failed lookup is not
     * retried and leaves the matching field null.
     */
    public static Method setFrameMethod;
    public static boolean setFrameLookedUp;
    public static Field viewFlagsField;
    public static boolean viewFlagsLookedUp;

    /**
     * Scales the color's own alpha by the factor before compositing over the background; e.g.
     * alpha 200 and factor 0.5 give Math.round(100.0) = 100.
     */
    public static int applyAlpha(float alpha, int background, int color) {
        int src = ColorUtils.withAlpha(color, Math.round(Color.alpha(color) * alpha));
        int dst = ColorUtils.compositeColors(src, background);
        return dst;
    }

    /**
     * Fixed-size fields write the value directly after the header int, with no length int;
     * booleans go out as 1 or 0.
     */
    public static void writeBoolean(Parcel parcel, int id, boolean value) {
        parcel.writeInt(262144 | id);
        parcel.writeInt(value ? 1 : 0);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        parcel.writeInt(262144 | id);
        parcel.writeInt(value);
    }

    /**
     * Uses a different constant in the header than the int writers and follows it with an 8-byte
     * value.
     */
    public static void writeLong(Parcel parcel, int id, long value) {
        parcel.writeInt(id | 524288);
        parcel.writeLong(value);
    }

    /**
     * Mode 1 returns true exactly when h22.a() is false. Any other mode returns true when h22.a()
     * is false, and otherwise only when Conscrypt's isBoringSslFIPSBuild reports true; a missing
     * class or method or any invocation error is logged and counts as false.
     */
    public static boolean isFipsCompatible(int mode) {
        if (mode - 1 != 0) {
            if (h22.a()) {
                Boolean b;
                try {
                    Class cls = Class.forName("org.conscrypt.Conscrypt");
                    Method method = cls.getMethod("isBoringSslFIPSBuild");
                    Object obj = method.invoke(null);
                    b = (Boolean) obj;
                } catch (Exception e) {
                    h22.a.logp(Level.INFO, "com.google.crypto.tink.config.internal.TinkFipsUtil", "checkConscryptIsAvailableAndUsesFipsBoringSsl", "Conscrypt is not available or does not support checking for FIPS build.");
                    b = Boolean.FALSE;
                }
                if (!b) {
                    return false;
                }
            }
            return true;
        }
        return !h22.a();
    }

    @Override
    public Object getConfig() {
        List list = Registry.entries;
        return la.p.a().B();
    }

    /**
     * Calls the hidden View.setFrame through reflection; once the lookup has failed, every call
     * returns without touching the view. An exception thrown by setFrame itself is rethrown as a
     * RuntimeException wrapping its cause, while an access failure leaves the view as it was.
     */
    public void setViewFrame(View view, int left, int top, int right, int bottom) {
        if (!setFrameLookedUp) {
            try {
                Method declaredMethod;
                declaredMethod = View.class.getDeclaredMethod("setFrame", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});
                setFrameMethod = declaredMethod;
                declaredMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                Log.i("ViewUtilsBase", "Failed to retrieve setFrame method", e);
            }
            setFrameLookedUp = true;
        }
        Method method = setFrameMethod;
        if (method != null) {
            try {
                method.invoke(view, new Object[]{left, top, right, bottom});
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
    }

    /**
     * Example: a null object with String.class throws "java.lang.String must be set".
     */
    public static void checkSet(Object object, Class cls) {
        if (object == null) {
            String valueOf = String.valueOf(cls.getCanonicalName());
            throw new IllegalStateException(valueOf.concat(" must be set"));
        }
    }

    // Writes a presence marker and a length prefix before the parcelable's own data.
    public static void writeSizedParcelable(Parcel parcel, Parcelable parcelable, int flags) {
        // The int written here is a placeholder later overwritten with the payload size, so a
        // nonzero size also marks the entry as present, while callers write 0 for null entries.
        int headerPos = parcel.dataPosition();
        parcel.writeInt(1);
        int startPos = parcel.dataPosition();
        parcelable.writeToParcel(parcel, flags);
        int endPos = parcel.dataPosition();
        // Example: header at 96 and payload from 100 to 124 stores 24 at 96; the position then
        // returns to 124 so later writes append.
        parcel.setDataPosition(headerPos);
        parcel.writeInt(endPos - startPos);
        parcel.setDataPosition(endPos);
    }

    public static int resolveViewStyle(View view, int defStyle) {
        int type = ThemeResolver.resolveOrThrow(defStyle, view.getContext(), view.getClass().getCanonicalName());
        return type;
    }

    /**
     * Recomputes when nothing is cached or a different application context arrives, otherwise
     * returns the stored answer; synchronized so context and result are replaced as a pair.
     * Without the platform check, the app counts as instant when the instant-apps runtime class
     * can be loaded.
     */
    public static synchronized boolean isInstantApp2(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (appContext == null || instantAppCache == null || appContext != applicationContext) {
            instantAppCache = null;
            Boolean b;
            if (InstantAppSupport.isAvailable()) {
                PackageManager pm = applicationContext.getPackageManager();
                b = pm.isInstantApp();
            } else {
                try {
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    b = Boolean.TRUE;
                } catch (ClassNotFoundException e) {
                    b = Boolean.FALSE;
                }
            }
            instantAppCache = b;
            appContext = applicationContext;
        }
        return instantAppCache;
    }

    public static long addExact(long x, long y) {
        long r = x + y;
        // Overflow happened exactly when the result's sign differs from both operands' signs; e.g.
        // Long.MAX_VALUE + 1 gives Long.MIN_VALUE, both XORs are negative and the method throws.
        if (((x ^ r) & (y ^ r)) < 0) {
            throw new ArithmeticException("The calculation caused an overflow: " + x + " + " + y);
        }
        return r;
    }

    public static int toIntExact(long value) {
        // Both bounds are inclusive: -2147483648 passes, 2147483648 throws.
        if (value < -2147483648L || value > 2147483647L) {
            throw new ArithmeticException("Value cannot fit in an int: " + value);
        }
        int i = (int) value;
        return i;
    }

    public static void checkInRange(NamedValue key, int value, int min, int max) {
        // Inclusive range: with min 1 and max 12, 12 passes and 13 throws with the key's name.
        if (value < min || value > max) {
            throw new IllegalRangeException(key.getName(), value, min, max);
        }
    }

    public static void writeBundle(Parcel parcel, int id, Bundle bundle) {
        // A null value writes nothing at all, not even a header, so the field is simply absent;
        // the other object writers below follow the same rule.
        if (bundle == null) {
            return;
        }
        int objectHeader = beginObjectHeader(parcel, id);
        parcel.writeBundle(bundle);
        finishObjectHeader(parcel, objectHeader);
    }

    public static void writeByteArray(Parcel parcel, int id, byte[] bytes) {
        if (bytes == null) {
            return;
        }
        int objectHeader = beginObjectHeader(parcel, id);
        parcel.writeByteArray(bytes);
        finishObjectHeader(parcel, objectHeader);
    }

    public static void writeBinder(Parcel parcel, int id, IBinder iBinder) {
        if (iBinder == null) {
            return;
        }
        int objectHeader = beginObjectHeader(parcel, id);
        parcel.writeStrongBinder(iBinder);
        finishObjectHeader(parcel, objectHeader);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable parcelable, int flags) {
        if (parcelable == null) {
            return;
        }
        int objectHeader = beginObjectHeader(parcel, id);
        parcelable.writeToParcel(parcel, flags);
        finishObjectHeader(parcel, objectHeader);
    }

    public static void writeString(Parcel parcel, int id, String str) {
        if (str == null) {
            return;
        }
        int objectHeader = beginObjectHeader(parcel, id);
        parcel.writeString(str);
        finishObjectHeader(parcel, objectHeader);
    }

    public static void writeStringArray(Parcel parcel, int id, String[] strings) {
        if (strings == null) {
            return;
        }
        int objectHeader = beginObjectHeader(parcel, id);
        parcel.writeStringArray(strings);
        finishObjectHeader(parcel, objectHeader);
    }

    public static void writeStringList(Parcel parcel, int id, List list) {
        if (list == null) {
            return;
        }
        int objectHeader = beginObjectHeader(parcel, id);
        parcel.writeStringList(list);
        finishObjectHeader(parcel, objectHeader);
    }

    public static void writeParcelableArray(Parcel parcel, int id, Parcelable[] parcelables, int flags) {
        if (parcelables == null) {
            return;
        }
        int objectHeader = beginObjectHeader(parcel, id);
        // Layout inside the object: element count, then for each element either 0 for null or a
        // size-prefixed entry from writeSizedParcelable.
        int length = parcelables.length;
        parcel.writeInt(length);
        for (int i = 0; i < length; i++) {
            Parcelable parcelable = parcelables[i];
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                writeSizedParcelable(parcel, parcelable, flags);
            }
        }
        finishObjectHeader(parcel, objectHeader);
    }

    public static void writeParcelableList(Parcel parcel, int id, List list) {
        if (list == null) {
            return;
        }
        int objectHeader = beginObjectHeader(parcel, id);
        int size = list.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            // Each non-null element must be a Parcelable or the cast throws; elements are always
            // written with flags 0.
            Parcelable parcelable = (Parcelable) list.get(i);
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                writeSizedParcelable(parcel, parcelable, 0);
            }
        }
        finishObjectHeader(parcel, objectHeader);
    }

    // Writes the field header with a placeholder length; returns the position where the payload starts.
    public static int beginObjectHeader(Parcel parcel, int id) {
        // Or-ing with 0xffff0000 sets every upper bit, so any id bits above the low 16 are lost.
        parcel.writeInt(id | 0xffff0000);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void logIfEnabled(String message) {
        boolean booleanValue = (Boolean) nm.a.d();
        if (booleanValue) {
            c40.b(message);
        }
    }

    // Back-fills the payload length written as a placeholder by beginObjectHeader.
    public static void finishObjectHeader(Parcel parcel, int objectHeader) {
        int pos = parcel.dataPosition();
        // The length placeholder is the 4-byte int just before the payload start returned by
        // beginObjectHeader. Example: payload from 208 to 240 writes 32 at 204, then restores
        // position 240.
        int lengthPos = objectHeader - 4;
        parcel.setDataPosition(lengthPos);
        parcel.writeInt(pos - objectHeader);
        parcel.setDataPosition(pos);
    }

    public static void checkNotNullReturn(Object object) {
        if (object == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }

    public void setViewFlags(View view, int flags) {
        if (!viewFlagsLookedUp) {
            try {
                Field declaredField = View.class.getDeclaredField("mViewFlags");
                viewFlagsField = declaredField;
                declaredField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ");
            }
            viewFlagsLookedUp = true;
        }
        Field field = viewFlagsField;
        if (field != null) {
            try {
                // Clears the bits of value 4 and 8 in the current flags (mask -13 is ~12) and ORs
                // in the given flags; e.g. current 0x0C with flags 0x04 yields 0x04. Bits in flags
                // outside those two are set as well.
                field.setInt(view, flags | (viewFlagsField.getInt(view) & -13));
            } catch (IllegalAccessException e) {
            }
        }
    }
}
