/*
 * Lets a pre-transfer tab report which list type it shows.
 */
package com.jalvifen.agent.transfer.pretransfer

interface PreTransferTabView {

    val type: PreTransferScreenType
}
