package Hc

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.MultiAutoCompleteTextView
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The tags and users the editor suggests as they are typed. */
class TagsSource : ViewModel() {
    val tags = MutableStateFlow<List<String>>(emptyList())
}

/** Suggestions for the editor's input from [tags]. */
class TagsUserAutoCompleteAdapter(context: Context, tags: StateFlow<List<String>>) :
    ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, tags.value.toMutableList()) {

    /** The suggestions shown from now on, as they are: the server has matched them to the text. */
    fun setSuggestions(suggestions: List<String>) {
        clear()
        addAll(suggestions)
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?) =
            FilterResults().apply { count = this@TagsUserAutoCompleteAdapter.count }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) = notifyDataSetChanged()
    }
}

/** A suggestion is asked for the word after # (a tag) or @ (a user). */
class TagsUserTokenizer : MultiAutoCompleteTextView.Tokenizer {
    override fun findTokenStart(text: CharSequence, cursor: Int): Int {
        var start = cursor
        while (start > 0 && text[start - 1] != '#' && text[start - 1] != '@' && !text[start - 1].isWhitespace()) start--
        return start
    }

    override fun findTokenEnd(text: CharSequence, cursor: Int): Int =
        (cursor until text.length).firstOrNull { text[it].isWhitespace() } ?: text.length

    override fun terminateToken(text: CharSequence): CharSequence = "$text "
}
