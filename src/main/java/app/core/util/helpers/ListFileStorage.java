package app.core.util.helpers;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Keeps a list of items in a file of the app, parcelled, so that a recreated screen gets back the
 * list it showed; the template tells the items' class.
 */
public class ListFileStorage<T extends Parcelable> {
    private final T template;

    public ListFileStorage(T template) {
        this.template = template;
    }

    public void save(Context context, String name, ArrayList<T> items) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeList(items);
            Files.write(new File(context.getCacheDir(), name).toPath(), parcel.marshall());
        } catch (IOException e) {
            // Not kept: the recreated screen loads its list again.
        } finally {
            parcel.recycle();
        }
    }

    @SuppressWarnings("unchecked")
    public ArrayList<T> load(Context context, String name) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(context.getCacheDir(), name).toPath());
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return parcel.readArrayList(template.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
