package com.evnevik.driver.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.evnevik.driver.R

/** View binding of layout fragment_login. */
class FragmentLoginBinding private constructor(
    val root: View,
    val username: EditText,
    val password: EditText,
    val btnLogin: Button,
    val txtForgotPassword: TextView,
    val txtSignUp: TextView,
    val txtVersion: TextView
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentLoginBinding =
            bind(inflater.inflate(R.layout.fragment_login, parent, attachToParent))

        fun bind(root: View) = FragmentLoginBinding(
            root,
            root.findViewById(R.id.username),
            root.findViewById(R.id.password),
            root.findViewById(R.id.btnLogin),
            root.findViewById(R.id.txtForgotPassword),
            root.findViewById(R.id.txtSignUp),
            root.findViewById(R.id.txtVersion)
        )
    }
}
