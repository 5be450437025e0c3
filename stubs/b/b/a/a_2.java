package b.b.a;

import android.content.Context;

// Stand-in for an unidentified outside call made by ConfigScreen.onCreate with (activity, package
// name). What it did cannot be told from its caller, so this stand-in does nothing.
public final class a_2 {

    private a_2() {
    }

    public static void a(Context context, String packageName) {
    }
}
