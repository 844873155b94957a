/*
 * Defines the row kinds of the agent list: an agent, a search entry and a remaining-count entry.
 * Only Agent can be sent through a Parcel, using a hand-written format.
 */
package com.jalvifen.agent.remote

import android.os.Parcel
import android.os.Parcelable

sealed class RemoteAgentViewModel {

    data class Agent(
            val id: String? = "",
            val fullName: String? = "",
            val initials: String? = "",
            val status: RemoteAgentStatus? = null
    ) : RemoteAgentViewModel(), Parcelable {

        /**
         * Flattens a RemoteAgent by taking its full name and initials out of its name object.
         */
        constructor(remoteAgent: RemoteAgent) : this(
                remoteAgent.id,
                remoteAgent.name.full,
                remoteAgent.name.initials,
                remoteAgent.status
        )

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Agent> = object : Parcelable.Creator<Agent> {

                override fun createFromParcel(parcel: Parcel): Agent {
                    return Agent(
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            if (parcel.readInt() == 0) null else RemoteAgentStatus.valueOf(parcel.readString()!!)
                    )
                }

                override fun newArray(size: Int): Array<Agent?> = arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int = 0

        /**
         * The fields must be written in the same order createFromParcel reads them. An absent
         * status is written as 0 with no string after it.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(id)
            out.writeString(fullName)
            out.writeString(initials)
            if (status == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeString(status.name)
            }
        }

    }

    /**
     * A single shared instance, since the search row carries no data.
     */
    object SearchAgent : RemoteAgentViewModel()

    data class RemainingCount(
            val count: Int
    ) : RemoteAgentViewModel()

}
