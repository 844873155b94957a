/*
 * Lists the four fixed flag names the app requests from the flag service.
 */
package com.jalvifen.agent.featureflag

class JalvifenFeatureFlagRepository : FeatureFlagRepository {
  /**
   * This order sets the order of names in the comma-joined request string.
   */
  override fun getRequiredFeatureFlags(): List<String> {
    return listOf(
      contextFlag(),
      contactsListFlag(),
      callInformationPollingFlag(),
      digitalChannelsFlag()
    )
  }

  override fun callInformationPollingFlag(): String = "MOB_call_information_polling"
  override fun contactsListFlag(): String = "MOB_contacts_list"
  override fun contextFlag(): String = "MOB_context_card"
  override fun digitalChannelsFlag(): String = "MOB_digital_channels"
}
