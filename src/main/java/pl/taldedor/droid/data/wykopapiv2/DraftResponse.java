package pl.taldedor.droid.data.wykopapiv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * The answer to a new link's address: the draft, and the links already added with that address.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DraftResponse<T> extends Response<T> {

    @JsonProperty("meta")
    public AddlinkMeta meta;

    @JsonProperty("duplicates")
    public ArrayList<Link> duplicates;
}
