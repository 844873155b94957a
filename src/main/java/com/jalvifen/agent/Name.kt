/*
 * Wraps a display name trimmed of surrounding whitespace, e.g. Name(" ada lovelace ") gives full
 * "ada lovelace", first "ada" and initials "AL", while a blank name gives "" for both.
 */
package com.jalvifen.agent

data class Name(private val name: String = "") {

    val full = name.trim()
    val empty = full.isBlank()

    val initials: String
        get() {
            // Split on single spaces only: "ada  lovelace" yields "ada", "", "lovelace", and the
            // empty middle part is never read.
            val nameList = full.split(" ")

            // After trimming, an empty first part means the whole name is empty; otherwise the
            // first and last parts are non-empty, so first() cannot fail.
            return if (nameList.first().isEmpty()) {
                ""
            } else if (nameList.size == 1) {
                nameList.first().first().toString().uppercase()
            } else {
                nameList.first().first().toString().uppercase() + nameList.last().first().toString().uppercase()
            }
        }

    val first: String
        get() {
            val nameList = full.split(" ")

            // A tab-separated name such as "ada\tlovelace" has no space, so all of it is returned
            // as the first name.
            return if (nameList.first().isEmpty()) {
                ""
            } else {
                nameList.first()
            }
        }

}
