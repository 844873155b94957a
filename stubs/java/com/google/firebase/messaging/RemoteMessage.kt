// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase.messaging), written from this app's
// calls: a push message is its data map. A run or a test makes one with RemoteMessage(mapOf(...)).
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>)
