/*
 * Keeps a process-wide static Context and Application for any code to read. Both stay null until a
 * setter runs, and setContext replaces only the Context, leaving app as it was.
 */
package com.intuit.ems.iopm.contextholder;

import android.app.Application;
import android.content.Context;

public class ContextHolder {

    public static Context context;
    public static Application app;

    public static Application getApp() {
        return app;
    }

    public static Context getContext() {
        return context;
    }
    public static void setContext(Context _context){
        context = _context;
    }
    public static void setContextHolder(Context _context, Application _app) {
        app = _app;
        context = _context;
    }
}
