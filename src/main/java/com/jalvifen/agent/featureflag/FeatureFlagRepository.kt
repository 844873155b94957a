/*
 * Names each feature flag the app uses and lists those it needs.
 */
package com.jalvifen.agent.featureflag

interface FeatureFlagRepository {
  fun contextFlag(): String
  fun contactsListFlag(): String
  fun callInformationPollingFlag(): String
  fun digitalChannelsFlag(): String
  fun getRequiredFeatureFlags(): List<String>
}
