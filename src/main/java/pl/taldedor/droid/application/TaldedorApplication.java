/*
 * Holds process-wide objects on the Application subclass and hands them out through static
 * getters. onCreate stores the instance, puts a security provider first, builds the session and
 * data manager, starts analytics, then creates the DI component and a banner placement. The cache
 * is built lazily on first request, and the session is rebuilt lazily if still null. Both read the
 * application context, so they depend on onCreate having set the instance. saveLogin writes a
 * login result into the shared session.
 */
package pl.taldedor.droid.application;

import android.content.Context;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.BannerConfiguration;
import com.intentsoftware.addapptr.BannerPlacement;

import app.core.base.di.AppComponent;
import app.core.base.util.Preferences;
import app.core.base.data.store.Cache;
import app.core.base.data.store.DataManager;
import app.core.base.data.store.Session;

import java.security.Security;

import org.spongycastle.jce.provider.BouncyCastleProvider;

import pl.taldedor.droid.data.wykopapiv2.Login;

public class TaldedorApplication extends Application
{

    /**
     * Set in onCreate and null before that; every getter that reads the context depends on
     * onCreate having run.
     */
    private static TaldedorApplication instance;
    private static DataManager dataManager;
    private static Session session;
    private static Cache cache;
    private static AppComponent appComponent;
    private static BannerPlacement bannerPlacement;


    public static AppComponent getAppComponent()
    {
        return appComponent;
    }

    public static TaldedorApplication getInstance()
    {
        return instance;
    }

    public static DataManager getDataManager()
    {
        return dataManager;
    }

    /**
     * Application is a Context, so the stored instance doubles as the app-wide context; it is the
     * same object getInstance returns.
     */
    public static Context getAppContext()
    {
        return TaldedorApplication.instance;
    }

    public static BannerPlacement getBannerPlacement()
    {
        return bannerPlacement;
    }

    public static Cache getCache()
    {
        return TaldedorApplication.initCache();
    }

    /**
     * Creates the cache on the first call and initialises it with the app context; later calls
     * return that same object.
     */
    protected static Cache initCache()
    {
        if (TaldedorApplication.cache == null) {
            TaldedorApplication.cache = new Cache();
            TaldedorApplication.cache.init(TaldedorApplication.getAppContext());
        }

        return TaldedorApplication.cache;

    }

    public static Session getSession()
    {
        return TaldedorApplication.initSession();
    }

    /**
     * Builds a Session backed by Preferences over the app context only if none exists yet.
     * onCreate assigns one eagerly, so this branch runs only when called before onCreate.
     */
    protected static Session initSession()
    {
        if (TaldedorApplication.session == null) {
            TaldedorApplication.session = new Session(new Preferences(TaldedorApplication.getAppContext()));
        }

        return TaldedorApplication.session;
    }

    /**
     * Runs last in onCreate. It creates the DI component from this application and a single banner
     * placement with a default configuration, which getBannerPlacement then returns.
     */
    private void initServices()
    {
        TaldedorApplication.appComponent = new AppComponent(this);

        TaldedorApplication.bannerPlacement = AATKit.createBannerPlacement("RECTANGLE",
                new BannerConfiguration());

    }

    /**
     * Copies the profile, token, user key and the profile's login name into the shared session;
     * login.profile must be non-null because its login field is read.
     */
    public static void saveLogin(Login login, String token)
    {
        Session session = TaldedorApplication.initSession();
        session.setProfile(login.profile);
        session.setToken(token);
        session.setUserKey(login.userkey);
        session.setLogin(login.profile.login);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        com.chibatching.kotpref.Kotpref.INSTANCE.init(this);

        // Position 1 puts this provider ahead of every installed one, so JCA lookups that name no
        // provider prefer it.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);

        // The instance must be stored before the Session is built, because getAppContext reads it.
        TaldedorApplication.instance = this;
        TaldedorApplication.session = new Session(new Preferences(TaldedorApplication.getAppContext()));
        TaldedorApplication.dataManager = new DataManager(this);

        // Called only to initialise analytics; the returned instance is not kept.
        FirebaseAnalytics.getInstance(instance);

        this.initServices();
    }
}
