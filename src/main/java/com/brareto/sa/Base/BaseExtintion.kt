/*
 * Swaps the fragment into the container resId with an open animation, pushes it onto the back
 * stack under its tag, then commits.
 */
package com.brareto.sa.Base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

fun replaceFragment(fragment: Fragment, ft: FragmentTransaction, resId: Int) {
    ft.replace(resId, fragment)
    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
    ft.addToBackStack(fragment.tag)
    ft.commit()
}
