/*
 * Interface called with a finished Response from a task's onPostExecute.
 */
package net.pelvania.dash_poker.Modules;

public interface ResponseCallback{
    public void onResponse(Response response);
}
