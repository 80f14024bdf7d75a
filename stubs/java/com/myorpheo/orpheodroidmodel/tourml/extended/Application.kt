// Stand-in for the tour framework's model (served by no registry): the tours that the app holds.
package com.myorpheo.orpheodroidmodel.tourml.extended

import com.myorpheo.orpheodroidmodel.tourml.Tour

class Application(val tours: List<Tour>)
