package androidapps.angel.narrate.narratelengyanjing.adapter;

import android.content.Context;
import android.speech.tts.Voice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidapps.angel.sutra.lengyanjing.R;

import java.util.List;

/** Adapter for a [Spinner] that allows the user to select a TTS voice. */
public final class VoiceAdapter extends ArrayAdapter<Voice> {

    private final List<Voice> voices;

    /** Keep in internal value list and set layouts. */
    public VoiceAdapter(Context context, List<? extends Voice> values) {
        // No list goes to super; count and items come from voices, which holds the caller's list.
        super(context, android.R.layout.simple_spinner_item);
        // The unchecked cast only widens the element type for reading.
        this.voices = (List<Voice>) values;
        setDropDownViewResource(R.layout.spinner_item);
    }

    /** We have all items we need. */
    public int getCount() {
        return voices.size();
    }

    /** Uses stored item. */
    @Override
    public Voice getItem(int position) {
        int count = getCount();
        // An out-of-range position gives null, which voiceName renders as "n/a".
        return (position < 0 || count <= position) ? null :
                voices.get(position);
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

    /** Derive a name for the given voice. */
    private String voiceName(Voice l) {
        return (l != null) ? l.getName() : "n/a";
    }

	/** Put TTS Voice name into the [TextView] of [parent]. */
    private View bindView(int position, View parent) {
        TextView text = parent.findViewById(R.id.text);
        text.setText(voiceName(getItem(position)));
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
    public int getPosition(Voice voice) {
        // voice must be non-null. Voices match on name ignoring case; no match gives -1.
        return findVoiceIndex(voice.getName());
    }

    private int findVoiceIndex(String name) {
        for (int i = 0, end = getCount(); i < end; ++i) {
            if (voices.get(i).getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

}
