// Stand-in for the support library's MultiDex, served only by Google's own repository. From API 21
// the platform loads every dex file itself, so install has nothing to do.
package android.support.multidex;

import android.content.Context;

public class MultiDex {
    public static void install(Context context) {
    }
}
