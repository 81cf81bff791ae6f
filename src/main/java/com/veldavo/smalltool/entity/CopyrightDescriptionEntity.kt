package com.veldavo.smalltool.entity

/**
 *
 * Copyright,版权声明的Entity
 *
 */
data class CopyrightDescriptionEntity(
    val name: String,
    val nameUri:String,
    val licenceName:String,
    val licenceUri:String,
    val isModify:Boolean)
