/*
 * Adapts a generic logging interface onto the Kanas singleton by copying each supported event
 * field by field into the matching Kanas builder and passing it to Kanas.get(). The convenience
 * overloads funnel down to the builder-based methods. Those methods first run a sampling check on
 * the event's common params and drop the event with a debug log when the check fails. String enum
 * names are resolved to proto int constants by reflection, each with its own default, and page
 * tags and URL packages are converted between the two models. The class holds no state; the
 * overloads without a page tag and the entry-tag methods do nothing.
 */
package com.teltatra.sdk.allin.bi.kanas.oversea.base;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kuaishou.protobuf.log.event.nano.ClientEvent;
import com.kuaishou.protobuf.log.stat.nano.ClientStat;
import com.kwai.kanas.Kanas;
import com.kwai.kanas.interfaces.Element;
import com.kwai.kanas.interfaces.Task;
import com.kwai.middleware.azeroth.logger.CommonParams;
import com.kwai.middleware.azeroth.logger.CustomProtoEvent;
import com.kwai.middleware.azeroth.logger.CustomStatEvent;
import com.kwai.middleware.azeroth.logger.ElementPackage;
import com.kwai.middleware.azeroth.logger.ElementShowEvent;
import com.kwai.middleware.azeroth.logger.EntryTagHolder;
import com.kwai.middleware.azeroth.logger.ExceptionEvent;
import com.kwai.middleware.azeroth.logger.IKwaiLogger;
import com.kwai.middleware.azeroth.logger.Page;
import com.kwai.middleware.azeroth.logger.PageTag;
import com.kwai.middleware.azeroth.logger.TaskEvent;
import com.kwai.middleware.azeroth.logger.UrlPackage;
import com.kwai.middleware.azeroth.utils.CommonUtils;
import com.kwai.middleware.azeroth.utils.JavaCalls;
import com.kwai.middleware.azeroth.utils.SampleUtils;
import com.kwai.middleware.azeroth.utils.TextUtils;

import java.util.List;
import java.util.Map;

class KanasKwaiLogger implements IKwaiLogger {
    private static final String TAG = "KanasKwaiLogger";

    @Override
    public void addCustomStatEvent(String sdkName, String subBiz, String key, JsonObject value) {
        // A null JsonObject becomes an empty string rather than the text "null"; otherwise its
        // JSON text from toString() is sent as the value.
        addCustomStatEvent(sdkName, subBiz, key, value == null ? "" : value.toString());
    }

    @Override
    public void addCustomStatEvent(String sdkName, String subBiz, String key, Map<String, String> valueMap) {
        // A null map becomes an empty string; otherwise Gson serializes it as a flat JSON object,
        // so a map with a→1 becomes {"a":"1"}.
        addCustomStatEvent(sdkName, subBiz, key, valueMap == null ? "" : CommonUtils.GSON.toJson(valueMap));
    }

    @Override
    public void addCustomStatEvent(String sdkName, String key, String value) {
        // Calls without a sub-business get an empty subBiz, not null.
        addCustomStatEvent(sdkName, "", key, value);
    }

    @Override
    public void addCustomStatEvent(String sdkName, String subBiz, String key, String value) {
        // Only sdkName and subBiz are set on the common params, so the sample ratio and other
        // flags are whatever the builder defaults to. That ratio is what the sampling check in
        // addCustomStatEvent(CustomStatEvent) then sees.
        addCustomStatEvent(CustomStatEvent.builder()
            .commonParams(CommonParams.builder()
                .sdkName(sdkName)
                .subBiz(subBiz)
                .build())
            .key(key)
            .value(value)
            .build());
    }

    @Override
    public void addExceptionEvent(String sdkName, String subBiz, String message, int type) {
        // Routes through addExceptionEvent(ExceptionEvent), so this overload is also subject to
        // sampling.
        addExceptionEvent(ExceptionEvent.builder()
            .commonParams(CommonParams.builder()
                .sdkName(sdkName)
                .subBiz(subBiz)
                .build())
            .message(message)
            .type(type)
            .build());
    }

    @Override
    public void addExceptionEvent(String sdkName, String subBiz, Throwable throwable) {
        // The throwable is flattened to its full stack trace text and reported with type code 2.
        addExceptionEvent(sdkName, subBiz, Log.getStackTraceString(throwable), 2);
    }

    @Override
    public void addExceptionEvent(String sdkName, Throwable throwable) {
        addExceptionEvent(sdkName, "", throwable);
    }

