/*
 * Stand-in for the support library's AlertDialog under the short builder names this app calls:
 * b(message), a(positive listener), b(negative listener), field a with the cancel listener in s,
 * and a() to build the dialog. It hands on to the framework's AlertDialog.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {

        /** What the dialog is built from. */
        public static class Params {
            CharSequence message;
            DialogInterface.OnClickListener positive;
            DialogInterface.OnClickListener negative;
            public DialogInterface.OnCancelListener s;
        }

        public final Params a = new Params();
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder b(CharSequence message) {
            a.message = message;
            return this;
        }

        public Builder a(DialogInterface.OnClickListener positive) {
            a.positive = positive;
            return this;
        }

        public Builder b(DialogInterface.OnClickListener negative) {
            a.negative = negative;
            return this;
        }

        public AlertDialog a() {
            AlertDialog dialog = new AlertDialog(context);
            dialog.setMessage(a.message);
            if (a.positive != null)
                dialog.setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), a.positive);
            if (a.negative != null)
                dialog.setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), a.negative);
            dialog.setOnCancelListener(a.s);
            return dialog;
        }
    }
}
