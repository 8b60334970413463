/*
 * Stand-in for androidx.appcompat's AppCompatResources, which no registry here serves as a jar:
 * only the member this project calls, answered by the platform.
 */
package androidx.appcompat.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class AppCompatResources {
    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
