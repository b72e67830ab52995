package pl.taldedor.droid.data.wykopapiv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * How many unread notifications of a kind the signed-in user has.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationsCount implements Serializable {

    @JsonProperty("count")
    public int count;
}
