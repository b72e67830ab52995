/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package pl.taldedor.droid;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="pl.taldedor.droid.permission.C2D_MESSAGE";
    }
}
