/*
 * Keeps, for each task id, one counted record and keeps task progress up to date. When a message
 * arrives, `acquire` moves the matching active task one step towards its target count and finishes
 * it when the target is reached. It then returns the record for that task id, creating one with a
 * count of 1 if none exists. The static `state` always points at the newest record's array until
 * `bind` re-points it.
 */
package com.privozo.data;

import com.privozo.game.GameData;
import com.privozo.game.Sound;
import com.privozo.util.DataUtil;

/**
 * Each new instance gets its own state array, which holds a task id and a count, and makes it the
 * static state.
 */
public final class BufferRef {
    public static short[] state = new short[2];
    Buffer store = new Buffer();

    public BufferRef() {
        state = new short[2];
        store.data = state;
    }

    public static BufferRef acquire(Message2 message) {
        short taskId = DataUtil.getShortAt(message.body.data, 0);
        // Active tasks are keyed by the decimal string of the task id.
        Task task = (Task) Task.active.get("" + taskId);
        if (task != null) {
            short count = DataUtil.getShortAt(task.data, 2);
            short target = DataUtil.getShortAt(ItemData.get(DataUtil.getShortAt(task.data, 3)).values, ItemData.countIndex);
            short next = (short)(count + 1);
            System.out.println("num=" + next);
            // A task finishes once the incremented count reaches the item's target: with a target
            // of 3, the third message removes the task instead of storing 3.
            if (next < target) {
                DataUtil.setShortAt(task.data, 2, next);
            } else {
                Task.active.remove("" + taskId);
                Task.finish(GameData.taskLog, task);
                Sound.showMessage("完成任务");
            }
        }

        BufferRef ref;
        for (int i = 0; i < SpriteTable.bufferRefs.size(); ++i) {
            ref = (BufferRef) SpriteTable.bufferRefs.elementAt(i);
            // A matching record is reused and its count slot incremented, so repeated ids never
            // create duplicates.
            if (DataUtil.getShortAt(ref.store.data, 0) == taskId) {
                ++ref.store.data[1];
                return ref;
            }
        }

        ref = new BufferRef();
        // These writes land in the new record's array only because the constructor has just made
        // it the static `state`.
        DataUtil.setShortAt(state, 0, taskId);
        DataUtil.setShortAt(state, 1, (short)1);
        SpriteTable.bufferRefs.addElement(ref);
        return ref;
    }

    public final void bind() {
        state = this.store.data;
    }
}