    @Override
    public void setCurrentPage(Page page) {
        // The page argument is dereferenced directly, so it must not be null. Status, action type
        // and page type are passed as constant names and fall back to 1 when the name does not
        // resolve.
        Kanas.get().setCurrentPage(
            com.kwai.kanas.interfaces.Page.builder()
                .identity(page.identity())
                .name(page.name())
                .eventId(page.eventId())
                .params(page.params())
                .details(page.details())
                .createDuration(page.createDuration())
                .status(convertToPbEnum(ClientEvent.ShowEvent.Status.class,
                    page.status(), 1))
                .actionType(convertToPbEnum(ClientEvent.ShowEvent.ActionType.class,
                    page.actionType(), 1))
                .pageType(convertToPbEnum(ClientEvent.UrlPackage.PageType.class,
                    page.pageType(), 1))
                .commonParams(buildCommonParams(page.commonParams()))
                .build());
    }

    @Override
    public void addElementShowEvent(ElementShowEvent event, PageTag pageTag) {
        // Sampling runs before any Kanas object is built, so a dropped event costs only the log
        // line.
        if (!SampleUtils.sample(event.commonParams().sampleRatio())) {
            Log.d(TAG, "Drop a ElementShowEvent log, action: " + event.action() + ", sampleRatio: " + event.commonParams().sampleRatio());
            return;
        }
        // The page tag may convert to null (see convertToKanasPageTag), and Kanas receives that
        // null as is.
        Kanas.get().addElementShowEvent(
            Element.builder()
                .action(event.action())
                .eventId(event.eventId())
                .params(event.params())
                .details(event.details())
                .commonParams(buildCommonParams(event.commonParams()))
                .build(),
            convertToKanasPageTag(pageTag)
        );
    }

    @Override
    public void addTaskEvent(TaskEvent event, PageTag pageTag) {
        if (!SampleUtils.sample(event.commonParams().sampleRatio())) {
            Log.d(TAG, "Drop a TaskEvent log, action: " + event.action() + ", sampleRatio: " + event.commonParams().sampleRatio());
            return;
        }
        // The enum defaults differ per field: type and operation type fall back to 1, while status
        // and operation direction fall back to 0.
        Kanas.get().addTaskEvent(
            Task.builder()
                .action(event.action())
                .eventId(event.eventId())
                .params(event.params())
                .details(event.details())
                .type(convertToPbEnum(ClientEvent.TaskEvent.Type.class,
                    event.type(), 1))
                .status(convertToPbEnum(ClientEvent.TaskEvent.Status.class,
                    event.status(), 0))
                .operationType(convertToPbEnum(ClientEvent.TaskEvent.OperationType.class,
                    event.operationType(), 1))
                .operationDirection(convertToPbEnum(ClientEvent.TaskEvent.OperationDirection.class,
                    event.operationDirection(), 0))
                .sessionId(event.sessionId())
                .commonParams(buildCommonParams(event.commonParams()))
                .build(),
            convertToKanasPageTag(pageTag)
        );
    }


    @Override
    public void addCustomStatEvent(CustomStatEvent event) {
        // Sampling uses the event's own ratio, so events built by the string overloads carry the
        // builder's default ratio.
        if (!SampleUtils.sample(event.commonParams().sampleRatio())) {
            Log.d(TAG, "Drop a CustomStatEvent log, key: " + event.key() + ", sampleRatio: " + event.commonParams().sampleRatio());
            return;
        }
        Kanas.get().addCustomStatEvent(
            com.kwai.kanas.interfaces.CustomStatEvent.builder()
                .eventId(event.eventId())
                .key(event.key())
                .value(event.value())
                .commonParams(buildCommonParams(event.commonParams()))
                .build()
        );
    }

    @Override
    public void addExceptionEvent(ExceptionEvent event) {
        // Exceptions are sampled like the other events, so not every reported exception reaches
        // Kanas.
        if (!SampleUtils.sample(event.commonParams().sampleRatio())) {
            Log.d(TAG, "Drop a ExceptionEvent log, message: " + event.message() + ", sampleRatio: " + event.commonParams().sampleRatio());
            return;
        }
        Kanas.get().addExceptionEvent(
            com.kwai.kanas.interfaces.ExceptionEvent.builder()
                .eventId(event.eventId())
                .message(event.message())
                .type(convertToPbEnum(ClientStat.ExceptionEvent.Type.class,
                    event.type(), 2))
                .commonParams(buildCommonParams(event.commonParams()))
                .build()
        );

    }

    @Override
    public void addCustomProtoEvent(CustomProtoEvent event) {
        // Custom proto events are sampled too; the payload is forwarded untouched.
        if (!SampleUtils.sample(event.commonParams().sampleRatio())) {
            Log.d(TAG, "Drop a CustomProtoEvent log, type: " + event.type() + ", sampleRatio: " + event.commonParams().sampleRatio());
            return;
        }
        Kanas.get().addCustomProtoEvent(
            com.kwai.kanas.interfaces.CustomProtoEvent.builder()
                .eventId(event.eventId())
                .type(event.type())
                .payload(event.payload())
                .commonParams(buildCommonParams(event.commonParams()))
                .build()
        );
    }

