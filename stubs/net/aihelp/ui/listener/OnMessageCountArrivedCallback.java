package net.aihelp.ui.listener;

/**
 * Stand-in for AIHelp's unread-message listener (see AIHelpSupport).
 */
public interface OnMessageCountArrivedCallback {
    void onMessageCountArrived(int count);
}
