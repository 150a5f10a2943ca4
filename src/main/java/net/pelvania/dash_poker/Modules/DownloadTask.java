/*
 * Downloads a URL to a local file on a background thread and, on success, notifies an optional
 * callback. The caller passes the URL, the destination path and the callback as the three execute
 * arguments. downloadFile runs off the main thread and stores the callback in a field, which
 * onPostExecute later reads on the main thread. The whole body is buffered in memory before the
 * file is written.
 */
package net.pelvania.dash_poker.Modules;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask extends AsyncTask {
    private ResponseCallback callback;

    /**
     * Returns false on any I/O failure, including a malformed URL or an unwritable destination;
     * the exception is only printed.
     */
    protected Boolean downloadFile(Object... params) {
        String url = (String) params[0];
        String destination = (String) params[1];
        callback = (ResponseCallback) params[2];

        URL u = null;
        try {
            u = new URL(url);
            InputStream is = new BufferedInputStream(u.openStream());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;

            try {
                while ((length = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, length);
                }
            } finally {
                is.close();
            }

            baos.close();

            // The destination is opened only after the whole download has been read, so a failed
            // read never creates or truncates the file.
            byte[] data = baos.toByteArray();
            FileOutputStream fos = new FileOutputStream(destination);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }

        } catch (MalformedURLException mue) {
            mue.printStackTrace();
            return false;
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
            return false;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return false;
        }
        return true;
    }

    protected void onDownloaded(Boolean success) {
        if ((success==true)&&(callback!=null)) {
            // The callback gets a default Response with code 0 and an empty body, so only the call
            // itself signals success.
            callback.onResponse(new Response());
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return downloadFile(objects);
    }

    @Override
    protected void onPostExecute(Object response) {
        onDownloaded((Boolean)response);
    }
}
