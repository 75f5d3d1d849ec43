// Stand-in for the Push IO SDK's result listener (com.pushio.manager.tasks.PushIOListener), which can't be had here.
package com.pushio.manager.tasks;

public interface PushIOListener {
    void onPushIOSuccess();

    void onPushIOError(String error);
}
