/*
 * Holds the total, plus and minus vote counts of a comment, read from a vote response map or all
 * set to one given value.
 */
package pl.taldedor.droid.data;

import java.util.Map;

public class CommentVote {

    public int vote_count;
    public int vote_count_plus;
    public int vote_count_minus;

    public CommentVote(int vote){
        this.vote_count       = vote;
        this.vote_count_plus  = vote;
        this.vote_count_minus = vote;
    }

    public CommentVote(Map vote){
        // The map keys are "vote", "vote_plus" and "vote_minus", not the field names.
        this.vote_count       = Integer.valueOf(vote.get("vote").toString());
        this.vote_count_plus  = Integer.valueOf(vote.get("vote_plus").toString());
        this.vote_count_minus = Integer.valueOf(vote.get("vote_minus").toString());
    }

}
