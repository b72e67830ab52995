package attachments

import androidx.fragment.app.Fragment

/** Holds the attachments area under the main screen's content. */
class AttachmentsAdapter : Fragment()
