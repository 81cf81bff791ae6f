package app.event

/**
 * 我的资源：ResourcesFragment 点击条目时发出的事件，MeResourcesRootFragment 接收
 */
data class FileSelectedEvent(val path: String, val rootType: Int)
