/*
 * Mutable record pairing a possibly null ResourcesFragment with a name; isTop defaults to true.
 */
package com.veldavo.smalltool.entity

import com.veldavo.smalltool.ui.fragment.ResourcesFragment

data class MeResourcesTabEntity(
        var fragment: ResourcesFragment?,
        var fileName: String,
        var isTop: Boolean = true
)
