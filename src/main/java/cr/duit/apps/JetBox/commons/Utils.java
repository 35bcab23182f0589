package cr.duit.apps.JetBox.commons;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import cr.duit.apps.JetBox.R;

public class Utils {

    /**
     * Must be set through setApplicationContext before any method here is used or any BaseLoader
     * is built.
     */
    private static Context mContext;

    public static void setApplicationContext(Context context){
        mContext = context;
    }

    public static Context getApplicationContext(){
        return mContext;
    }

    public static boolean isNetworkConnected() {

        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        // Having an active network does not mean the server can be reached.
        return ni != null && ni.isConnected();
    }

    public static void showErrorToast(VolleyError volleyError) {

        try {
            int errorCode = volleyError.networkResponse.statusCode;
            // The HTTP status picks a string resource named "Error<code>", e.g. 404 gives
            // "Error404". A missing response or resource throws and falls to the catch, which
            // shows the no-connection message.
            String msg = Utils.getResourceByName(mContext, Constants.ANDROID_RESOURCE_TYPE_STRING, "Error" + errorCode);
            Utils.getCenterAlignedTextToast(mContext, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Utils.getCenterAlignedTextToast(mContext, mContext.getString(R.string.msg_err_no_server_conn),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static String getResourceByName(Context context, String resourceType, String aString) {
        String packageName = context.getPackageName();
        int resId = context.getResources().getIdentifier(aString, resourceType, packageName);

        return context.getString(resId);
    }

    public static Toast getCenterAlignedTextToast(Context context, CharSequence msg, int duration) {

        Toast toast = Toast.makeText(context, msg, duration);

        // The default toast view is a LinearLayout whose first child is the text; a text toast
        // may have no view (newer Android, or the JVM host), and then keeps its own alignment.
        LinearLayout layout = (LinearLayout) toast.getView();
        if (layout != null && layout.getChildCount() > 0) {
            TextView tv = (TextView) layout.getChildAt(0);
            tv.setGravity(Gravity.CENTER);
        }

        return toast;
    }

}
