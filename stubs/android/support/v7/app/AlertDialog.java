/*
 * Stand-in for the support library's AlertDialog, as this app calls it: a Builder with a message,
 * positive and negative buttons and a cancel listener. It hands on to the framework's AlertDialog.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context context;
        private CharSequence message;
        private int positiveTextId;
        private DialogInterface.OnClickListener positive;
        private int negativeTextId;
        private DialogInterface.OnClickListener negative;
        private DialogInterface.OnCancelListener onCancel;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            positiveTextId = textId;
            positive = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            negativeTextId = textId;
            negative = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            onCancel = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            dialog.setMessage(message);
            // A button is added only when its listener is non-null, unlike the support library,
            // where a button set with a null listener still shows and dismisses the dialog when
            // pressed.
            if (positive != null)
                dialog.setButton(BUTTON_POSITIVE, context.getString(positiveTextId), positive);
            if (negative != null)
                dialog.setButton(BUTTON_NEGATIVE, context.getString(negativeTextId), negative);
            dialog.setOnCancelListener(onCancel);
            return dialog;
        }
    }
}
