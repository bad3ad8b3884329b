package ui

import com.google.android.material.textfield.TextInputLayout

/** The trimmed text typed into the field, empty when there is none. */
fun TextInputLayout.inputText(): String = editText?.text?.toString()?.trim().orEmpty()
