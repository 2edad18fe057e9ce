/*
 * Declares the contract a chain step fulfils: it exposes its explain and forward scopes, asks, can
 * ask again for a given permission list, and finishes.
 */
package com.teltatra.sdk.allin.plugin.permission.permissionx.request.task;

import com.teltatra.sdk.allin.plugin.permission.permissionx.request.ExplainScope;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.ForwardScope;

import java.util.List;

/**
 * One step of a permission request chain.
 */
public interface ChainTask {

    ExplainScope getExplainScope();

    ForwardScope getForwardScope();

    void request();

    void requestAgain(List<String> permissions);

    void finish();
}
