package directions

/** The observed screen's name for the way to search. */
typealias ShowSearchAction = search.NavigateToSearch
