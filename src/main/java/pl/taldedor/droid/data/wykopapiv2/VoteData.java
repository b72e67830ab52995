/*
 * Reads a link's vote and bury counts from the JSON sent back after a vote; a missing key leaves
 * its count at 0.
 */
package pl.taldedor.droid.data.wykopapiv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A link's counts after a vote.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VoteData {

    @JsonProperty("vote_count")
    public int voteCount;

    @JsonProperty("bury_count")
    public int buryCount;
}
