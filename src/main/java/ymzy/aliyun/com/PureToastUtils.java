/*
 * Shows a short toast centred on screen, inflating toast_pure_text and putting the message into
 * its toast_text view. Inflation and the toast both use the application context, so any context
 * may be passed in.
 */
package ymzy.aliyun.com;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class PureToastUtils {

    public static void showPureTextToast(Context context, String message) {
        Context appContext = context.getApplicationContext();
        
        View layout = LayoutInflater.from(appContext)
                .inflate(R.layout.toast_pure_text, null);
        
        TextView textView = layout.findViewById(R.id.toast_text);
        textView.setText(message);
        
        Toast toast = new Toast(appContext);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);

        toast.setGravity(Gravity.CENTER, 0, 0);
        
        toast.show();
    }
}
