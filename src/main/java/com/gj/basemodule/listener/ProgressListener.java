package com.gj.basemodule.listener;

/**
 * Shows a list's load state: 1 empty, 2 error, 3 content.
 */
public interface ProgressListener {
    void showState(int state);
}
