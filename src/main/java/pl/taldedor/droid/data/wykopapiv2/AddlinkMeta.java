package pl.taldedor.droid.data.wykopapiv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * What the server knows of a new link's address: the link already added with it, if any.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddlinkMeta {

    @JsonProperty("link")
    public Link link;
}
