/*
 * Builds and immediately shows a themed modal dialog from the custom_alert layout, with a title,
 * up to two message lines, an optional text field, an optional container for extra views and two
 * buttons. Construction inflates the layout, wires both buttons and calls show(), so every setter
 * after that changes a dialog that is already on screen. The style passed to the constructor sets
 * the colours that setIcon and setTitle apply. Each button click closes the dialog unless
 * setButtonsReact was called, and then calls the matching listener if one is set.
 */
package com.ixvibex.dgfereader.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvibex.dgfereader.R;

public class CustomAlertDialog extends Dialog {

    /**
     * Style codes for the constructor. Error and warning colour the title and icon red, and
     * confirmation tints only the icon blue grey.
     */
    public static final int TYPE_ERROR = 1;
    public static final int TYPE_CONFIRMATION = 2;
    public static final int TYPE_WARNING = 3;
    Context context;
    String title;
    String message;
    String text;
    /**
     * Fixed at construction. setIcon and setTitle read it on every call, so it controls the
     * colours of all later calls.
     */
    int style = TYPE_ERROR;
    boolean cancelable = false;
    Button negativeButton;
    Button positiveButton;
    String positiveButtonLabel;
    String negativeButtonLabel;
    /**
     * While true, each button closes the dialog before it calls its listener. setButtonsReact sets
     * it to false.
     */
    boolean dismiss = true;
    int iconResId;

    public CustomAlertDialog(Context context) {
        super(context, R.style.CustomAlertDialogTheme);
        this.context = context;
        init();
    }

    public CustomAlertDialog(Context context, int style) {
        super(context, R.style.CustomAlertDialogTheme);
        this.context = context;
        this.style = style;
        init();
    }

