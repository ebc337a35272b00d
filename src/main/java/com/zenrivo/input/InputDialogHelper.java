/*
 * Shows the game's edit box: a borderless dialog holding one EditText, placed and sized in screen
 * pixels as Unity asks, with the given text and length limit (0: none). Each change of the text reaches
 * Unity as "OnEditBoxChange" and the player's confirmation (the keyboard's done action) as
 * "OnEditBoxDone", after which the box closes. All work runs through a Handler on the UI thread.
 */
package com.zenrivo.input;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrivo.unity.MainActivity;

public class InputDialogHelper {
    /**
     * Set by StartInputDialogHandler and used to build the dialog.
     */
    private Activity m_activity;
    private Handler m_handler;
    /**
     * Created with m_editText on the first show and reused for every later show.
     */
    private Dialog m_dialog;
    private EditText m_editText;

    /**
     * Must be called before the other methods, since they all post to m_handler.
     */
    public void StartInputDialogHandler(Activity activity) {
        m_activity = activity;
        m_handler = new Handler(Looper.getMainLooper());
    }

    public void showInputDialog(final String text, final String maxLength, final String x, final String y,
                                final String offSize, final String w, final String h) {
        // Posted to the main looper so the view work runs on the UI thread, whatever thread calls
        // in.
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                if (m_dialog == null) {
                    // Built lazily: the first show creates the dialog, and later shows only give
                    // it new text and bounds.
                    CreateDialog();
                }
                // An empty filter array removes any earlier limit. For example, "8" keeps at most
                // 8 characters, while "0" or a negative value allows any length.
                int limit = ToInt(maxLength);
                // 0 is Unity's "no limit"
                m_editText.setFilters(limit > 0 ? new InputFilter[]{new InputFilter.LengthFilter(limit)} : new InputFilter[0]);
                // setText fires the TextWatcher, so Unity also gets an OnEditBoxChange carrying
                // the starting text.
                m_editText.setText(text);
                m_editText.setSelection(m_editText.getText().length());

                Window window = m_dialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                // With LEFT|TOP gravity, x and y are offsets from the top-left corner instead of
                // from the centre.
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.x = ToInt(x);
                // offSize shifts the box down: y "300" with offSize "40.5" gives 300 + 40 = 340.
                params.y = ToInt(y) + ToInt(offSize);
                params.width = ToInt(w);
                params.height = ToInt(h);
                window.setAttributes(params);
                // Keeps the soft keyboard shown whenever this window has focus.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                m_dialog.show();
                // Focus is requested after show so the keyboard attaches to the edit text.
                m_editText.requestFocus();
            }
        });
    }

    /**
     * Changes the text without showing the box, and does nothing before the first show. Like any
     * setText, it sends OnEditBoxChange.
     */
    public void SetInputEditorText(final String value) {
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                if (m_editText != null) {
                    m_editText.setText(value);
                    m_editText.setSelection(m_editText.getText().length());
                }
            }
        });
    }

    /**
     * Does nothing when the dialog was never built or is already hidden.
     */
    public void hideEitBoxMessage() {
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                if (m_dialog != null && m_dialog.isShowing()) {
                    m_dialog.dismiss();
                }
            }
        });
    }

    private void CreateDialog() {
        m_editText = new EditText(m_activity);
        // A single line with IME_ACTION_DONE makes the keyboard offer a Done key, which arrives in
        // onEditorAction.
        m_editText.setSingleLine(true);
        m_editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        m_editText.setTextColor(Color.BLACK);
        m_editText.setBackgroundColor(Color.WHITE);
        m_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every change, including changes made by setText, and sends the whole
                // current text.
                MainActivity.GetInstance().CallUnity("OnEditBoxChange", s.toString());
            }
        });
        m_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    MainActivity.GetInstance().CallUnity("OnEditBoxDone", v.getText().toString());
                    // Unity receives the final text first; the dismiss follows on a later turn of
                    // the handler.
                    hideEitBoxMessage();
                    return true;
                }
                return false;
            }
        });

        m_dialog = new Dialog(m_activity);
        // Must come before setContentView, because window features can only be requested before
        // content is added.
        m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_dialog.setContentView(m_editText);
        // The transparent window background leaves only the EditText's white box visible.
        m_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Unity sends numbers as text, sometimes with a fraction: "120.5" gives 120. */
    private static int ToInt(String value) {
        // The input must be numeric text, since empty or non-numeric text throws
        // NumberFormatException. The cast truncates toward zero, so "-0.5" gives 0.
        return (int) Float.parseFloat(value);
    }
}
