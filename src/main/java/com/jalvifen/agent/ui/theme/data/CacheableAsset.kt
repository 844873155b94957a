/*
 * Pairs an asset's downloaded bytes with the ETag the server returned. Equality is overridden so
 * that two instances with the same byte content and the same ETag compare equal. A null rawAsset
 * means the response had no body, as happens on a not-modified reply.
 */
package com.jalvifen.agent.ui.theme.data

data class CacheableAsset(val rawAsset: ByteArray?, val eTag: ETag) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CacheableAsset

        // Arrays are compared by content, not by reference
        if (rawAsset != null) {
            if (other.rawAsset == null) return false
            if (!rawAsset.contentEquals(other.rawAsset)) return false
        } else if (other.rawAsset != null) return false
        if (eTag != other.eTag) return false

        return true
    }

    override fun hashCode(): Int {
        // Null bytes hash to 0, which matches equals treating two null arrays as equal; for
        // example, (null, tag) hashes to 31 * 0 + tag's hash.
        var result = rawAsset?.contentHashCode() ?: 0
        result = 31 * result + eTag.hashCode()
        return result
    }
}
