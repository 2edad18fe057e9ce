package com.kwai.middleware.azeroth.logger;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/** Stand-in for the Kwai analytics middleware (Azeroth): the event logger the host app installs with Azeroth.setLogger. */
public interface IKwaiLogger {
    void addCustomStatEvent(String sdkName, String subBiz, String key, JsonObject value);

    void addCustomStatEvent(String sdkName, String subBiz, String key, Map<String, String> valueMap);

    void addCustomStatEvent(String sdkName, String key, String value);

    void addCustomStatEvent(String sdkName, String subBiz, String key, String value);

    void addCustomStatEvent(CustomStatEvent event);

    void addExceptionEvent(String sdkName, String subBiz, String message, int type);

    void addExceptionEvent(String sdkName, String subBiz, Throwable throwable);

    void addExceptionEvent(String sdkName, Throwable throwable);

    void addExceptionEvent(ExceptionEvent event);

    void setCurrentPage(Page page);

    void addElementShowEvent(ElementShowEvent event, PageTag pageTag);

    void addElementShowEvent(ElementShowEvent event);

    void addTaskEvent(TaskEvent event, PageTag pageTag);

    void addTaskEvent(TaskEvent event);

    void addCustomProtoEvent(CustomProtoEvent event);

    UrlPackage buildUrlPackage(PageTag pageTag);

    ElementPackage buildElementPackage(String action, String params);

    UrlPackage buildReferUrlPackage(PageTag pageTag);

    ElementPackage buildReferElementPackage(PageTag pageTag);

    List<Map<String, JsonElement>> getEntryTags();

    void setEntryTag(EntryTagHolder holder);
}
