package net.aihelp.ui.listener;

/**
 * Stand-in for AIHelp's init-finished listener (see AIHelpSupport).
 */
public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized();
}
