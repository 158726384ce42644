/*
 * Keeps the quick-start board and connection choices as SavedStateHandle-backed LiveData, so they
 * survive process recreation, defaulting to ESP32 and Wi-Fi.
 */
package cc.zenbefen.shell.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import cc.zenbefen.model.core.device.BoardType
import cc.zenbefen.model.core.device.ConnectionType

class QuickStartViewModel(stateHandle: SavedStateHandle) : ViewModel() {

    companion object {
        private const val BOARD_TYPE = "boardType"
        private const val CONNECTION_TYPE = "connectionType"
    }

    val boardType = stateHandle.getLiveData(BOARD_TYPE, BoardType.ESP32)
    val connectionType = stateHandle.getLiveData(CONNECTION_TYPE, ConnectionType.WI_FI)
}
