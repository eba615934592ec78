/*
 * Returns the activity's default ViewModelProvider factory on each call, wrapped as a no-argument
 * function for code that expects one.
 */
package com.callaza.horizon.ui.home

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryGetter(
    private val activity: ComponentActivity
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
