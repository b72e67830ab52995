package pl.taldedor.droid.data.wykopapiv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The answer to a v3 sign-in: the user's profile and the key that later calls carry.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Login {

    @JsonProperty("profile")
    public User profile;

    @JsonProperty("userkey")
    public String userkey;
}
