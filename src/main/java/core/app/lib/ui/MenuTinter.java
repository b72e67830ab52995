/*
 * Tints every icon of a menu's items with one colour resource, leaving items without an icon
 * alone.
 */
package core.app.lib.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Gives a menu's icons one colour.
 */
public final class MenuTinter {
    private MenuTinter() {
    }

    public static void tint(Menu menu, Context context, int colorRes) {
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                // mutate keeps the tint off other users of the same drawable, and wrap lets
                // tinting work on older Android versions. The wrapped icon is set back because it
                // may be a new object.
                icon = DrawableCompat.wrap(icon.mutate());
                DrawableCompat.setTint(icon, ContextCompat.getColor(context, colorRes));
                menu.getItem(i).setIcon(icon);
            }
        }
    }
}
