/*
 * Mutable holder for one File, which may be null.
 */
package com.veldavo.smalltool.entity

import java.io.File

class PictureToGitEntity {
    var pcitureFile: File? = null

    constructor(file: File) {
        this.pcitureFile = file
    }

    /**
     * Leaves pcitureFile null until it is assigned later.
     */
    constructor()
}
