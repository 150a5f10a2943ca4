/*
 * Mutable holder for one HTTP result; empty strings and 0 are its defaults.
 */
package net.pelvania.dash_poker.Modules;

import net.pelvania.dash_poker.WebSocketActivity;

public class Response {
    public String body="";
    public int code=0;
    public String location="";
    public WebSocketActivity activity=null;
}
