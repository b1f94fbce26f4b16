package com.ixvavik.aiczmj.common.dialog.helper

import com.ixvavik.aiczmj.LiliIlll.iiLlu4e2811LI.LiliIlll.DialogHelper

/**
 * The confirm dialog of the storyboard screens: DialogHelper under the name they call.
 */
typealias ConfirmDialogHelper = DialogHelper
