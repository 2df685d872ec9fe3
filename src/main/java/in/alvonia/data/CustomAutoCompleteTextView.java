package in.alvonia.data;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import java.util.HashMap;

public class CustomAutoCompleteTextView extends AutoCompleteTextView {

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    // Shows the "txt" entry of the selected row in the text field
    @Override
    protected CharSequence convertSelectionToString(Object selectedItem)
    {

        // Every adapter item must be a HashMap, or the cast throws ClassCastException. If the map
        // has no "txt" key, null is returned.
        return (CharSequence) ((HashMap) selectedItem).get("txt");

    }
}
