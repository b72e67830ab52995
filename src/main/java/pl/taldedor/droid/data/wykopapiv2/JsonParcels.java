/*
 * Shared parcel code for the wykopapiv2 models. write stores a model as one JSON string made by
 * ApiClient.JSON. The creator reads that string back into the given class with the same mapper.
 * Any Jackson failure is rethrown unchecked as IllegalStateException. newArray builds a typed
 * array through reflection, since a generic array cannot be created directly.
 */
package pl.taldedor.droid.data.wykopapiv2;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;

import core.app.common.tools.api.ApiClient;

/**
 * Parcels a wykopapiv2 model as its v3 API JSON, for the models that travel in intents and saved
 * state.
 */
public final class JsonParcels {
    private JsonParcels() {
    }

    public static void write(Parcel dest, Object model) {
        try {
            dest.writeString(ApiClient.JSON.writeValueAsString(model));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T> Parcelable.Creator<T> creator(Class<T> type) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                try {
                    return ApiClient.JSON.readValue(source.readString(), type);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public T[] newArray(int size) {
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
