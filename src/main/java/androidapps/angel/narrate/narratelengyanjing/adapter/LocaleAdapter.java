package androidapps.angel.narrate.narratelengyanjing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidapps.angel.sutra.lengyanjing.R;

import java.util.List;
import java.util.Locale;

/** Adapter for a [Spinner] that allows the user to select a language. */
public final class LocaleAdapter extends ArrayAdapter<Locale> {
    private final List<Locale> locales;

    /** Keep in internal value list and set layouts. */
    public LocaleAdapter(Context context, List<Locale> values) {
        // No list goes to super. getCount and getItem read locales directly, and it holds the
        // caller's list, so later changes to that list show here.
        super(context, android.R.layout.simple_spinner_item);
        this.locales = values;
        setDropDownViewResource(R.layout.spinner_item);
    }

    /** We have all items we need. */
    public int getCount() {
        return locales.size();
    }

    /** Uses stored item. */
    @Override
    public Locale getItem(int position) {
        int count = getCount();
        // An out-of-range position gives null, which displayNameOf renders as "n/a".
        return (position < 0 || count <= position) ? null :
                locales.get(position);
    }

    /** We have a stable value list that we know quickly. */
    public long getItemId(int position) {
        return position;
    }

    /** Render view and populate it with data. */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.spinner_item, parent, false);
        }
        return bindView(position, view);
    }

    /** Derive a name for the given locale. */
    private String displayNameOf(Locale l) {
        // Each locale is named in its own language, e.g. Locale.FRANCE shows as "français
        // (France)".
        return (l != null) ? l.getDisplayName(l) : "n/a";
    }

	/** Put language name for the given locale into the [TextView] of [parent]. */
    private View bindView(int position, View parent) {
        TextView text = parent.findViewById(R.id.text);
        text.setText(displayNameOf(getItem(position)));
        return parent;
    }

    /** Render view and populate it with data. */
    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        // A recycled view is rebound in place; with no view, getView inflates a fresh one.
        return (view != null ? bindView(position, view) :
                getView(position, null, parent));
    }

    @Override
    public int getPosition(Locale locale) {
        // locale must be non-null. Matching is by toString ignoring case, so "en_us" finds
        // "en_US"; no match gives -1.
        return findPosition(locale.toString());
    }

    private int findPosition(String name) {
        for (int i = 0, end = getCount(); i < end; ++i) {
            if (locales.get(i).toString().equalsIgnoreCase(name))
                return i;
        }
        return -1;
    }

}
