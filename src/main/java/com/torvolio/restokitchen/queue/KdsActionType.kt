/*
 * Action kinds that can be queued per order; the queue stores each by name and reads it back with
 * valueOf, so renaming a constant drops stored entries.
 */
package com.torvolio.restokitchen.queue

enum class KdsActionType {
    DONE, CANCEL, HOLD, PRINT
}
