/*
 * Shows a dialog in which the user types or edits a line of text, then hands the trimmed result to
 * a TextEntryListener. newInstance packs the starting text and an update flag into the arguments,
 * and onCreate reads them back. onCreateView finds the views, and onViewCreated fills the field,
 * checks quote.json for a quote list and wires the buttons. The middle button either clears the
 * text or, when quotes exist, opens a TemplateListFragment for a result with request code 523. The
 * quote that picker returns replaces the text in onActivityResult. The listener is assigned
 * through its package-private field, and when it is null, OK just closes the dialog.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.optimumbrewlab.birthdayphotoeditor.R;
import com.ui.activity.BaseFragmentActivity;

public class EditTextDialogFragment extends DialogFragment implements View.OnClickListener {
    private static String TAG = "EditTextDialogFragment";
    public static String KEY_TEXT = "ip_text";
    public static String KEY_IS_UPDATE = "is_update";
    /**
     * Gets the isUpdate flag back unchanged, so the caller can tell a new entry from an edit of an
     * existing one.
     */
    TextEntryListener listener;
    boolean isUpdate = false;
    String text = "";
    private ImageView closeButton;
    private ImageView clearButton;
    private ImageView okButton;
    private EditText editText;
    /**
     * Set in onViewCreated; it decides both the middle button's icon and what tapping that button
     * does.
     */
    private boolean hasQuoteList = false;

    public static EditTextDialogFragment newInstance(String text, boolean isUpdate) {
        Bundle args = new Bundle();
        args.putString(KEY_TEXT, text);
        args.putBoolean(KEY_IS_UPDATE, isUpdate);
        EditTextDialogFragment fragment = new EditTextDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle arguments) {
        super.onActivityCreated(arguments);
        try {
            if (getDialog().getWindow() != null) {
                // The dialog window exists by this point, so it can be styled here. The soft
                // keyboard is forced visible so the focused field can be typed into at once, and
                // any failure is only logged so the dialog still shows.
                getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                getDialog().getWindow()
                        .setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.black_70_per)));
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 523 matches the request made in the btnClear case. A null intent leaves the current
            // text unchanged.
            case 523:
                if (data != null) {
                    this.editText.setText(data.getStringExtra("selected_quote"));
                    break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClear:
                if (this.hasQuoteList) {
                    // The quote picker is hosted in BaseFragmentActivity, which receives the
                    // fragment instance itself as a Serializable extra.
                    Intent intent = new Intent(getActivity(), BaseFragmentActivity.class);
                    intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new TemplateListFragment());
                    startActivityForResult(intent, 523);
                    break;
                }
                this.editText.setText("");
                break;
            case R.id.btnClose:
                try {
                    if (getDialog() != null && getDialog().isShowing()) {
                        getDialog().dismiss();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnOk:
                // Empty or blank text skips the listener, but the dialog still closes.
                if (this.listener != null && this.editText.getText().toString().trim().length() > 0) {
                    this.listener.onTextEntered(this.isUpdate, this.editText.getText().toString().trim());
                }
                try {
                    if (getDialog() != null && getDialog().isShowing()) {
                        getDialog().dismiss();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments the defaults stay in place: empty text and isUpdate false.
        if (arguments != null) {
            this.text = arguments.getString(KEY_TEXT);
            this.isUpdate = arguments.getBoolean(KEY_IS_UPDATE);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_dialog_edit_text_picker, container, false);
        this.editText = view.findViewById(R.id.ipText);
        this.okButton = view.findViewById(R.id.btnOk);
        this.clearButton = view.findViewById(R.id.btnClear);
        this.closeButton = view.findViewById(R.id.btnClose);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.editText.requestFocus();
        // The passed text is shown only for updates, so a new entry starts empty even if text was
        // supplied.
        if (this.isUpdate) {
            this.editText.setText(this.text);
        }
        Gson gson = new Gson();
        String jsonStr = AssetReader.readAsset(getActivity(), "quote.json");
        QuoteResponse quoteResponse = gson.fromJson(jsonStr, QuoteResponse.class);
        // A quote list counts as present when the parsed file has either list, even an empty one.
        // A null parse, as Gson returns for an empty string, means none.
        if (quoteResponse == null || (quoteResponse.getQuoteByCatList() == null && quoteResponse.getQuoteList() == null)) {
            this.hasQuoteList = false;
        } else {
            this.hasQuoteList = true;
        }
        if (this.hasQuoteList) {
            this.clearButton.setImageResource(R.drawable.ic_quote_list);
        } else {
            this.clearButton.setImageResource(R.drawable.obgallerylib_ic_delete);
        }
        this.okButton.setOnClickListener(this);
        this.clearButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable s) {
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    public interface TextEntryListener {
        void onTextEntered(boolean isUpdate, String text);
    }
}
