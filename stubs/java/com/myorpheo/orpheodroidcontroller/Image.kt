// Stand-in for the tour framework (served by no registry): an image of a stop, with its asset.
package com.myorpheo.orpheodroidcontroller

import com.myorpheo.orpheodroidmodel.tourml.Asset

class Image(val id: String, val description: String?, val asset: Asset?)
