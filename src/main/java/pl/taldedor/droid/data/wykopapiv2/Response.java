/*
 * Generic wrapper for each v3 API answer, which Jackson reads into T whatever the endpoint
 * returns.
 */
package pl.taldedor.droid.data.wykopapiv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A v3 API answer: its data, or its error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Response<T> {

    @JsonProperty("data")
    public T data;

    @JsonProperty("error")
    public Error error;

    /**
     * Any error object marks a failure, even if data is also present.
     */
    public boolean isError() {
        return error != null;
    }

    public Error getError() {
        return error;
    }
}
