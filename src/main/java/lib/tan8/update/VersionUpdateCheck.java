/*
 * Fetches the version answer off the UI thread, parses it into UpdataInfo and turns it into a
 * state code: 0 for up to date, 1 for an update, 2 for a failure. onPostExecute then hands that
 * code and the info to the callback.
 */
package lib.tan8.update;

import android.os.AsyncTask;

import lib.tan8.util.VolleyUtil;

import okhttp3.Response;

public class VersionUpdateCheck extends AsyncTask<String, Void, Integer> {
    private ReturnInterface returnInterface;
    private static final int VERSION = 0;

    private static final int UPDATA_CLIENT = 1;

    private static final int GET_UNDATAINFO_ERROR = 2;


    private String oldVersion;
    private UpdataInfo info = null;
    private int returnCode = VERSION;

    public VersionUpdateCheck(String oldVersion,
                              ReturnInterface returnInterface) {
        this.returnInterface = returnInterface;
        this.oldVersion = oldVersion;
    }


    @Override
    protected Integer doInBackground(String... params) {
        try {
            Response response = VolleyUtil.readHttpResponse(params[0], false);
            byte[] bytes = response.body().bytes();
            String result = new String(bytes, "UTF-8");
            info = VolleyUtil.strToObjByGson(UpdataInfo.class, result);
            // Only the exact text "0" means up to date; any other value, null included, asks for
            // an update. A null info or data throws here and ends in the error code.
            if ("0".equals(info.getData().getShow_update())) {
                returnCode = VERSION;
            } else {
                returnCode = UPDATA_CLIENT;
            }
        } catch (Exception e) {
            // No answer, or one that does not parse: the caller's error branch retries.
            returnCode = GET_UNDATAINFO_ERROR;
        }
        return returnCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (returnInterface != null) {
            // Runs on the UI thread, so the callback may show dialogs and toasts.
            returnInterface.sendState(returnCode, info);
        }
    }
}