    private void init() {
        // The content view has to be set before any findViewById, here or in the setters, because
        // every setter looks its view up in this layout.
        this.setContentView(R.layout.custom_alert);

        // Passes the default false, so a new dialog cannot be cancelled until setCancelable(true)
        // is called.
        super.setCancelable(cancelable);

        positiveButton = findViewById(R.id.custom_alert_positive_button);
        negativeButton = findViewById(R.id.custom_alert_negative_button);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first and the listener runs after that. With no listener
                // set, the click only closes the dialog.
                if (dismiss)
                    dismiss();
                if (mOnNegativeButtonPressedListener != null) {
                    mOnNegativeButtonPressedListener.onNegativeButtonPressed();
                }
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismiss)
                    dismiss();
                if (mOnPositiveButtonPressedListener != null) {
                    mOnPositiveButtonPressedListener.onPositiveButtonPressed();
                }
            }
        });

        try {
            // Showing here means callers never call show() themselves. An exception from show() is
            // discarded, which leaves the dialog built but not on screen.
            this.show();
        } catch (Exception ex) {
        }
    }

    public void setIcon(int resId) {
        ImageView imgView = findViewById(R.id.custom_alert_icon);
        imgView.setImageResource(resId);

        // mutate() keeps the tint from spreading to other users of the same drawable resource. A
        // style value that is none of the three constants leaves the icon untinted.
        switch (style) {
            case TYPE_ERROR:
            case TYPE_WARNING:
                int color = context.getResources().getColor(R.color.md_red_400);
                imgView.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                break;
            case TYPE_CONFIRMATION:
                int color2 = context.getResources().getColor(R.color.md_blue_grey_500);
                imgView.getDrawable().mutate().setColorFilter(color2, PorterDuff.Mode.SRC_ATOP);
                break;
        }
    }

    public void setTitle(String title) {
        this.title = title;
        TextView titleView = findViewById(R.id.custom_alert_title);
        titleView.setText(title);
        // The default branch is reached only for style values other than the three constants,
        // which can come in through the two-argument constructor.
        switch (style) {
            case TYPE_ERROR:
            case TYPE_WARNING:
                titleView.setTextColor(context.getResources().getColor(R.color.md_red_400));
                break;
            case TYPE_CONFIRMATION:
                // confirmation dialogs keep the layout's default title color
                break;
            default:
                titleView.setTextColor(context.getResources().getColor(R.color.md_blue_grey_500));
                break;
        }
    }

    @Override
    public void setTitle(int resId) {
        // Resolves the string and passes it to setTitle(String), so the same colour rules apply.
        this.title = context.getString(resId);
        this.setTitle(this.title);
    }

    public void setMessage(String message) {
        TextView messageView = findViewById(R.id.custom_alert_message);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    public void setMessage(int resId) {
        // This overload also stores the text in the message field, and the String overload does
        // not.
        this.message = context.getString(resId);
        TextView messageView = findViewById(R.id.custom_alert_message);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    /**
     * Fills the second message view, which is made visible separately from the first.
     */
    public void setMessage2(String message) {
        TextView messageView = findViewById(R.id.custom_alert_message2);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    public void hideEditText() {
        EditText edit = findViewById(R.id.custom_edit_text);
        edit.setVisibility(View.GONE);
    }

    /**
     * Setting a hint or text also makes the edit field visible, so hideEditText should be called
     * after these if the field must stay hidden.
     */
    public void setHint(int resId) {
        EditText edit = findViewById(R.id.custom_edit_text);
        edit.setVisibility(View.VISIBLE);
        edit.setHint(resId);
    }

    public void setHint(String hint) {
        EditText edit = findViewById(R.id.custom_edit_text);
        edit.setVisibility(View.VISIBLE);
        edit.setHint(hint);
    }

    public void setText(int resId) {
        EditText edit = findViewById(R.id.custom_edit_text);
        edit.setVisibility(View.VISIBLE);
        edit.setText(resId);
    }

    public void setText(String text) {
        EditText edit = findViewById(R.id.custom_edit_text);
        edit.setVisibility(View.VISIBLE);
        edit.setText(text);
    }

    /**
     * Changes only the input type and leaves visibility alone.
     */
    public void setTextInputType(int inputType) {
        EditText edit = findViewById(R.id.custom_edit_text);
        edit.setInputType(inputType);
    }

    /**
     * setFilters replaces any existing filters with this single AllCaps filter. Despite the method
     * name, the argument becomes the hint.
     */
    public void setTextAllCaps(String hint) {
        EditText edit = findViewById(R.id.custom_edit_text);
        edit.setVisibility(View.VISIBLE);
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.AllCaps();
        edit.setFilters(filterArray);
        edit.setHint(hint);
    }

    public EditText getEditText() {
        return findViewById(R.id.custom_edit_text);
    }

    /**
     * Reads the current contents each time and caches them in the text field.
     */
    public String getText() {
        EditText edit = findViewById(R.id.custom_edit_text);
        this.text = edit.getText().toString();
        return this.text;
    }

    @Override
    public void setCancelable(boolean flag) {
        // Keeps the field in step with the state the Dialog really has.
        cancelable = flag;
        super.setCancelable(flag);
    }

    public void setColor() {
    }

    @Override
    public void show() {

        super.show();
    }


    public interface OnPositiveButtonPressedListener {
        void onPositiveButtonPressed();
    }

    public interface OnNegativeButtonPressedListener {
        void onNegativeButtonPressed();
    }

    private OnPositiveButtonPressedListener mOnPositiveButtonPressedListener;
    private OnNegativeButtonPressedListener mOnNegativeButtonPressedListener;

    public void setOnNegativeButtonPressedListener(OnNegativeButtonPressedListener listener) {
        mOnNegativeButtonPressedListener = listener;
    }

    /**
     * The negative button is made visible here. setPositiveButton never changes the positive
     * button's visibility.
     */
    public void setNegativeButton(String label, OnNegativeButtonPressedListener listener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(label);
        mOnNegativeButtonPressedListener = listener;
    }

    public void setPositiveButton(String label, OnPositiveButtonPressedListener listener) {
        positiveButton.setText(label);
        mOnPositiveButtonPressedListener = listener;
    }

    /**
     * After this call a button click only runs its listener, so the caller must dismiss the dialog
     * itself.
     */
    public void setButtonsReact() {
        dismiss = false;
    }

    public void setGenericView(ViewGroup view) {
        ViewGroup container = findViewById(R.id.custom_alert_generic_view);
        container.setVisibility(View.VISIBLE);
        // addView appends, so repeated calls stack views in the container. Android throws
        // IllegalStateException for a view that already has a parent.
        container.addView(view);
    }

    public void appendGenericView(View view) {
        ViewGroup container = findViewById(R.id.custom_alert_generic_view);
        // Does not change the container's visibility, so it shows only after setGenericView has
        // made the container visible.
        container.addView(view);
    }

    public void setOnPositiveButtonPressedListener(OnPositiveButtonPressedListener listener) {
        mOnPositiveButtonPressedListener = listener;
    }
}
