/*
 * Keeps at most one loading dialog in a static field. Creating a dialog first hands the previous
 * one to closeDialog. Closing clears the field at once, while the dismiss itself runs later on the
 * main thread.
 */
package cn.by.bypaylib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.bypaylib.R;

/**
 * One loading dialog at a time: a new one replaces the one still showing.
 */
public class loadDialogUtils {
    /**
     * volatile, so a closeDialog on a worker thread sees the dialog that the UI thread stored.
     */
    private static volatile Dialog mLoadingDialog;

    public static Dialog createLoadingDialog(Activity activity, String msg) {
        // Closing first means the field only ever points at the dialog shown last, and an older
        // one is never left on screen without a reference.
        closeDialog();
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_loading, null);
        TextView tipTextView = view.findViewById(R.id.tipTextView);
        tipTextView.setText(msg);
        Dialog dialog = new Dialog(activity, R.style.MyDialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // show is called directly, so this method must run on the UI thread, unlike closeDialog.
        dialog.show();
        mLoadingDialog = dialog;
        return dialog;
    }

    /**
     * Dismisses the loading dialog on the UI thread; it may be called from any thread.
     */
    public static void closeDialog() {
        final Dialog dialog = mLoadingDialog;
        if (dialog == null) {
            return;
        }
        // The field is cleared before posting, so a second close right after finds nothing and
        // does not dismiss this dialog twice. The local copy keeps the posted task tied to this
        // dialog even if a new one is stored meanwhile.
        mLoadingDialog = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }
}
