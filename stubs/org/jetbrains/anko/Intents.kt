/*
 * Stand-in for Anko's Context.startActivity (org.jetbrains.anko), which no registry here serves:
 * starts activity T from this context.
 */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent

inline fun <reified T : Activity> Context.startActivity() {
    startActivity(Intent(this, T::class.java))
}
