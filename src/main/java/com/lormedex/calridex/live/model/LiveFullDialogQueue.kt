package com.lormedex.calridex.live.model

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The full-screen web dialogs that could not be shown (the room was in the background); shown
 * when the room comes back.
 */
object LiveFullDialogQueue {
    private val queue = ConcurrentLinkedQueue<LiveDialogShowTask>()

    fun size(): Int = queue.size

    fun poll(): LiveDialogShowTask? = queue.poll()

    fun push(task: LiveDialogShowTask) {
        queue.offer(task)
    }

    fun contains(task: LiveDialogShowTask): Boolean = queue.contains(task)

    fun reset() {
        queue.clear()
    }
}
