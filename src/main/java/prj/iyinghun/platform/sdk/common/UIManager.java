/*
 * Looks up layout and view ids by resource name in the running application's package, so the SDK's
 * resources must be merged into the app; getIdentifier answers 0 for a name it cannot find.
 */
package prj.iyinghun.platform.sdk.common;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the application's package.
 */
public class UIManager {

    public static int getLayout(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getID(Context context, String name) {
        return getResId(context, name, "id");
    }

    private static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
