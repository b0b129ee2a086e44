package app.feed

sealed class PackageItem2(val content: ViewType, val enabled: Boolean)
