// Stand-in for the tour framework's model (served by no registry): a tour as its TourML-style file
// gives it.
package com.myorpheo.orpheodroidmodel.tourml

class Tour(
    val id: String,
    val title: String?,
    val description: String?,
    val properties: Map<String, String>,
    val assetRefs: List<AssetRef>,
    val stops: List<Stop>,
    val assets: List<Asset>,
    val connections: List<Connection>,
)

class Stop(
    val id: String,
    val view: String?,
    val title: String?,
    val properties: Map<String, String>,
    val assetRefs: List<AssetRef>,
)

class Asset(val id: String, val file: String, val properties: Map<String, String>)

class AssetRef(val id: String, val usage: String)

class Connection(val from: String, val to: String)
