/*
 * Joins a single-page list to an InputFormFragment placed in the container that subclasses name.
 * The form's send goes to sendMessage, and the progress and error methods keep the loading view
 * and the loaded flag in step.
 */
package pl.taldedor.droid.fragments.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import pl.taldedor.droid.R;
import pl.taldedor.droid.controllers.inputform.InputForm;
import pl.taldedor.droid.controllers.inputform.InputFormFragment;
import pl.taldedor.droid.data.wykopapiv2.Error;
import pl.taldedor.droid.fragments.list.adapters.DataLoader;

import lib.core.common.utils.UserMessages;
import util.ViewUtils;

/**
 * A single-page list with the composer under it: what the composer sends goes to sendMessage.
 */
public abstract class BaseListFragment<T extends Parcelable> extends SinglepageListFragment<T> {

    /** Whether the next items added replace those shown. */
    protected boolean replaceItems = true;
    protected InputForm inputForm;
    protected DataLoader itemListener;
    /**
     * Turns true on the first data change, including one that ends in an error, and never turns
     * back.
     */
    private boolean loaded;

    protected abstract T createItem();

    protected abstract DataLoader createItemAdapter();

    protected abstract int getFormContainerId();

    public abstract void sendMessage(InputForm form);

    @Override
    protected DataLoader createLoader() {
        // Kept in itemListener so subclasses can reach the adapter they made.
        itemListener = createItemAdapter();
        return itemListener;
    }

    @Override
    protected T getItemTemplate() {
        return createItem();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child fragment manager restores the form after recreation, so an existing one is
        // reused instead of adding a second.
        InputFormFragment form = (InputFormFragment) getChildFragmentManager().findFragmentById(getFormContainerId());
        if (form == null) {
            form = InputFormFragment.newInstance();
            // commitNow attaches the form at once, before the listener is set.
            getChildFragmentManager().beginTransaction().replace(getFormContainerId(), form).commitNow();
        }
        inputForm = form;
        form.setListener(draft -> sendMessage(inputForm));
    }

    protected boolean isLoaded() {
        return loaded;
    }

    protected void showProgress() {
        startLoading();
        ViewUtils.show(getView().findViewById(R.id.contentLoading));
    }

    protected void onDataChanged() {
        stopLoading();
        loaded = true;
        ViewUtils.hide(getView().findViewById(R.id.contentLoading));
    }

    protected void onError(Throwable e) {
        // Errors also end loading, so the spinner hides and the list counts as loaded.
        onDataChanged();
        UserMessages.showMessage(getContext(), e.getLocalizedMessage());
    }

    protected void onServerError(Error error) {
        onDataChanged();
        // The server's error text is shown in its Polish form.
        UserMessages.showMessage(getContext(), error.getMessagePl());
    }
}
