package com.ixvavik.aiczmj.common.dialog.helper

import com.ixvavik.aiczmj.aiui.aicomic.helper.DialogHelper

/**
 * The confirm dialog of the storyboard screens: DialogHelper under the name they call.
 */
typealias ConfirmDialogHelper = DialogHelper
