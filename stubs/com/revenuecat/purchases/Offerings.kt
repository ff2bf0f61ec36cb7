// Stand-in for the purchases SDK's offerings, packages and products.
package com.revenuecat.purchases

class Offerings(val current: Offering?)

class Offering(val identifier: String, val availablePackages: List<Package>)

class Package(val identifier: String, val packageType: PackageType, val product: StoreProduct)

class StoreProduct(val id: String)

enum class PackageType { UNKNOWN, CUSTOM, LIFETIME, ANNUAL, SIX_MONTH, THREE_MONTH, TWO_MONTH, MONTHLY, WEEKLY }
