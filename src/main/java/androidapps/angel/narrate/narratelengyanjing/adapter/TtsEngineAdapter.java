package androidapps.angel.narrate.narratelengyanjing.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.speech.tts.TextToSpeech.EngineInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidapps.angel.sutra.lengyanjing.R;

import java.util.List;

/** Adapter for a [Spinner] that allows the user to select a TTS engine. */
public final class TtsEngineAdapter extends ArrayAdapter<EngineInfo> {
    private final List<EngineInfo> engines;

    /** Keep in internal value list and set layouts. */
    public TtsEngineAdapter(Context context, List<? extends EngineInfo> values) {
        // No list goes to super; count, items and lookup all come from engines.
        super(context, R.layout.spinner_item_with_icon);
        // The unchecked cast only widens the element type for reading, and the caller's list is
        // held as given.
        this.engines = (List<EngineInfo>) values;
        setDropDownViewResource(R.layout.spinner_item_with_icon);
    }

    /** We have all items we need. */
    public int getCount() {
        return engines.size();
    }

    /** Uses stored item. */
    @Override
    public EngineInfo getItem(int position) {
        int count = getCount();
        return (position < 0 || count <= position) ? null :
                engines.get(position);
    }

    /** We have a stable value list that we know quickly. */
    public long getItemId(int position) {
        return position;
    }

    /** Render view and populate it with data. */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        EngineInfo engineInfo = getItem(position);
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.spinner_item_with_icon, parent, false);
        }
        return bindView(view, engineInfo);
    }

    /** Put name for the given TTS Engine into the [TextView] of [parent]. */
    private View bindView(View parent, EngineInfo engineinfo) {
        // A null engine (position out of range) leaves the view untouched, so a recycled view
        // keeps its previous label and icon.
        if (engineinfo != null) {
            ImageView imageView = parent.findViewById(R.id.iv_icon);
            TextView textView = parent.findViewById(R.id.text);
            textView.setText(engineinfo.label);
            try {
                // The icon resource belongs to the engine's own package, so it is loaded by that
                // package name. Any failure is only logged, and the label still shows.
                Drawable drawable = getContext().getPackageManager().
                        getDrawable(engineinfo.name, engineinfo.icon, null);
                imageView.setImageDrawable(drawable);
            } catch (Exception e) {
                Log.d("Angel: TtsInfoAdapter", "Error populating icon in view: " + e);
            }
        }

        return parent;
    }

    /** Render view and populate it with data. */
    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        EngineInfo engineInfo = getItem(position);
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.spinner_item_with_icon, parent, false);
        }
        bindView(view, engineInfo);
        return view;
    }

    @Override
    public int getPosition(EngineInfo engineInfo) {
        // engineInfo must be non-null. Engines match on package name ignoring case; no match gives
        // -1.
        return findEngineIndex(engineInfo.name);
    }

    public final int findEngineIndex(String name) {
        int i = 0;
        for (EngineInfo item : engines) {
            // name must be non-null; an item whose name is null simply does not match.
            if (name.equalsIgnoreCase(item.name))
                return i;
            i++;
        }
        return -1;
    }

}
