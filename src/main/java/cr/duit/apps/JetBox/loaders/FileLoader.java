/*
 * Uploads one file with a token through VolleyManager and reports the outcome as an Integer status
 * in a LoaderResult. The first start sends the request, and both callbacks then deliver through
 * deliverResult, which caches the result. A later start delivers the cached result again or, while
 * the request is still pending, does nothing.
 */
package cr.duit.apps.JetBox.loaders;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cr.duit.apps.JetBox.commons.Constants;
import cr.duit.apps.JetBox.commons.Utils;
import cr.duit.apps.JetBox.webservices.VolleyManager;
import cr.duit.apps.JetBox.webservices.requests.FileLoaderRequest;
import cr.duit.apps.JetBox.webservices.responses.BaseResponse;

import java.io.File;

public class FileLoader extends BaseLoader<Integer> {

    private final static String TAG = "File Loader";
    private FileLoaderRequest params;
    private File file;
    /**
     * Set before sending, so a restart while the upload is pending does not send it twice.
     */
    private boolean sent;
    private LoaderResult<Integer> result;

    public FileLoader(String token, File file) {
        super();
        this.params = new FileLoaderRequest(token);
        this.file = file;
    }

    /**
     * The first start sends the upload; a later start delivers its result again, once it has one.
     */
    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        } else if (!sent) {
            sent = true;
            VolleyManager.executeMultipartRequest(params, file, getResponse(), getError());
        }
    }

    @Override
    public void deliverResult(LoaderResult<Integer> data) {
        // Cached first, so the next onStartLoading can deliver it again without another upload.
        result = data;
        super.deliverResult(data);
    }

    private Response.Listener<BaseResponse> getResponse() {
        return new Response.Listener<BaseResponse>() {

            @Override
            public void onResponse(BaseResponse response) {
                // Status 0 becomes API_ERROR and any other status, for example 1, becomes
                // API_SUCCESS.
                if (response.getStatus() == Constants.API_ERROR){
                    deliverResult(new LoaderResult<Integer>(Constants.API_ERROR, LoaderResult.SourceType.SERVER));
                }else{
                    deliverResult(new LoaderResult<Integer>(Constants.API_SUCCESS, LoaderResult.SourceType.SERVER));
                }
            }
        };
    }

    private Response.ErrorListener getError() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The toast comes before delivery, so the user sees the error whatever the
                // observer does with the result.
                Log.e(TAG, "Error: Could not connect to the server");
                Utils.showErrorToast(volleyError);
                // The code 1000 travels in value, with hasErrorOccurred left false, so callers
                // must check the value to spot the failure.
                deliverResult(new LoaderResult<Integer>(Constants.API_ERROR_SERVER_CONN, LoaderResult.SourceType.SERVER));
                volleyError.printStackTrace();
            }
        };
    }
}
