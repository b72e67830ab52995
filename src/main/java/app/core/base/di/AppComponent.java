package app.core.base.di;

import android.app.Application;

/**
 * The application's object graph of the older generation: it holds the Application it was made
 * for.
 */
public class AppComponent {
    private final Application application;

    public AppComponent(Application application) {
        this.application = application;
    }
}
