package pl.taldedor.droid;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
