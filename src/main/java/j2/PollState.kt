package j2

/** The editor's poll button: [onPollButtonVisibilityChanged] hears what the editor hands on. */
class PollState(val onPollButtonVisibilityChanged: (String) -> Unit)
