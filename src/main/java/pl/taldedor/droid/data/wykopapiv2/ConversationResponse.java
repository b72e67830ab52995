package pl.taldedor.droid.data.wykopapiv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A conversation's messages, with the user on the other side.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConversationResponse<T> extends Response<T> {

    @JsonProperty("receiver")
    public User receiver;
}
