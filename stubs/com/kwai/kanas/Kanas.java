package com.kwai.kanas;

import android.content.Context;

import com.kuaishou.protobuf.log.event.nano.ClientEvent;
import com.kuaishou.protobuf.log.stat.nano.ClientStat;
import com.kwai.kanas.interfaces.CustomProtoEvent;
import com.kwai.kanas.interfaces.CustomStatEvent;
import com.kwai.kanas.interfaces.Element;
import com.kwai.kanas.interfaces.ExceptionEvent;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.interfaces.Page;
import com.kwai.kanas.interfaces.PageTag;
import com.kwai.kanas.interfaces.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Kanas analytics SDK (Kwai's log client). Nothing is sent to the log hosts:
 * after startWithConfig each event is kept in order, printed and passed to the configured
 * KanasLogger; before it, events are dropped (the SDK is started with delayed init allowed).
 */
public final class Kanas {
    private static final Kanas INSTANCE = new Kanas();

    /** Every event kept: the Element, Task, Page, CustomStatEvent, ... objects, launch events too. */
    public final List<Object> events = new ArrayList<>();

    private KanasConfig config;
    private Page currentPage;
    private Page referPage;

    private Kanas() {
    }

    public static Kanas get() {
        return INSTANCE;
    }

    public KanasConfig getConfig() {
        return config;
    }

    public void startWithConfig(Context context, KanasConfig config) {
        this.config = config;
        String line = "started, hosts=" + config.hosts + ", device=" + (config.deviceId == null ? null : config.deviceId.get());
        System.out.println("[kanas] " + line);
        KanasLogListener.log("Kanas", line);
    }

    private synchronized void add(String kind, Object event) {
        if (config == null) {
            System.out.println("[kanas] not started, dropped " + kind + " " + event);
            return;
        }
        events.add(event);
        System.out.println("[kanas] " + event);
        if (config.logger() != null) {
            config.logger().logEvent(kind, String.valueOf(event));
        }
    }

    public void addAppLaunchEvent(ClientStat.LaunchEvent event) {
        add("launch", event);
    }

    public void addElementShowEvent(Element element) {
        add("element", element);
    }

    public void addElementShowEvent(Element element, PageTag pageTag) {
        add("element", element);
    }

    public void addTaskEvent(Task task) {
        add("task", task);
    }

    public void addTaskEvent(Task task, PageTag pageTag) {
        add("task", task);
    }

    public synchronized void setCurrentPage(Page page) {
        referPage = currentPage;
        currentPage = page;
        add("page", page);
    }

    public void addCustomStatEvent(String key, String value) {
        add("custom", CustomStatEvent.builder().key(key).value(value).build());
    }

    public void addCustomStatEvent(CustomStatEvent event) {
        add("custom", event);
    }

    public void addExceptionEvent(String message, int type) {
        add("exception", ExceptionEvent.builder().message(message).type(type).build());
    }

    public void addExceptionEvent(ExceptionEvent event) {
        add("exception", event);
    }

    public void addCustomProtoEvent(CustomProtoEvent event) {
        add("proto", event);
    }

    /** The tagged page, else the current one; null when there is neither. */
    public synchronized ClientEvent.UrlPackage buildUrlPackage(PageTag pageTag) {
        if (pageTag != null) {
            return urlPackage(pageTag.pageIdentity, pageTag.pageName);
        }
        return currentPage == null ? null : urlPackage(currentPage.identity, currentPage.name);
    }

    /** The page shown before the current one, or null. */
    public synchronized ClientEvent.UrlPackage buildReferUrlPackage(PageTag pageTag) {
        return referPage == null ? null : urlPackage(referPage.identity, referPage.name);
    }

    /** No element clicks are tracked here, so there is never a refer element. */
    public ClientEvent.ElementPackage buildReferElementPackage(PageTag pageTag) {
        return null;
    }

    private static ClientEvent.UrlPackage urlPackage(String identity, String page) {
        ClientEvent.UrlPackage pkg = new ClientEvent.UrlPackage();
        pkg.identity = identity;
        pkg.page = page;
        pkg.pageType = 1;
        return pkg;
    }
}
