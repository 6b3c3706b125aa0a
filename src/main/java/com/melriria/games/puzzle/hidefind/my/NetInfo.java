/*
 * Describes a GET request for NetCaller: a URL, parameters encoded as its content and a timeout in
 * seconds, with subclasses handling success, failure and timeout.
 */
package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.Net;

import java.util.HashMap;

public abstract class NetInfo {

    public String url;
    public HashMap parameters;
    public float timeOut;

    public NetInfo(String url, HashMap parameters, float timeOut)
    {
        this.url=url;
        this.parameters=parameters;
        this.timeOut=timeOut;
    }

    public abstract void onSuccess(final Net.HttpResponse httpResponse);
    public abstract void onFail();
    public abstract void onTimeout();

}
