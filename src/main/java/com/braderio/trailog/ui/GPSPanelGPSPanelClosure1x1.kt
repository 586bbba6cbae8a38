/*
 * Runs forever, writing the current epoch milliseconds into the shared now state once per second
 * until the caller cancels it.
 */
package com.braderio.trailog.ui

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// 刷新 now 的 ticker：classId 0 为固定 1 Hz，其余为对齐整秒边界
class GPSPanelGPSPanelClosure1x1(
    private val now: MutableLongState,
    private val classId: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (classId) {
            0 -> {
                // 先等 1 秒，之后固定 1 Hz
                delay(1_000L)
                // The loop has no exit; it stops only when delay throws on cancellation.
                while (true) {
                    now.longValue = System.currentTimeMillis()
                    delay(1_000L)
                }
            }
            else -> {
                // 每次睡到下一个整秒再刷新，跟 wall-clock 对齐
                while (true) {
                    // The remainder is 0..999, so the wait is 1..1000 ms; at time ...250 it waits
                    // 750 ms.
                    delay(1_000L - System.currentTimeMillis() % 1_000L)
                    now.longValue = System.currentTimeMillis()
                }
            }
        }
    }
}
