// Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message's data pairs.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>)
