/*
 * Stand-in for Anko's Fragment.startActivity (org.jetbrains.anko.support.v4), which no registry here
 * serves: starts activity T from the fragment's activity.
 */
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

inline fun <reified T : Activity> Fragment.startActivity() {
    startActivity(Intent(requireActivity(), T::class.java))
}
