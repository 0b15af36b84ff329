/*
 * Lists the irregular verbs that match a search word. Each row shows the infinitive, past simple
 * and past participle, with a transcription and a colour indicator for each form. The list is
 * loaded from the database once, in the constructor, and the count is fixed then. Binding switches
 * the verb object between its three forms to read each form's transcription and colour, and
 * tapping a row speaks all three forms aloud.
 */
package kurs.englishteacher.adapters;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welretro.smartbook.shared.TTS;

import java.util.List;

import kurs.englishteacher.R;
import kurs.englishteacher.db.DBHelper;
import kurs.englishteacher.db.model.IrregularVerb;

public class IrregularsAdapter extends RecyclerView.Adapter<IrregularsAdapter.ViewHolder> {

    private final List<IrregularVerb> verbs;
    /**
     * Cached at construction; getItemCount returns this value, not the list's current size.
     */
    private final int size;
    private final LayoutInflater inflater;
    private final TTS tts;
    private final RecyclerView recyclerView;

    public IrregularsAdapter(String word, Activity activity, RecyclerView rv, TTS tts) {
        // Fetches the matching verbs from the database; the query completes before the constructor
        // returns.
        verbs = DBHelper.getHelper().getIrrDao().getBy(word);
        inflater = activity.getLayoutInflater();
        size = verbs.size();
        this.tts = tts;
        recyclerView = rv;
    }

    @Override
    public int getItemCount() {
        return size;
    }

    private IrregularVerb getItem(int position) {
        return verbs.get(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder h, int position) {
        IrregularVerb iv = getItem(position);
        h.infinitive.setText(iv.infinitive);
        h.pastSimple.setText(iv.pastSimple);
        h.pastParticiple.setText(iv.pastParticiple);
        // The setForm calls change the verb object itself, and it stays at form 2 after binding,
        // so it is set back to the infinitive first for a row bound again.
        iv.setForm(0);
        // transcription() and getIndicator() read whichever form was set last, so each setForm
        // call must come before the two reads for that form.
        h.infinitiveTranscription.setText(iv.transcription());
        ((GradientDrawable) h.infinitiveIndicator.getBackground()).setColor(iv.getIndicator());
        // form 1: past simple
        iv.setForm(1);
        ((GradientDrawable) h.pastSimpleIndicator.getBackground()).setColor(iv.getIndicator());
        h.pastSimpleTranscription.setText(iv.transcription());
        // form 2: past participle
        iv.setForm(2);
        ((GradientDrawable) h.pastParticipleIndicator.getBackground()).setColor(iv.getIndicator());
        h.pastParticipleTranscription.setText(iv.transcription());

        h.translations.setText(iv.translation);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflated against the parent so the row takes the RecyclerView's layout parameters, but
        // not attached, because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.irregulars_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView translations;
        public final TextView infinitive;
        public final TextView pastSimple;
        public final TextView pastParticiple;
        public final TextView infinitiveTranscription;
        public final TextView pastSimpleTranscription;
        public final TextView pastParticipleTranscription;
        public final ImageView infinitiveIndicator;
        public final ImageView pastSimpleIndicator;
        public final ImageView pastParticipleIndicator;

        ViewHolder(View view) {
            super(view);
            translations = view.findViewById(R.id.irregulars_translations);
            infinitive = view.findViewById(R.id.irregulars_infinitive);
            pastSimple = view.findViewById(R.id.irregulars_past_simple);
            pastParticiple = view.findViewById(R.id.irregulars_past_participle);
            infinitiveTranscription = view.findViewById(R.id.irregulars_infinitive_transcription);
            pastSimpleTranscription = view.findViewById(R.id.irregulars_past_simple_transcription);
            pastParticipleTranscription = view.findViewById(R.id.irregulars_past_participle_transcription);
            infinitiveIndicator = view.findViewById(R.id.irregulars_infinitive_indicator);
            pastSimpleIndicator = view.findViewById(R.id.irregulars_past_simple_indicator);
            pastParticipleIndicator = view.findViewById(R.id.irregulars_past_participle_indicator);

            // The listener is set once per holder and looks up its verb only at click time, so it
            // stays correct after the holder is bound to another row.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clicked row's position comes from the RecyclerView rather than from the
                    // holder. The three forms are joined with spaces and spoken with the language
                    // code "en"; for example go, went, gone is spoken as "go went gone".
                    IrregularVerb v = getItem(recyclerView.getChildAdapterPosition(view));
                    tts.speak(v.infinitive + " " + v.pastSimple + " " + v.pastParticiple, "en");
                }
            });
        }
    }
}
