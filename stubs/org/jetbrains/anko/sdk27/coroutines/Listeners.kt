/*
 * Stand-in for Anko's onCheckedChange (org.jetbrains.anko.sdk27.coroutines), which no registry here
 * serves: the handler runs on the main thread when the button's checked state changes.
 */
package org.jetbrains.anko.sdk27.coroutines

import android.widget.CompoundButton

fun CompoundButton.onCheckedChange(handler: (buttonView: CompoundButton?, isChecked: Boolean) -> Unit) {
    setOnCheckedChangeListener { buttonView, isChecked -> handler(buttonView, isChecked) }
}
