package pl.taldedor.droid.data.wykopapiv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The error of a v3 API answer, with its code and its message in Polish.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Error {

    @JsonProperty("code")
    public int code;

    @JsonProperty("message_pl")
    public String messagePl;

    public int getCode() {
        return code;
    }

    public String getMessagePl() {
        return messagePl;
    }
}
