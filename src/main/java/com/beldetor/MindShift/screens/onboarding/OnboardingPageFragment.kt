package com.beldetor.MindShift.screens.onboarding

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.beldetor.MindShift.R

/**
 * One onboarding page: a title and a body. They travel in the arguments, so a recreated page keeps
 * them.
 */
class OnboardingPageFragment() : Fragment(R.layout.fragment_onboarding_page) {

    constructor(title: String, body: String) : this() {
        arguments = bundleOf("title" to title, "body" to body)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_title).text = arguments?.getString("title")
        view.findViewById<TextView>(R.id.tv_body).text = arguments?.getString("body")
    }
}
