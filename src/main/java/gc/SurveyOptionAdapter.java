/*
 * Shows each option of one question as a radio button and keeps a single choice per question. A
 * click stores the option's index, writes its text into SurveyAdapter.choiceAnswers at the
 * question's position, and redraws the list so only that row is checked.
 */
package gc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import java.util.ArrayList;

/**
 * The options of one single-choice question; picking one records it as the question's answer.
 */
public class SurveyOptionAdapter extends ArrayAdapter<String> {
    int layout;
    int position;
    /**
     * -1 means no option has been picked yet, so no row starts checked.
     */
    int selected = -1;

    public SurveyOptionAdapter(Context context, int layout, ArrayList<String> options, int position) {
        super(context, layout, options);
        this.layout = layout;
        this.position = position;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        RadioButton option = row.findViewById(com.pridevio.gcs.R.id.rbOption);
        option.setText(getItem(index));
        // This is set on every bind because a recycled row would otherwise keep the checked state
        // of the option it showed before.
        option.setChecked(index == selected);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = index;
                SurveyAdapter.choiceAnswers[position] = getItem(index);
                notifyDataSetChanged();
            }
        });
        return row;
    }
}
