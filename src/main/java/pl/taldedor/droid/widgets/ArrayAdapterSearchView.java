/*
 * SearchView whose suggestions come from an ArrayAdapter on its inner auto-complete text field
 * rather than from a cursor adapter. Both constructors call initialize, which finds that field and
 * clears its adapter and click listener; the other methods forward to the field.
 */
package pl.taldedor.droid.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.SearchView;

import pl.taldedor.droid.R;

public class ArrayAdapterSearchView extends SearchView {
	private SearchAutoComplete searchAutoComplete;
 
	public ArrayAdapterSearchView(final Context context) {
		super(context);
		initialize();
	}
 
    public ArrayAdapterSearchView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }
 
	/**
	 * Left empty, so the SearchView can't install a cursor adapter over the ArrayAdapter.
	 */
	@Override
	public void setSuggestionsAdapter(final androidx.cursoradapter.widget.CursorAdapter adapter) {
	}
 
    @Override
    public boolean dispatchKeyEventPreIme(final KeyEvent event) {
        // Collapses the view when Back is released, before the keyboard handles the key; the event
        // still goes to the superclass afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onActionViewCollapsed();
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }
 
	/**
	 * Requires an adapter to be set and a position within its range.
	 */
	public String getItem(final int position) {
		final Object searchItem = searchAutoComplete.getAdapter().getItem(position);
		return searchItem.toString();
	}
 
    public void initialize() {
        searchAutoComplete = (SearchAutoComplete) findViewById(R.id.search_src_text);
        setAdapter(null);
        setOnItemClickListener(null);
    }
 
	public void setAdapter(final ArrayAdapter<?> adapter) {
		searchAutoComplete.setAdapter(adapter);
		// AutoCompleteTextView applies a threshold of 1 for any value of 0 or less, so suggestions
		// appear after one typed character.
		searchAutoComplete.setThreshold(0);
	}
 
	public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
		searchAutoComplete.setOnItemClickListener(listener);
	}
 
	public void setText(final String searchText) {
		searchAutoComplete.setText(searchText);
	}
}
