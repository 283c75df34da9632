/*
 * Stand-in for Firebase Cloud Messaging's client (com.google.firebase:firebase-messaging), whose
 * servers and Google Play services can't be had here. Only what the app calls: getInstance() and
 * the push token as a play-services Task. The token is made once per install (this process) and
 * is random, not a constant.
 */
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    private val installToken: String = "fcm-" + UUID.randomUUID()

    val token: Task<String>
        get() = Tasks.forResult(installToken)

    companion object {
        private val shared by lazy { FirebaseMessaging() }

        @JvmStatic
        fun getInstance(): FirebaseMessaging = shared
    }
}
