package com.ixvavik.aiczmj.network.bean

/**
 * One AI comic work (1031 records, 13005 data). status: 0 failed, 1 done, 2 generating,
 * 3 queued, 5 draft.
 */
data class WorkTaskBean3(
    var id: String? = null,
    var taskName: String? = null,
    var status: Int? = null,
    var message: String? = null,
    var result: String? = null,
    var coverUrl: String? = null,
    var serverPath: String? = null,
    var taskProgress: String? = null,
    var estimatedDuration: String? = null,
    var newEstimatedDuration: String? = null,
    var startTime: String? = null,
    var createTime: String? = null
)
