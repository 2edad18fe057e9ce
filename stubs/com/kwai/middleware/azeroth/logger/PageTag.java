package com.kwai.middleware.azeroth.logger;

import android.app.Activity;

/** Stand-in for the Kwai analytics middleware (Azeroth): names the page an event belongs to (made by the middleware). */
public abstract class PageTag {
    public abstract String pageName();

    public abstract String pageIdentity();

    public abstract Activity activity();
}
