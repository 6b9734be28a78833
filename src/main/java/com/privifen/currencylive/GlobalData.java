package com.privifen.currencylive;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import b.a.b.j;
import b.a.b.o;
import b.a.b.p;
import b.a.b.x.b_2;
import b.a.b.x.d;
import b.a.b.x.f;
import b.a.b.x.k;

public class GlobalData extends Application {

    // Variables
    public static final String TAG = GlobalData.class.getSimpleName();
    public p requestQueue;
    public static GlobalData instance;

    // Override
    @Override
    public void onCreate() {
        super.onCreate();
        // This is set once when the application is created. The activities read it to reach the
        // shared queue.
        instance = this;
    }

    public <T> void addToRequestQueue(o<T> req, String tag) {
        TextUtils.isEmpty(tag);

        // Building and starting the request queue on first use
        if (requestQueue == null) {
            Context applicationContext = getApplicationContext();
            b_2 network = new b_2(new f());
            Context appContext = applicationContext.getApplicationContext();
            k stack = new k(appContext);

            p newQueue = new p(new d(stack), network);

            // Any threads already attached to the new queue are flagged and interrupted before
            // fresh ones start, so each slot ends up with one running thread.
            b.a.b.d dispatcher = newQueue.i;
            if (dispatcher != null) {
                dispatcher.f = true;
                dispatcher.interrupt();
            }
            for (j networkDispatcher : newQueue.h) {
                if (networkDispatcher != null) {
                    networkDispatcher.e = true;
                    networkDispatcher.interrupt();
                }
            }
            b.a.b.d dispatcher2 = new b.a.b.d(newQueue.c, newQueue.d, newQueue.e, newQueue.g);
            newQueue.i = dispatcher2;
            dispatcher2.start();
            // One new thread is started per slot of newQueue.h.
            for (int i2 = 0; i2 < newQueue.h.length; i2++) {
                j networkDispatcher2 = new j(newQueue.d, newQueue.f, newQueue.e, newQueue.g);
                newQueue.h[i2] = networkDispatcher2;
                networkDispatcher2.start();
            }

            requestQueue = newQueue;
        }

        // Adding the request to the queue
        p queue = requestQueue;
        req.h = queue;
        // queue.b is only changed while holding its own lock.
        synchronized (queue.b) {
            queue.b.add(req);
        }
        req.g = queue.a.incrementAndGet();
        req.a("add-to-queue");
        queue.a(req, 0);
        // req.i decides which of the two queues receives the request.
        if (!req.i) {
            queue.d.add(req);
        } else {
            queue.c.add(req);
        }
    }
}
