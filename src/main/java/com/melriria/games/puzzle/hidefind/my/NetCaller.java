package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;

/**
 * Runs NetInfo requests one at a time in call order. Later calls wait in netInfos until the
 * current one succeeds, fails or times out.
 */
public class NetCaller {

    private static NetInfo currentInfo;
    private static ArrayList<NetInfo> netInfos = new ArrayList<NetInfo>();

    private static Timer.Task timer;

    private static void addInfo(NetInfo info)
    {
        netInfos.add(info);
    }

    private static void callInfo()
    {



        final Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        // The delay is in seconds. The timeout is scheduled on the caller's thread before the
        // request is sent: a reply that comes at once cancels this request's own timeout, and the
        // first request, made while the game starts, creates libGDX's Timer on the render thread.
        // A Timer first created on another thread then can deadlock with the starting window.
        timer = Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                Gdx.net.cancelHttpRequest(httpRequest);
                timer.cancel();
                currentInfo.onTimeout();
                callFinished();
            }
        }, currentInfo.timeOut);

        new Thread(new Runnable() {
            public void run() {


                try {


                    httpRequest.setUrl(currentInfo.url);
                    // Parameters are form-encoded into the request content, not appended to the
                    // URL.
                    httpRequest.setContent(HttpParametersUtils.convertHttpParameters(currentInfo.parameters));

                    Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                        public void handleHttpResponse(Net.HttpResponse httpResponse) {


                            // Cancels the timeout so onTimeout cannot follow a response.
                            timer.cancel();
                            currentInfo.onSuccess(httpResponse);


                            // Starts the next queued request, or clears isInProgress if none
                            // remain.
                            callFinished();
                        }

                        public void failed(Throwable t) {

                            timer.cancel();
                            currentInfo.onFail();
                            callFinished();

                            System.out.println(t.getMessage());

                        }

                        // A timeout cancels the request and lands here. The timeout task has
                        // already reported and advanced the queue.
                        @Override
                        public void cancelled() {

                        }
                    });

                }
                catch(Exception e)
                {


                    timer.cancel();
                    currentInfo.onFail();
                    callFinished();
                }




            }
        }).start();

    }

    private static synchronized void callFinished()
    {
        if (netInfos.size()>0)
        {
            currentInfo = netInfos.get(0);
            netInfos.remove(0);
            callInfo();
        }
        else
        {
            isInProgress=false;
        }
    }


    private static boolean isInProgress=false;
    public static synchronized void call(NetInfo info)
    {

        // While a request runs, new ones only queue; callFinished starts them.
        if (isInProgress)
        {
            addInfo(info);
        }
        else
        {
            isInProgress=true;
            currentInfo=info;
            callInfo();
        }
    }

}
