/*
 * Shows a feedback screen with one text field and a submit button. Submitting non-blank text hands
 * it to AppUtils.sendEmail, addressed to support with a subject built from the app name. Blank
 * input shows a snackbar prompt instead.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.optimumbrewlab.birthdayphotoeditor.R;

public final class FeedbackFragment extends BaseFragment implements View.OnClickListener {

    private final String TAG = "FeedbackFragment";

    private Button btnSubmit;
    private EditText feedback;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.drawer_feedback);
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        this.btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        this.feedback = (EditText) view.findViewById(R.id.feedback);
        return view;
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.btnSubmit.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // The blank check uses the trimmed text, but the message sent is the untrimmed
                // original, so whitespace around it is kept.
                if (this.feedback.getText().toString().trim().length() > 0) {
                    String feedback = this.feedback.getText().toString();

                    AppUtils.sendEmail(getActivity(), "support@app.example", getString(R.string.app_name) + " Support", feedback);
                    return;
                }
                // The snackbar is anchored to the text field, so it is shown in the layout that
                // contains that field.
                Snackbar.make(this.feedback, "Write your feedback.", Snackbar.LENGTH_LONG).show();
                return;
            default:
                return;
        }
    }
}