    // Looks up the named static constant on the proto enum class, falling back to the default.
    private int convertToPbEnum(Class<?> clazz, String fieldName, int defaultValue) {
        // The default is set first so that it survives if the lookup throws.
        int result = defaultValue;
        try {
            // A null or unknown name, or a field whose value is not an Integer, throws here and is
            // swallowed. The caller then gets defaultValue without any log.
            result = (Integer) JavaCalls.getStaticFieldOrThrow(clazz, fieldName);
        } catch (Exception ignore) {

        }
        return result;
    }

    private com.kwai.kanas.interfaces.CommonParams buildCommonParams(CommonParams params) {
        // Copies all seven common fields one to one; params must be non-null, since no null check
        // is made.
        return com.kwai.kanas.interfaces.CommonParams.builder()
            .sdkName(params.sdkName())
            .subBiz(params.subBiz())
            .needEncrypt(params.needEncrypt())
            .realtime(params.realtime())
            .sampleRatio(params.sampleRatio())
            .h5ExtraAttr(params.h5ExtraAttr())
            .container(params.container())
            .build();
    }

    @Override
    public UrlPackage buildUrlPackage(PageTag pageTag) {
        // Returns null when Kanas builds no URL package, via convertUrlPackage.
        return convertUrlPackage(Kanas.get().buildUrlPackage(convertToKanasPageTag(pageTag)));
    }

    @Override
    public ElementPackage buildElementPackage(String action, String params) {
        // A null params string is normalized to empty; action is passed through even when null.
        return ElementPackage.builder()
            .action(action)
            .params(TextUtils.emptyIfNull(params))
            .build();
    }

    @Override
    public UrlPackage buildReferUrlPackage(PageTag pageTag) {
        return convertUrlPackage(Kanas.get().buildReferUrlPackage(convertToKanasPageTag(pageTag)));
    }

    @Override
    public ElementPackage buildReferElementPackage(PageTag pageTag) {
        ClientEvent.ElementPackage ep = Kanas.get().buildReferElementPackage(convertToKanasPageTag(pageTag));
        // Kanas may return no refer element, in which case the caller gets null instead of an
        // empty package.
        if (ep == null) {
            return null;
        }
        return ElementPackage.builder()
            .action(ep.action)
            .params(TextUtils.emptyIfNull(ep.params))
            .build();
    }

    @Override
    public void addElementShowEvent(ElementShowEvent elementShowEvent) {
        // not support
    }

    @Override
    public void addTaskEvent(TaskEvent taskEvent) {
        // not support
    }

    /**
     * Callers get null here, not an empty list, so they must null-check before iterating.
     */
    @Override
    public List<Map<String, JsonElement>> getEntryTags() {
        // not support
        return null;
    }

    @Override
    public void setEntryTag(EntryTagHolder entryTagHolder) {
        // not support
    }


    private com.kwai.kanas.interfaces.PageTag convertToKanasPageTag(PageTag pageTag) {
        com.kwai.kanas.interfaces.PageTag result = null;
        // The result stays null in two cases: when pageTag is null, and when the tag has no
        // activity, even if its name and identity are set. This is because the Kanas builder is
        // only completed through build(activity).
        if (pageTag != null) {
            com.kwai.kanas.interfaces.PageTag.Builder builder = com.kwai.kanas.interfaces.PageTag.builder()
                .pageName(pageTag.pageName())
                .pageIdentity(pageTag.pageIdentity());
            if (pageTag.activity() != null) {
                result = builder.build(pageTag.activity());
            }
        }
        return result;
    }

    private UrlPackage convertUrlPackage(ClientEvent.UrlPackage urlPackage) {
        // Null passes through, so the build…UrlPackage methods return null rather than throwing.
        if (urlPackage == null) {
            return null;
        }
        return UrlPackage.builder()
            .identity(urlPackage.identity)
            .page(urlPackage.page)
            .pageType(convertPageType(urlPackage.pageType))
            .params(TextUtils.emptyIfNull(urlPackage.params))
            .build();

    }

    private String convertPageType(int pageType) {
        // Only 1, 2 and 3 have names; any other code, such as 0 or 7, maps to "UNKNOWN_PAGE_TYPE".
        // For example, 2 yields "H5".
        switch (pageType) {
            case 1:
                return "NATIVE";
            case 2:
                return "H5";
            case 3:
                return "MINA";
            default:
                return "UNKNOWN_PAGE_TYPE";
        }
    }


}
