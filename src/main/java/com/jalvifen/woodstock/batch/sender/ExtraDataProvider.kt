/*
 * Supplies a map of additional string key-value pairs on demand.
 */
package com.jalvifen.woodstock.batch.sender

interface ExtraDataProvider {

    fun getExtraData(): Map<String, String>
}
