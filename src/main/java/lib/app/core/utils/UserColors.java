package lib.app.core.utils;

import android.graphics.Color;

/**
 * The colour the API's user colour code stands for: 0 new user (green), 1 user (orange),
 * 2 veteran (burgundy), 5 administrator (black); anything else grey.
 */
public final class UserColors {
    private UserColors() {
    }

    public static int toColor(int code) {
        switch (code) {
            case 0:
                return Color.rgb(0x33, 0x99, 0x33);
            case 1:
                return Color.rgb(0xff, 0x59, 0x17);
            case 2:
                return Color.rgb(0xbb, 0x00, 0x00);
            case 5:
                return Color.BLACK;
            default:
                return Color.GRAY;
        }
    }
}
